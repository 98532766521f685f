// Stand-in for the server API, written for this project.
package org.bukkit.command;

import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in a plugin.yml; runs through its executor, the owning plugin by default.
 */
public class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Builds the command from its plugin.yml entry (description, usage, permission, aliases). */
    @SuppressWarnings("unchecked")
    public PluginCommand(String name, Map<String, Object> spec, Plugin owner) {
        super(name);
        this.owner = owner;
        Object value = spec.get("aliases");
        if (value instanceof List) {
            for (Object alias : (List<Object>) value) {
                aliases.add(String.valueOf(alias));
            }
        } else if (value != null) {
            aliases.add(String.valueOf(value));
        }
        description = spec.containsKey("description") ? String.valueOf(spec.get("description")) : "";
        usage = spec.containsKey("usage") ? String.valueOf(spec.get("usage")) : "";
        permission = spec.containsKey("permission") ? String.valueOf(spec.get("permission")) : null;
        executor = owner instanceof CommandExecutor ? (CommandExecutor) owner : null;
        completer = owner instanceof TabCompleter ? (TabCompleter) owner : null;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Checks the declared permission, runs the executor and shows the usage when it returns false. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            // Bukkit throws CommandException here and wraps executor failures in one; this stub
            // does neither.
            throw new IllegalStateException("Cannot run " + label + ": " + owner.getName() + " is disabled");
        }
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("\u00A7cYou do not have permission to use this command.");
            return true;
        }
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return done;
    }

    /** The completer's answer, or online player names when it has none. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit also asks the executor when it is a TabCompleter; this stub does not.
        List<String> result = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return result != null ? result : super.tabComplete(sender, alias, args);
    }
}

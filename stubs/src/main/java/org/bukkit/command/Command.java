// Stand-in for the server API, written for this project.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * A named command with its aliases.
 */
public abstract class Command {

    private final String name;
    protected List<String> aliases = new ArrayList<String>();
    protected String description = "";
    protected String usage = "";
    protected String permission;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Default completion: the names of online players that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Unlike Bukkit, this stub offers every online player when there are no arguments, where
        // Bukkit returns an empty list; it also skips Bukkit's visibility check and does not sort.
        List<String> names = new ArrayList<String>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            names.add(player.getName());
        }
        String last = args.length == 0 ? "" : args[args.length - 1];
        return StringUtil.copyPartialMatches(last, names, new ArrayList<String>());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}

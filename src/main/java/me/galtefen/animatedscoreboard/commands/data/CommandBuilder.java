/*
 * Collects a tree of command nodes through a fluent API and later turns it into SubCommand
 * objects. argument and placeholder create or reuse child builders in subCommands, while
 * permission and executor configure the current node and return it for chaining. build climbs to
 * the root and calls create, which converts each builder recursively, links each child to its
 * parent and caches the result in finalProduct. For the root only, it hooks a MasterCommand into
 * the server command of the same name.
 */
package me.galtefen.animatedscoreboard.commands.data;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

public class CommandBuilder {

    protected final CommandBuilder parent;
    protected final String command;
    protected String permission;
    protected SubCommandExecutor executor;
    /**
     * Keys are lowercased labels for plain arguments and the raw key for placeholders; the built
     * SubCommand.arguments map reuses them.
     */
    protected Map<String, CommandBuilder> subCommands = Maps.newHashMap();
    /**
     * Set once by create; changes made to a builder after that are not reflected in the built
     * tree.
     */
    protected SubCommand finalProduct = null;

    public CommandBuilder parent() {
        return this.parent;
    }

    /**
     * Searches this node's direct children case-insensitively, then repeats from each ancestor
     * upward; null if no level matches.
     */
    public CommandBuilder parent(String parentName) {
        for (Map.Entry<String, CommandBuilder> entry : subCommands.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(parentName)) {
                return entry.getValue();
            }
        }

        if (this.parent != null) {
            return this.parent.parent(parentName);
        }

        return null;
    }

    public CommandBuilder topParent() {
        if (this.parent != null) {
            return this.parent.topParent();
        }

        return this;
    }

    public CommandBuilder permission(String permission) {
        this.permission = permission;

        return this;
    }

    public CommandBuilder executor(SubCommandExecutor executor) {
        this.executor = executor;

        return this;
    }

    public CommandBuilder argument(String label) {
        // computeIfAbsent makes repeated calls with the same label, in any case, return the same
        // child, which keeps the label's original case.
        return this.subCommands.computeIfAbsent(label.toLowerCase(), command -> new CommandBuilder(this, label));
    }

    public CommandBuilder arguments(String... arguments) {
        // Unlike argument, put replaces an existing child of the same name, and this node rather
        // than a new child is returned.
        Arrays.stream(arguments).forEach(argument -> this.subCommands.put(argument.toLowerCase(), new CommandBuilder(this, argument)));

        return this;
    }

    public PlaceholderCommandBuilder placeholder(String label, String key, PlaceholderType<?> placeholder) {
        // The existing entry is cast, so the key must not also be used by a plain argument under
        // this node.
        if (this.subCommands.containsKey(key)) {
            return (PlaceholderCommandBuilder) this.subCommands.get(key);
        } else {
            PlaceholderCommandBuilder commandBuilder = new PlaceholderCommandBuilder(this, label, key, placeholder);
            this.subCommands.put(key, commandBuilder);

            return commandBuilder;
        }
    }

    /**
     * Memoised: the first call builds the subtree and later calls return the same object.
     */
    protected SubCommand create(AnimatedScoreboard plugin, boolean register) {
        if (this.finalProduct == null) {

            SubCommand command = new SubCommand(plugin, this.command, this.permission, this.executor);

            this.subCommands.forEach((subCommand, builder) -> {
                SubCommand sub = builder.create(plugin, false);
                sub.setParent(command);

                command.arguments.put(subCommand, sub);
            });

            if (register) {
                this.register(command);
            }

            this.finalProduct = command;

            return command;
        } else {
            return this.finalProduct;
        }
    }

    protected void register(SubCommand subCommand) {
        String commandName = this.command.toLowerCase();
        // The lowercased root name must be a command the plugin declares; one MasterCommand
        // handles both execution and tab completion.
        PluginCommand pluginCommand = Bukkit.getServer().getPluginCommand(commandName);
        MasterCommand masterCommand = new MasterCommand(subCommand);

        pluginCommand.setExecutor(masterCommand);
        pluginCommand.setTabCompleter(masterCommand);
    }

    public SubCommand build(AnimatedScoreboard plugin, boolean register) {
        // Calling build on any node builds the whole tree from the root and returns the root's
        // SubCommand.
        if (this.parent != null) {
            return this.parent.build(plugin, register);
        } else {
            return this.create(plugin, register);
        }
    }

    public static CommandBuilder builder(String command) {
        return new CommandBuilder(null, command.toLowerCase());
    }

    protected CommandBuilder(CommandBuilder parent, String command) {
        this.parent = parent;
        this.command = command;
    }

    public CommandBuilder getParent() {
        return this.parent;
    }

    public String getCommand() {
        return this.command;
    }

    public String getPermission() {
        return this.permission;
    }

    public SubCommandExecutor getExecutor() {
        return this.executor;
    }

    public Map<String, CommandBuilder> getSubCommands() {
        return this.subCommands;
    }

    public SubCommand getFinalProduct() {
        return this.finalProduct;
    }
}

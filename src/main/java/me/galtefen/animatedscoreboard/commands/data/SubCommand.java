/*
 * One node of a built command tree, created by CommandBuilder and linked to its parent through
 * setParent. routeCommand and routeTab walk the tree one argument at a time. An argument equal to
 * a child's key goes to that child with the argument consumed; otherwise the children are asked
 * through isValid and overrideError, and a placeholder child takes the argument unconsumed. Once
 * no arguments remain, the executor runs with the collected PlaceholderData, and since each node
 * checks its own permission, a command needs every permission on its path.
 */
package me.galtefen.animatedscoreboard.commands.data;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

/**
 * toString skips parent and arguments, and equals and hashCode skip parent, because they point at
 * each other, and following both would recurse around the tree.
 */
@EqualsAndHashCode(exclude = "parent")
@ToString(exclude = {"parent", "arguments"})
public class SubCommand {
    // Executors always get this, since they run only after every argument is consumed.
    private static final String[] EMPTY_ARRAY = new String[0];
    private SubCommand parent;
    private final AnimatedScoreboard plugin;
    private final String label;
    private final String permission;
    private SubCommandExecutor executor;
    protected final Map<String, SubCommand> arguments = Maps.newHashMap();

    protected SubCommand(AnimatedScoreboard plugin,
                         String label,
                         String permission,
                         SubCommandExecutor executor) {
        this.plugin = plugin;
        this.label = label;
        this.permission = permission;
        this.executor = executor;
    }

    // Always returns true, so Bukkit never prints usage text; failures go through Messages.
    // Example: in "toggle on Steve", root matches "toggle", toggle matches "on", and "on" has no
    // child "steve", so it hands ["Steve"] to its player placeholder, which stores the value if
    // the type accepts it and runs the executor.
    public boolean routeCommand(CommandSender sender, Command command, String label, String[] args, PlaceholderData placeholderData) {
        if (!this.hasPermission(sender)) {
            Messages.NO_PERMISSION.send(sender);
            return true;
        }

        if (args.length >= 1) {
            String lowerCaseArgument = args[0].toLowerCase();

            SubCommand subCommand = this.arguments.get(lowerCaseArgument);
            // A map hit still needs isValid, so typing a placeholder's key literally is treated as
            // a value rather than a match.
            if (subCommand != null && subCommand.isValid(lowerCaseArgument)) {
                subCommand.routeCommand(sender, command, label, Arrays.copyOfRange(args, 1, args.length), placeholderData);
                return true;
            } else if (this.arguments.size() >= 1) {
                // Children are tried in map order, so if several accept, the first found wins;
                // args go unshifted so that child consumes the argument.
                List<SubCommand> placeholders = this.listUnique().stream().filter(sub -> sub.isValid(lowerCaseArgument)).collect(Collectors.toList());

                if (placeholders.size() >= 1) {
                    placeholders.get(0).routeCommand(sender, command, label, args, placeholderData);
                    return true;
                }

                // Last resort before the generic error: a placeholder takes the argument and
                // reports its own error.
                for (SubCommand errorOverriding : this.listUnique()) {
                    if (errorOverriding.overrideError(lowerCaseArgument)) {
                        errorOverriding.routeCommand(sender, command, label, args, placeholderData);

                        return true;
                    }
                }
            }

            // Example: "animatedscoreboard list foo", where list has no children, gives
            // [animatedscoreboard] + [list] + [foo], shown as "animatedscoreboard list foo".
            Messages.INVALID_COMMAND.send(sender, "%command%", this.getLabelTree(label, args).stream().collect(Collectors.joining(" ")));
            return true;
        } else if (this.executor != null) {
            this.executor.run(sender, label, EMPTY_ARRAY, placeholderData);
            return true;
        } else {
            // Reached when a node without an executor gets no arguments.
            Messages.INVALID_COMMAND.send(sender, "%command%", this.getLabelTree(label, args).stream().collect(Collectors.joining(" ")));
            return true;
        }
    }

    // Suggests only for the last argument; denied permission or no arguments gives nothing.
    public List<String> routeTab(CommandSender sender, Command command, String[] args) {
        if (!this.hasPermission(sender)) {
            return Collections.emptyList();
        } else if (args.length == 0) {
            return Collections.emptyList();
        }

        if (args.length >= 1) {
            final String lowerCaseArgument = args[0].toLowerCase();

            SubCommand subCommand = this.arguments.get(lowerCaseArgument);

            if (subCommand != null && subCommand.isValid(lowerCaseArgument)) {
                return subCommand.routeTab(sender, command, Arrays.copyOfRange(args, 1, args.length));
            } else {
                final List<SubCommand> placeholders = this.listUnique().stream().filter(sub -> sub.isValid(lowerCaseArgument)).collect(Collectors.toList());

                // Unlike routeCommand, a placeholder is followed only when exactly one child
                // accepts; otherwise every permitted child offers suggestions.
                if (placeholders.size() == 1) {
                    return placeholders.get(0).routeTab(sender, command, args);
                }
            }
        }

        if (args.length <= 1) {
            String actualArgument = args.length == 0 ? "" : args[0];

            List<String> results = this.compileTabCompletions(sender, actualArgument);
            Collections.sort(results);

            return results;
        }

        return Collections.emptyList();
    }

    public boolean isValid(String argument)
    {
        return this.label.equalsIgnoreCase(argument);
    }

    public String getLabel() {
        return this.label;
    }

    // distinct uses the Lombok equals, so children equal in label, permission, executor, plugin
    // and subtree count once.
    public List<SubCommand> listUnique() {
        return this.arguments.values().stream().distinct().collect(Collectors.toList());
    }

    public Collection<SubCommand> getArguments() {
        return this.arguments.values();
    }

    // Begins with the alias the sender typed, which replaces the root's label, then adds node
    // labels such as "<player>" and the leftover arguments.
    public List<String> getLabelTree(String label, String... arguments) {
        List<SubCommand> commandTree = this.getCommandTree();
        List<String> labelTree = new LinkedList<>();
        labelTree.add(label);
        commandTree.remove(0);

        for (SubCommand command : commandTree) {
            labelTree.add(command.getLabel());
        }

        Collections.addAll(labelTree, arguments);

        return labelTree;
    }

    public List<String> compileTabCompletions(CommandSender sender, String argument) {
        final List<String> completions = new ArrayList<>();

        for (final SubCommand subCommand : this.listUnique()) {
            if (subCommand.hasPermission(sender)) {
                subCommand.addTabCompletion(completions, argument);
            }
        }

        return completions;
    }

    public void addTabCompletion(List<String> tabCompletion, String argument) {
        // Matches case-insensitively; an empty argument matches every label.
        if (StringUtil.startsWithIgnoreCase(this.label, argument)) {
            tabCompletion.add(this.label);
        }
    }

    // Root first, this node last, in a new list on each call.
    public List<SubCommand> getCommandTree() {
        if (this.parent == null) {
            final List<SubCommand> commands = Lists.newLinkedList();
            commands.add(this);
            return commands;
        }

        final List<SubCommand> commands = this.parent.getCommandTree();
        commands.add(this);

        return commands;
    }

    protected boolean hasPermission(final CommandSender sender) {
        // A null or empty permission leaves the node open to every sender.
        if (this.permission != null && !this.permission.isEmpty()) {
            return sender.hasPermission(this.permission);
        }

        return true;
    }

    protected boolean overrideError(String argument) {
        return false;
    }

    public SubCommand getParent() {
        return this.parent;
    }

    public AnimatedScoreboard getPlugin() {
        return this.plugin;
    }

    public String getPermission() {
        return this.permission;
    }

    public SubCommandExecutor getExecutor() {
        return this.executor;
    }

    public void setParent(SubCommand parent) {
        this.parent = parent;
    }

    public void setExecutor(SubCommandExecutor executor) {
        this.executor = executor;
    }
}

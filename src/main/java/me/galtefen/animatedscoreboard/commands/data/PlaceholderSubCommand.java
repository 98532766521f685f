/*
 * Tree node that consumes one argument as a typed value instead of matching a fixed word. A parent
 * routes here with the argument list unshifted, so args[0] is the value. The node validates and
 * converts it, stores it under key and passes the rest on to the inherited routing. isValid and
 * overrideError let a parent pick it when no fixed child matches.
 */
package me.galtefen.animatedscoreboard.commands.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public class PlaceholderSubCommand extends SubCommand
{

    private final String key;
    private final PlaceholderType<?> type;

    protected PlaceholderSubCommand(AnimatedScoreboard plugin, String label, String permission, SubCommandExecutor executor, String key, PlaceholderType<?> type)
    {
        super(plugin, label, permission, executor);

        this.key = key;
        this.type = type;
    }

    @Override
    public boolean routeCommand(CommandSender sender, Command command, String label, String[] args, PlaceholderData placeholderData)
    {
        if (!this.hasPermission(sender))
        {
            Messages.NO_PERMISSION.send(sender);
            return true;
        }

        // Parents route here only while an argument remains, so args[0] exists; its original case
        // is checked, not the lowercased form.
        if (!this.type.isValid(args[0]))
        {
            this.type.sendErrorMessage(sender, "%key%", key, "%value%", args[0]);
            return true;
        }

        Object converted = this.type.convert(args[0]);

        // The converter may still yield null for a value that passed validation
        if (converted == null)
        {
            this.type.sendErrorMessage(sender, "%key%", key, "%value%", args[0]);
            return true;
        }

        placeholderData.addData(key, converted);

        // With the value dropped and nothing left, the inherited routing runs this node's
        // executor.
        return super.routeCommand(sender, command, label, Arrays.copyOfRange(args, 1, args.length), placeholderData);
    }

    @Override
    public List<String> routeTab(CommandSender sender, Command command, String[] args)
    {
        if (!this.hasPermission(sender))
        {
            Messages.NO_PERMISSION.send(sender);
            return Collections.emptyList();
        }

        // A lone argument is the value itself, so the type suggests; deeper arguments skip the
        // value.
        if (args.length == 1)
            return this.type.tabComplete(args[0]);
        else
            return super.routeTab(sender, command, Arrays.copyOfRange(args, 1, args.length));
    }

    @Override
    public void addTabCompletion(List<String> tabCompletion, String argument) {
        tabCompletion.addAll(this.type.tabComplete(argument));
    }

    @Override
    public boolean isValid(String argument)
    {
        // Rejects any argument that is a prefix of the key: for key "target", "tar" fails here and
        // is then caught by overrideError.
        return !StringUtil.startsWithIgnoreCase(this.key, argument) && this.type.isValid(argument);
    }

    @Override
    protected boolean overrideError(String argument)
    {
        // Claims any non-null argument the parent could not route, so a bad value gets the type's
        // error rather than a generic one.
        return argument != null;
    }

}

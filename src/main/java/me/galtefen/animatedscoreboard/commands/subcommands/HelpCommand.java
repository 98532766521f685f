package me.galtefen.animatedscoreboard.commands.subcommands;

import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.CommandSender;

/**
 * Lists the subcommands with their usage, under the label the sender typed.
 */
public class HelpCommand implements SubCommandExecutor {

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        // Passing the typed label lets the help text show the alias the sender used.
        Messages.HELP.send(sender, "%label%", label);
    }
}

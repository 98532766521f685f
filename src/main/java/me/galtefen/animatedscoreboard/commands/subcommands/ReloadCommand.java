/*
 * Runs the plug-in's full reload and then confirms it to the sender.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.CommandSender;

/**
 * Loads config.yml, the scoreboards and the triggers again.
 */
public class ReloadCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    public ReloadCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        // The reload runs on the command's thread and finishes before the reply. If it throws, the
        // exception propagates and RELOAD is never sent.
        plugin.reload();
        Messages.RELOAD.send(sender);
    }
}

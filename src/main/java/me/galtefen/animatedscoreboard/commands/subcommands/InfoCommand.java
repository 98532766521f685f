/*
 * Reports the name, version and authors declared in the plug-in's description file.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.CommandSender;

/**
 * Tells the plug-in's name, version and authors from plugin.yml.
 */
public class InfoCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    public InfoCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        // Authors are joined with ", ", so two authors read "A, B" and an empty list leaves the
        // placeholder blank.
        Messages.INFO.send(sender,
                "%name%", plugin.getDescription().getName(),
                "%version%", plugin.getDescription().getVersion(),
                "%authors%", String.join(", ", plugin.getDescription().getAuthors()));
    }
}

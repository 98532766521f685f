/*
 * Runs when routing ends at a node, with placeholder values gathered along the path.
 */
package me.galtefen.animatedscoreboard.commands.data;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface SubCommandExecutor {
    void run(final CommandSender sender, final String label, final String[] args, final PlaceholderData placeholderData);
}

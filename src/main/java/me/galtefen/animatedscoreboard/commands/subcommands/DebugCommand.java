/*
 * Sends the server version and the simple class names of the chosen scoreboard implementation and
 * storage. When the sender is a player, it then sends that player's enabled and paused flags and
 * current board.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Tells what the plug-in runs on and, for a player, the state of their board.
 */
public class DebugCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    public DebugCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        Messages.DEBUG.send(sender,
                "%server%", Bukkit.getVersion(),
                "%implementation%", plugin.getScoreboardImplementation().getClass().getSimpleName(),
                "%storage%", plugin.getPlayerStorage().getClass().getSimpleName());

        // The console and other non-player senders get only the first message, since they have no
        // board of their own.
        if (sender instanceof Player) {
            ScoreboardPlayer player = plugin.getScoreboardHandler().getPlayer(((Player) sender).getUniqueId());
            // A player with no current board shows "none" instead of a name; the flags are sent as
            // "true" or "false".
            Messages.DEBUG_PLAYER.send(sender,
                    "%enabled%", String.valueOf(player.isScoreboardEnabled()),
                    "%paused%", String.valueOf(player.isPaused()),
                    "%scoreboard%", player.getScoreboard() == null ? "none" : player.getScoreboard().getName());
        }
    }
}

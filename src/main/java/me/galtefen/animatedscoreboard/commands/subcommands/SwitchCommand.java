/*
 * Switches a player to a named board in that player's current world, then confirms to each side.
 * The player is the resolved target, or else the sender, who must then be a player.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import java.util.Optional;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "switch <scoreboard>" and "switch <scoreboard> <player>": shows the board to the
 * resolved "target" if there is one, otherwise to the sender.
 */
public class SwitchCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    public SwitchCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        // The scoreboard argument is read with get(), so this relies on it having been resolved
        // before run is called.
        PlayerScoreboardTemplate scoreboard = placeholderData.getData("scoreboard", PlayerScoreboardTemplate.class).get();
        Optional<Player> optionalTarget = placeholderData.getData("target", Player.class);

        // The console with no target is refused here; this check is what makes the cast to Player
        // below hold.
        if (!optionalTarget.isPresent() && !(sender instanceof Player)) {
            Messages.ONLY_PLAYER.send(sender);
            return;
        }

        Player player = optionalTarget.orElseGet(() -> (Player) sender);
        plugin.getScoreboardHandler().getPlayer(player.getUniqueId()).switchScoreboard(player.getWorld(), scoreboard);

        // Switching someone else notifies both target and sender and returns. The plain SWITCH
        // message therefore reaches only a player who switched their own board.
        if (optionalTarget.isPresent()) {
            Messages.SWITCH_OTHER_TARGET.send(player, "%sender%", sender.getName(), "%scoreboard%", scoreboard.getName());
            Messages.SWITCH_OTHER_SENDER.send(sender, "%target%", player.getName(), "%scoreboard%", scoreboard.getName());
            return;
        }
        Messages.SWITCH.send(player, "%scoreboard%", scoreboard.getName());
    }
}

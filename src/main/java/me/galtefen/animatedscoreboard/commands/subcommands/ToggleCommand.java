/*
 * Runs the scoreboard toggle subcommand and its forced on and off variants, changing a player's
 * scoreboard state and sending messages about it. Each run first looks for a Player stored under
 * "target" in the placeholder data. If one is present, that player is changed, and both the target
 * and the sender are told. Otherwise the sender must be a player and is changed instead. The
 * constructor creates the two variants once as inner classes, so they share this object's plugin
 * reference, and the getters hand them out.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import java.util.Optional;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    /**
     * Both instances are built only in the constructor, and callers always get these same objects
     * back from the getters.
     */
    private final SubToggleOnCommand toggleOnSubCommand;
    private final SubToggleOffCommand toggleOffSubCommand;

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {

        // A target in the placeholder data means another player was named, and it takes precedence
        // over the sender, so a sender who is not a player can still change someone else.
        Optional<Player> optionalTarget = placeholderData.getData("target", Player.class);
        if (optionalTarget.isPresent()) {

            Player target = optionalTarget.get();
            ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(target.getUniqueId());

            // toggle flips the state, and its result picks the messages: true sends the "on" pair
            // and false sends the "off" pair. The early return keeps the sender's own scoreboard
            // from being toggled as well.
            if (scoreboardPlayer.toggle()) {
                //Toggle on message
                Messages.TOGGLE_ON_OTHER_TARGET.send(target, "%sender%", sender.getName());
                Messages.TOGGLE_ON_OTHER_SENDER.send(sender, "%target%", target.getName());
                return;
            }

            //Toggle off message
            Messages.TOGGLE_OFF_OTHER_TARGET.send(target, "%sender%", sender.getName());
            Messages.TOGGLE_OFF_OTHER_SENDER.send(sender, "%target%", target.getName());
            return;
        }

        // With no target, the sender's own scoreboard is changed, so a sender who is not a player
        // only gets ONLY_PLAYER and nothing changes.
        if (!(sender instanceof Player)) {
            Messages.ONLY_PLAYER.send(sender);
            return;
        }

        Player player = (Player) sender;
        ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(player.getUniqueId());

        if (scoreboardPlayer.toggle()) {
            //Toggle on message
            Messages.TOGGLE_ON.send(player);
            return;
        }
        //Toggle off message
        Messages.TOGGLE_OFF.send(player);
    }

    public ToggleCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
        this.toggleOnSubCommand = new SubToggleOnCommand();
        this.toggleOffSubCommand = new SubToggleOffCommand();
    }

    public SubToggleOnCommand getToggleOnSubCommand() {
        return toggleOnSubCommand;
    }

    public SubToggleOffCommand getToggleOffSubCommand() {
        return toggleOffSubCommand;
    }

    /**
     * Sets the scoreboard on rather than flipping it, so running it twice still leaves it on and
     * sends the "on" messages each time. The private constructor means only the enclosing command
     * can create it.
     */
    public class SubToggleOnCommand implements SubCommandExecutor {

        private SubToggleOnCommand() {}

        @Override
        public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
            Optional<Player> optionalTarget = placeholderData.getData("target", Player.class);

            if (optionalTarget.isPresent()) {
                Player target = optionalTarget.get();
                ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(target.getUniqueId());

                // The sender, not the target, receives TOGGLE_ON_OTHER_SENDER.
                scoreboardPlayer.enableScoreboard();

                Messages.TOGGLE_ON_OTHER_TARGET.send(target, "%sender%", sender.getName());
                Messages.TOGGLE_ON_OTHER_SENDER.send(sender, "%target%", target.getName());

                return;
            }

            if (!(sender instanceof Player)) {
                Messages.ONLY_PLAYER.send(sender);
                return;
            }

            Player player = (Player) sender;
            ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(player.getUniqueId());

            scoreboardPlayer.enableScoreboard();
            Messages.TOGGLE_ON.send(player);
        }
    }

    /**
     * Works like SubToggleOnCommand but always sets the scoreboard off, so repeating it leaves the
     * scoreboard off.
     */
    public class SubToggleOffCommand implements SubCommandExecutor {

        private SubToggleOffCommand() {}

        @Override
        public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
            Optional<Player> optionalTarget = placeholderData.getData("target", Player.class);

            if (optionalTarget.isPresent()) {
                Player target = optionalTarget.get();
                ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(target.getUniqueId());

                scoreboardPlayer.disableScoreboard();

                Messages.TOGGLE_OFF_OTHER_TARGET.send(target, "%sender%", sender.getName());
                Messages.TOGGLE_OFF_OTHER_SENDER.send(sender, "%target%", target.getName());

                return;
            }

            if (!(sender instanceof Player)) {
                Messages.ONLY_PLAYER.send(sender);
                return;
            }

            Player player = (Player) sender;
            ScoreboardPlayer scoreboardPlayer = plugin.getScoreboardHandler().getPlayer(player.getUniqueId());

            scoreboardPlayer.disableScoreboard();
            Messages.TOGGLE_OFF.send(player);
        }
    }
}

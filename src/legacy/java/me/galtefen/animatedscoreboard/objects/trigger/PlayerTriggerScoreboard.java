package me.galtefen.animatedscoreboard.objects.trigger;

import java.util.List;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardLine;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

/**
 * Signals that this Scoreboard is temporary (eg: triggered and disappears after a certain amount of time).
 *
 */
public class PlayerTriggerScoreboard extends PlayerScoreboard {
    /**
     * The class itself is the marker. hasTemporaryScoreboard checks instanceof, so any subclass
     * also counts as temporary.
     */
    public PlayerTriggerScoreboard(AnimatedScoreboard plugin, ScoreboardPlayer player, List<PlayerScoreboardLine> lines, String name) {
        super(plugin, player, lines, name);
    }
}

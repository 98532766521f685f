/*
 * Builds per-player temporary scoreboards from a scoreboard file. Each call makes a new
 * PlayerTriggerScoreboard, the type that ScoreboardPlayer treats as temporary and that the trigger
 * handler casts to.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

/**
 * Template for scoreboards that are triggered and disappear after a fixed time.
 *
 */
public class PlayerScoreboardTriggerTemplate extends PlayerScoreboardTemplate {

    public PlayerScoreboardTriggerTemplate(PlayerScoreboardFile config) {
        super(config, null, null);
    }

    @Override
    public PlayerScoreboard newScoreboard(ScoreboardPlayer player) {
        // Each template line becomes a line for this player, and the template's name is kept;
        // ScoreboardPlayer.hasScoreboard compares that name with the sidebar objective's name.
        return new PlayerTriggerScoreboard(AnimatedScoreboard.getInstance(), player, super.getTemplate().stream().map(line -> line.newLine(player.getPlayer())).collect(Collectors.toList()), super.getName());
    }

}

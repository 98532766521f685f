/*
 * Board type that PlayerScoreboardTriggerTemplate.newScoreboard creates. It adds nothing to
 * PlayerScoreboard and passes every constructor argument up unchanged, so only its runtime class
 * sets it apart from a plain board.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.util.List;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardLine;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

public class PlayerTriggerScoreboard extends PlayerScoreboard {
    
    public PlayerTriggerScoreboard(AnimatedScoreboard plugin,
                                   String name,
                                   ScoreboardPlayer player,
                                   List<PlayerScoreboardLine> lines) {
        super(plugin, name, player, lines);
    }
    
}

/*
 * Holds one line's shared settings and frame tags, and gives each player a line object of their
 * own, so frame position and tick count are never shared between players.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.List;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.display.attribute.ConfigAttribute;

import org.bukkit.entity.Player;

/**
 * One line of a scoreboard file: its frames, interval, random flag and score.
 */
public class PlayerScoreboardLineTemplate {

    private final List<PlayerScoreboardTag> tags;
    private final int update;
    private final boolean random;
    private final ConfigAttribute score;

    public PlayerScoreboardLineTemplate(List<PlayerScoreboardTag> tags, int update, boolean random, ConfigAttribute score) {
        this.tags = tags;
        this.update = update;
        this.random = random;
        this.score = score;
    }

    /**
     * Each call maps every tag, in order, to a new display line for this player, so tag order
     * becomes frame order.
     */
    public PlayerScoreboardLine newLine(Player player) {
        return new PlayerScoreboardLine(player, update, score, random, tags.stream().map(tag -> tag.newLine(player)).collect(Collectors.toList()));
    }
}

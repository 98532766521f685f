package me.galtefen.animatedscoreboard.display;

import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;

import org.bukkit.entity.Player;

/**
 * Fixed text. It never asks for an update, and shouldStay() is false, so it can be dropped as soon
 * as update() has supplied its text once.
 */
public class DefaultLine implements PlayerScoreboardDisplayLine {

    // Values
    private Player player;
    private String text;

    /**
     * Line can be removed after update().
     */
    @Override
    public boolean shouldStay() {
        return false;
    }

    /**
     * Is the line requested.
     */
    @Override
    public boolean shouldUpdate() {
        return false;
    }

    /**
     * Get value which is going to be updated.
     */
    @Override
    public String update() {
        return this.text;
    }

    /**
     * Get player which is the result of the update value.
     */
    @Override
    public Player getPlayer() {
        return this.player;
    }

    @Override
    public LineType getType() {
        return LineType.DEFAULT;
    }

    /**
     * Initialize DefaultLine.
     *
     * @param player Player which is used for display
     * @param text   The text which it should be printed
     */
    public DefaultLine(Player player, String text) {
        this.player = player;
        this.text = text;
    }

}

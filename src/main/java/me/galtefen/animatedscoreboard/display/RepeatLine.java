/*
 * Shows its stored text repeated as many times as the "times" attribute gives, read fresh for the
 * player at each update(). The line never asks for an update and may be removed after update().
 */
package me.galtefen.animatedscoreboard.display;

import com.google.common.base.Strings;

import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;

import org.bukkit.entity.Player;

public class RepeatLine implements PlayerScoreboardDisplayLine {

    // Values
    private Player player;
    private TagAttributes attributes;
    private String text;

    @Override
    public boolean shouldStay() {
        return false;
    }

    @Override
    public boolean shouldUpdate() {
        return false;
    }

    @Override
    public String update() {
        // The parsed "times" value must be a Double. intValue truncates it, so 2.9 gives two
        // copies and 0 gives an empty string, while Guava's Strings.repeat rejects a negative
        // count.
        return Strings.repeat(text, ((Double) this.attributes.getParsedValue(this.player, "times")).intValue());
    }

    @Override
    public Player getPlayer() {
        return this.player;
    }

    @Override
    public LineType getType() {
        return LineType.REPEAT;
    }

    public RepeatLine(Player player, TagAttributes attributes, String text) {
        this.player = player;
        this.attributes = attributes;
        this.text = text;
    }

}

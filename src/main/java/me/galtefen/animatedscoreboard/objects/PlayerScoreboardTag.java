package me.galtefen.animatedscoreboard.objects;

import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.LineType;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * One frame of a line as the file gives it: its tag type, attributes and text. It builds that
 * frame's display line for each player.
 */
public class PlayerScoreboardTag {

    private final LineType type;
    private final TagAttributes attributes;
    private final String text;

    public PlayerScoreboardTag(LineType type, TagAttributes attributes, String text) {
        this.type = type;
        this.attributes = attributes;
        // '&' codes are translated once, here. PlayerScoreboard.format translates again after
        // placeholders are replaced.
        this.text = ChatColor.translateAlternateColorCodes('&', text);
    }

    public PlayerScoreboardDisplayLine newLine(Player player) {
        // The same attributes object goes to every player's line.
        return type.newLine(player, attributes, text);
    }
}

package me.galtefen.animatedscoreboard.display.attribute;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.AttributeType;

import org.bukkit.entity.Player;

/**
 * A named, typed value from a scoreboard file, such as a tag attribute or a line's score. The text
 * is kept as written and parsed for each player.
 */
public class ConfigAttribute {

    private final String name;
    private final AttributeType type;
    private final String value;

    public ConfigAttribute(String name, AttributeType type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * Replaces the player's placeholders first, so "%player_level%" can be a score.
     */
    public Object parse(Player player) {
        // Placeholders are replaced on every call, so one attribute can give each player, and each
        // tick, a different value.
        return type.parse(AnimatedScoreboard.getInstance().getPlaceholderHandler().replacePlaceholders(player, value));
    }

    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

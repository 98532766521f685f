/*
 * Maps each line tag name to a factory that builds the per-player display line, and to the
 * attributes the tag accepts with their default texts. newAttributes gives a starting set for the
 * file's values to override. newLine passes that set and the text to the factory.
 */
package me.galtefen.animatedscoreboard.enums;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.display.DefaultLine;
import me.galtefen.animatedscoreboard.display.RepeatLine;
import me.galtefen.animatedscoreboard.display.ScrollLine;
import me.galtefen.animatedscoreboard.display.StayLine;
import me.galtefen.animatedscoreboard.display.UpdateLine;
import me.galtefen.animatedscoreboard.display.attribute.ConfigAttribute;
import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTag;

import org.bukkit.entity.Player;

/**
 * The line tags of scoreboard files, with the attributes each knows and their defaults. DEFAULT is
 * text without a tag.
 */
public enum LineType {
    /**
     * DEFAULT has no attributes, so its set is empty and any name applied to it is ignored; its
     * factory drops the set.
     */
    DEFAULT("default", (player, attributes, text) -> new DefaultLine(player, text)),
    REPEAT("repeat", RepeatLine::new,
            new ConfigAttribute("times", AttributeType.DOUBLE, "1")),
    /**
     * Applying width=20 to a fresh set leaves width 20, space 1, update 1.
     */
    SCROLL("scroll", ScrollLine::new,
            new ConfigAttribute("width", AttributeType.INTEGER, "16"),
            new ConfigAttribute("space", AttributeType.INTEGER, "1"),
            new ConfigAttribute("update", AttributeType.INTEGER, "1")),
    STAY("stay", StayLine::new,
            new ConfigAttribute("ticks", AttributeType.INTEGER, "1")),
    UPDATE("update", UpdateLine::new,
            new ConfigAttribute("ticks", AttributeType.INTEGER, "1"),
            // 60 stands for "the line's interval", see PlayerScoreboardFile.build
            new ConfigAttribute("stay", AttributeType.INTEGER, "60"));

    private final String name;
    private final LineFactory factory;
    /**
     * These ConfigAttribute objects are shared by every set this type makes. That is harmless
     * because their fields are final and applyValue puts a new object rather than editing one.
     */
    private final ConfigAttribute[] defaults;

    LineType(String name, LineFactory factory, ConfigAttribute... defaults) {
        this.name = name;
        this.factory = factory;
        this.defaults = defaults;
    }

    public String getName() {
        return name;
    }

    /**
     * @return a fresh set of this type's attributes at their defaults
     */
    public TagAttributes newAttributes() {
        // Each call builds its own map, so overrides for one tag do not leak into another tag of
        // the same type.
        return new TagAttributes(defaults);
    }

    public PlayerScoreboardTag newTag(AnimatedScoreboard plugin, TagAttributes attributes, String text) {
        return new PlayerScoreboardTag(this, attributes, text);
    }

    public PlayerScoreboardDisplayLine newLine(Player player, TagAttributes attributes, String text) {
        return factory.create(player, attributes, text);
    }

    private interface LineFactory {
        PlayerScoreboardDisplayLine create(Player player, TagAttributes attributes, String text);
    }
}

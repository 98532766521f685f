package me.galtefen.animatedscoreboard.display;

import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;

import org.bukkit.entity.Player;

/**
 * Shows fixed text, then lets the line be removed after "ticks" calls to shouldStay().
 */
public class StayLine implements PlayerScoreboardDisplayLine {
    // Values
    private Player player;
    private TagAttributes attributes;
    private String text;
    
    // Counters
    private int currentTime;

    /**
     * Line which stays for the amount of ticks set in the "ticks" attribute.
     *
     * @param player     Player which is used for lookups
     * @param attributes TagAttributes which need to be parsed
     * @param string     The text which it should be printed
     */
    public StayLine(Player player, TagAttributes attributes, String string) {
        this.player = player;
        this.attributes = attributes;
        this.text = string;
    }

    /**
     * Is the line removable or not
     */
    @Override
    public boolean shouldStay() {
        // "ticks" must parse to Integer. With ticks=3, the calls return true, true, true, false.
        // The counter then resets so the cycle can repeat. A negative value is never reached, so
        // the line stays.
        if (currentTime == ((Integer) this.attributes.getParsedValue(this.player, "ticks")).intValue()) {
            this.currentTime = 0;
            return false;
        }
        currentTime++;
        return true;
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
        return text;
    }

    /**
     * Get player which is the result of the update value.
     */
    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public LineType getType() {
        return LineType.STAY;
    }
}

package me.galtefen.animatedscoreboard.display;

import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;

import org.bukkit.entity.Player;

/**
 * Asks for a refresh every "ticks" calls and allows removal after "stay" calls to shouldStay().
 */
public class UpdateLine implements PlayerScoreboardDisplayLine {

    // Values
    private Player player;
    private TagAttributes attributes;
    private String text;

    // Counters
    private int currentTime;
    private int currentStay;

    /**
     * UpdateLine which updates every "ticks" ticks and stays until the "stay" count is reached.
     *
     * @param player     Player which is used for lookups
     * @param attributes TagAttributes which need to be parsed
     * @param string     The text which it should be printed
     */
    public UpdateLine(Player player, TagAttributes attributes, String string) {
        this.player = player;
        this.attributes = attributes;
        this.text = string;
    }

    /**
     * This can be removed after the "stay" count is reached.
     */
    @Override
    public boolean shouldStay() {
        // The post-increment compares the value from before the increment. With stay=2, the calls
        // return true, true, false, and the counter then resets. "stay" must parse to Integer.
        if (this.currentStay++ == ((Integer) this.attributes.getParsedValue(this.player, "stay")).intValue()) {
            this.currentStay = 0;
            return false;
        }
        return true;
    }

    /**
     * Is the line requested.
     */
    @Override
    public boolean shouldUpdate() {
        currentTime++;
        // The counter is at least 1 when compared. With ticks=5, this is true on the 5th, 10th and
        // later multiples; a value below 1 never triggers an update.
        if (this.currentTime == ((Integer) this.attributes.getParsedValue(this.player, "ticks")).intValue()) {
            this.currentTime = 0;
            return true;
        }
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
        return LineType.UPDATE;
    }

}

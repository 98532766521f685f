package me.galtefen.animatedscoreboard.objects;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import me.galtefen.animatedscoreboard.display.attribute.ConfigAttribute;

import org.bukkit.entity.Player;

/**
 * One row, or the title, of a player's board. Every "update" ticks the next frame is shown (a
 * random one when random), unless the shown frame holds its place; an interval below 1 keeps the
 * first frame.
 */
public class PlayerScoreboardLine {

    private final Player player;
    private final int update;
    private final ConfigAttribute score;
    private final boolean random;
    private final List<PlayerScoreboardDisplayLine> frames;

    private int frame;
    private int ticks;
    private String text;

    public PlayerScoreboardLine(Player player, int update, ConfigAttribute score, boolean random, List<PlayerScoreboardDisplayLine> frames) {
        this.player = player;
        this.update = update;
        this.score = score;
        this.random = random;
        this.frames = frames;
        // With no frames, the text is "" and tick does nothing.
        this.text = frames.isEmpty() ? "" : frames.get(0).update();
    }

    /**
     * Advances the line by one tick.
     */
    public void tick() {
        if (frames.isEmpty()) {
            return;
        }
        PlayerScoreboardDisplayLine shown = frames.get(frame);
        // A frame may refresh its text without the line moving on.
        if (shown.shouldUpdate()) {
            text = shown.update();
        }
        // shouldStay is asked on every tick, even before the interval is reached, because frames
        // count these calls.
        boolean stay = shown.shouldStay();
        // ticks counts only when frames can change. With an update of 3, the frame moves on at the
        // third tick. While a frame stays, ticks keeps growing, so the line moves on as soon as it
        // stops staying.
        if (update < 1 || frames.size() < 2 || ++ticks < update || stay) {
            return;
        }
        ticks = 0;
        // A random pick may choose the same frame again.
        frame = random ? ThreadLocalRandom.current().nextInt(frames.size()) : (frame + 1) % frames.size();
        text = frames.get(frame).update();
    }

    public String getText() {
        return text;
    }

    public int getScore() {
        // The score is parsed on every call, and a DOUBLE value is truncated toward zero.
        return ((Number) score.parse(player)).intValue();
    }
}

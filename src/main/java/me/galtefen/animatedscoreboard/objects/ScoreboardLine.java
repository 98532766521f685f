/*
 * Animates one scoreboard line per player by cycling through DisplayLine frames. Two maps keyed by
 * player UUID hold the current frame index and a tick counter. tick advances the counter unless
 * the frame wants to stay, shouldGoNext reports when the counter wraps, and getNext moves to the
 * next frame or a random one. The text gets colour codes translated and goes through
 * PlaceholderAPI when that plugin is enabled.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ScoreboardLine {

    private static final Random RANDOM = new Random();

    private List<DisplayLine> text;
    /**
     * Length of one frame's cycle in ticks; each player's counter runs from 1 up to this value and
     * then back to 1.
     */
    private final int updateTicks;
    private boolean random;
    private int score;
    private Map<UUID, Integer> currentFrame;
    private Map<UUID, Integer> currentTick;
    private int tick;

    public ScoreboardLine(List<DisplayLine> text, int update, boolean random, int score) {
        this.text = text;
        this.updateTicks = update;
        this.random = random;
        this.score = score;
        this.currentFrame = new HashMap<>();
        this.currentTick = new HashMap<>();
    }

    private String getString(Player p, int frame) {
        // Colour codes are translated before placeholders are filled in, so any '&' codes inside
        // placeholder values stay as typed.
        String line = ChatColor.translateAlternateColorCodes('&', text.get(frame).getLine(p));
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.setPlaceholders(p, line);
        }
        return line;
    }

    private DisplayLine getLine(int frame) {
        return text.get(frame);
    }

    public String getText(Player p) {
        // Expects an entry in currentFrame, which tick or getNext creates for the player.
        return getString(p, currentFrame.get(p.getUniqueId()));
    }

    public String getNext(Player p) {
        if (!currentFrame.containsKey(p.getUniqueId())) {
            currentFrame.put(p.getUniqueId(), 0);
        }

        // The outgoing frame's per-player state is cleared before the line moves on.
        getLine(currentFrame.get(p.getUniqueId())).remove(p);
        int frame = currentFrame.get(p.getUniqueId()) + 1;

        if (random) {
            // Random mode can pick the same index again and skips the wrap below.
            frame = RANDOM.nextInt(text.size());
        } else if (frame == text.size()) {
            // Example: with 3 frames, moving on from index 2 gives 3, which wraps to 0.
            frame = 0;
        }

        currentFrame.put(p.getUniqueId(), frame);

        return getString(p, frame);
    }

    public boolean shouldUpdate(Player p) {
        return text.get(currentFrame.get(p.getUniqueId())).shouldUpdate(p);
    }

    public boolean shouldGoNext(Player p) {
        if(text.get(currentFrame.get(p.getUniqueId())).shouldStay(p)){
            return false;
        }

        // True on the tick when the counter restarts at 1, including a player's very first tick.
        return currentTick.get(p.getUniqueId()) == 1;
    }

    public void tick(Player p) {
        if (!currentFrame.containsKey(p.getUniqueId())) {
            currentFrame.put(p.getUniqueId(), 0);
        }

        int frame = currentFrame.get(p.getUniqueId());
        if (frame < text.size()) {
            if (text.get(frame) != null) {
                text.get(frame).tick(p);
            }
        }

        if (frame < text.size()) {
            if (text.get(frame) != null) {
                if(!text.get(frame).shouldStay(p)){
                    // Example with updateTicks 3: successive ticks give 1, 2, 3, 1, so
                    // shouldGoNext is true every third tick. A frame that should stay freezes the
                    // counter.
                    if (!currentTick.containsKey(p.getUniqueId())) {
                        currentTick.put(p.getUniqueId(), 1);
                    } else {
                        int tick = currentTick.get(p.getUniqueId());
                        if (tick == updateTicks) {
                            tick = 1;
                        } else {
                            tick++;
                        }
                        currentTick.replace(p.getUniqueId(), tick);
                    }
                }
            }
        }
    }

    public void remove(Player p) {
        currentFrame.remove(p.getUniqueId());
        currentTick.remove(p.getUniqueId());
        // Every frame is told to drop the player, not only the frame currently shown.
        for (DisplayLine line : this.text) {
            line.remove(p);
        }
    }

    public List<DisplayLine> getText() {
        return text;
    }

    public int getUpdateTicks() {
        return updateTicks;
    }

    public boolean isRandom() {
        return random;
    }

    public int getScore() {
        return score;
    }

    public Map<UUID, Integer> getCurrentFrame() {
        return currentFrame;
    }

    public Map<UUID, Integer> getCurrentTick() {
        return currentTick;
    }

    public int getTick() {
        return tick;
    }
}

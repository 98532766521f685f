package me.galtefen.animatedscoreboard.tags.display;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.galtefen.animatedscoreboard.objects.DisplayLine;

import org.bukkit.entity.Player;

/**
 * A line redrawn once per cycle: it reports an update only on tick 1 of each updateSpeed-long
 * cycle.
 */
public class UpdateLine implements DisplayLine {

    // The new text that the line is going to be.
    private String text;
    // After how many task runs the line is reset.
    private final int updateSpeed;

    // We need to map the task as we don't use a frame system.
    private Map<UUID, Integer> currentTick;

    public UpdateLine(String text, int updateSpeed) {
        this.text = text;
        this.updateSpeed = updateSpeed;

        this.currentTick = new HashMap<>();
    }

    @Override
    public String getLine(Player p) {
        // Returns the updated text.
        return text;
    }

    @Override
    public boolean shouldUpdate(Player p) {
        // Throws if tick was never called for this player. With updateSpeed 3 the ticks run 1, 2,
        // 3, 1, so updates land on every third tick.
        return currentTick.get(p.getUniqueId()) == 1;
    }

    @Override
    public boolean shouldStay(Player p) {
        return false;
    }

    @Override
    public void tick(Player p) {
        UUID uuid = p.getUniqueId();

        if (!currentTick.containsKey(uuid)) {
            currentTick.put(uuid, 1);
        } else {
            int tick = currentTick.get(uuid);
            // An updateSpeed below 1 is never matched, so the count keeps growing and tick 1 never
            // comes again.
            if (tick == updateSpeed) {
                tick = 1;
            } else {
                tick = tick + 1;
            }
            currentTick.replace(uuid, tick);
        }
    }

    @Override
    public void remove(Player p) {
        if (currentTick.containsKey(p.getUniqueId())) {
            currentTick.remove(p.getUniqueId());
        }
    }

    public String getText() {
        return text;
    }

    public int getUpdateSpeed() {
        return updateSpeed;
    }

    public Map<UUID, Integer> getCurrentTick() {
        return currentTick;
    }
}

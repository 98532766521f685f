/*
 * Shows fixed text while counting ticks for each player in a cycle from 1 up to updateSpeed. tick
 * must run for a player before shouldStay, because shouldStay reads that player's count and
 * reports true on every tick except the one where the count is 1.
 */
package me.galtefen.animatedscoreboard.tags.display;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.galtefen.animatedscoreboard.objects.DisplayLine;

import org.bukkit.entity.Player;

public class StayLine implements DisplayLine {

    private String text;
    private final int updateSpeed;

    private Map<UUID, Integer> currentTick;

    public StayLine(String text, int updateSpeed) {
        this.text = text;
        this.updateSpeed = updateSpeed;

        this.currentTick = new HashMap<>();
    }

    @Override
    public String getLine(Player p) {
        return text;
    }

    @Override
    public boolean shouldUpdate(Player p) {
        return false;
    }

    @Override
    public boolean shouldStay(Player p) {
        return currentTick.get(p.getUniqueId()) != 1;
    }

    @Override
    public void tick(Player p) {
        UUID uuid = p.getUniqueId();

        if (!currentTick.containsKey(uuid)) {
            // A player's first tick starts the cycle at 1.
            currentTick.put(uuid, 1);
        } else {
            int tick = currentTick.get(uuid);
            // With updateSpeed 3 the count runs 1, 2, 3, 1, so shouldStay is false once every
            // three ticks.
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

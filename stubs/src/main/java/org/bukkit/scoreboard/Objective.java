// Stand-in for the server API, written for this project.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An objective of a scoreboard, holding one score per entry.
 */
public class Objective {

    private final Scoreboard scoreboard;
    private final String name;
    private final String criteria;
    private String displayName;
    private boolean registered = true;
    final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

    Objective(Scoreboard scoreboard, String name, String criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    void check() {
        if (!registered) {
            throw new IllegalStateException("Objective " + name + " is unregistered");
        }
    }

    public String getName() {
        check();
        return name;
    }

    public String getCriteria() {
        check();
        return criteria;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getDisplayName() {
        check();
        return displayName;
    }

    public void setDisplayName(String displayName) {
        check();
        if (displayName == null) {
            throw new IllegalArgumentException("Display name must not be null");
        }
        this.displayName = displayName;
    }

    /** Shows this objective in the slot (null hides it); the objective there before loses it. */
    public void setDisplaySlot(DisplaySlot slot) {
        check();
        scoreboard.slots.values().remove(this);
        if (slot != null) {
            scoreboard.slots.put(slot, this);
        }
    }

    public DisplaySlot getDisplaySlot() {
        check();
        for (Map.Entry<DisplaySlot, Objective> entry : scoreboard.slots.entrySet()) {
            if (entry.getValue() == this) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Score getScore(String entry) {
        check();
        if (entry == null) {
            throw new IllegalArgumentException("Entry must not be null");
        }
        return new Score(this, entry);
    }

    public void unregister() {
        check();
        registered = false;
        scoreboard.objectives.remove(name);
        scoreboard.slots.values().remove(this);
    }

    @Override
    public String toString() {
        return "Objective(" + name + ")";
    }
}

// Stand-in for the server API, written for this project.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory scoreboard: objectives with their scores, display slots and teams.
 */
public class Scoreboard {

    final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();
    final Map<DisplaySlot, Objective> slots = new EnumMap<DisplaySlot, Objective>(DisplaySlot.class);
    final Map<String, Team> teams = new LinkedHashMap<String, Team>();

    /** @throws IllegalArgumentException when the name is null or already taken */
    public Objective registerNewObjective(String name, String criteria) {
        if (name == null || criteria == null) {
            throw new IllegalArgumentException("Objective name and criteria must not be null");
        }
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective named '" + name + "' already exists");
        }
        Objective objective = new Objective(this, name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    /**
     * A null name gives null in this stub. Bukkit throws IllegalArgumentException for it, as it
     * does for null in getTeam, getEntryTeam and resetScores.
     */
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        return slots.get(slot);
    }

    public Set<Objective> getObjectives() {
        return new LinkedHashSet<Objective>(objectives.values());
    }

    /** @throws IllegalArgumentException when the name is null or already taken */
    public Team registerNewTeam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Team name must not be null");
        }
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named '" + name + "' already exists");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Set<Team> getTeams() {
        return new LinkedHashSet<Team>(teams.values());
    }

    /** Every entry that has a score on some objective. */
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<String>();
        for (Objective objective : objectives.values()) {
            entries.addAll(objective.scores.keySet());
        }
        return entries;
    }

    /** Removes the entry's scores from every objective. */
    public void resetScores(String entry) {
        for (Objective objective : objectives.values()) {
            objective.scores.remove(entry);
        }
    }

    public Team getEntryTeam(String entry) {
        for (Team team : teams.values()) {
            if (team.hasEntry(entry)) {
                return team;
            }
        }
        return null;
    }
}

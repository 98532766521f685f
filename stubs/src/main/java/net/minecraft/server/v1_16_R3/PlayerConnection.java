// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A player's connection. Instead of a socket it keeps a model of the scoreboard the player's
 * client shows, updated by every packet sent through {@link #sendPacket(Packet)}.
 */
public class PlayerConnection {

    private static final class Team {
        private String prefix = "";
        private String suffix = "";
        private EnumChatFormat color;
        private final Set<String> members = new LinkedHashSet<>();
    }

    public final EntityPlayer player;
    private final Map<String, IChatBaseComponent> objectives = new HashMap<>();
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    private final Map<String, Team> teams = new HashMap<>();
    private String sidebar;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    /** Applies the packet to the client model. */
    @SuppressWarnings("unchecked")
    public void sendPacket(Packet<?> packet) {
        if (packet != null) {
            synchronized (this) {
                ((Packet<PlayerConnection>) packet).a(this);
            }
        }
    }

    /** Text of the sidebar objective's display name, or null when the sidebar is empty. */
    public synchronized String getSidebarTitle() {
        if (sidebar == null) {
            return null;
        }
        IChatBaseComponent title = objectives.get(sidebar);
        return title == null ? "" : title.getString();
    }

    /** Visible sidebar lines (team prefix + entry + team suffix), highest score first. */
    public synchronized List<Map.Entry<String, Integer>> getSidebarRows() {
        List<Map.Entry<String, Integer>> rows = new ArrayList<>();
        if (sidebar == null) {
            return rows;
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(scores.get(sidebar).entrySet());
        sorted.sort((x, y) -> x.getValue().equals(y.getValue()) ? x.getKey().compareTo(y.getKey()) : Integer.compare(y.getValue(), x.getValue()));
        for (Map.Entry<String, Integer> entry : sorted) {
            Team team = teamOf(entry.getKey());
            // The row leaves out the team colour, which the real client applies to the entry name
            // between the prefix and the suffix.
            String text = team == null ? entry.getKey() : team.prefix + entry.getKey() + team.suffix;
            rows.add(new AbstractMap.SimpleImmutableEntry<>(text, entry.getValue()));
        }
        return rows;
    }

    private Team teamOf(String entry) {
        for (Team team : teams.values()) {
            if (team.members.contains(entry)) {
                return team;
            }
        }
        return null;
    }

    private static String text(IChatBaseComponent component) {
        return component == null ? "" : component.getString();
    }

    void handleObjective(String name, IChatBaseComponent displayName, int mode) {
        if (name == null) {
            return;
        }
        if (mode == 0) {
            objectives.put(name, displayName);
            scores.putIfAbsent(name, new HashMap<>());
        } else if (!objectives.containsKey(name)) {
            return;
        } else if (mode == 1) {
            objectives.remove(name);
            scores.remove(name);
            if (name.equals(sidebar)) {
                sidebar = null;
            }
        } else if (mode == 2) {
            objectives.put(name, displayName);
        }
    }

    void handleDisplay(int position, String name) {
        // Only the sidebar slot is modelled. Packets for the real client's other slots, such as
        // the player list (0) and below-name (2), leave this model unchanged.
        if (position != 1) {
            return;
        }
        if (name == null || name.isEmpty()) {
            sidebar = null;
        } else if (objectives.containsKey(name)) {
            sidebar = name;
        }
    }

    void handleScore(String entry, String objective, int score, ScoreboardServer.Action action) {
        if (entry == null || action == null) {
            return;
        }
        if (action == ScoreboardServer.Action.CHANGE) {
            Map<String, Integer> objectiveScores = objective == null ? null : scores.get(objective);
            if (objectiveScores != null) {
                objectiveScores.put(entry, score);
            }
        } else if (objective == null) {
            for (Map<String, Integer> objectiveScores : scores.values()) {
                objectiveScores.remove(entry);
            }
        } else if (scores.containsKey(objective)) {
            scores.get(objective).remove(entry);
        }
    }

    void handleTeam(String name, IChatBaseComponent prefix, IChatBaseComponent suffix, EnumChatFormat color, Collection<String> players, int mode) {
        if (name == null) {
            return;
        }
        Team team = teams.get(name);
        if (mode == 0 && team == null) {
            team = new Team();
            teams.put(name, team);
        } else if (team == null) {
            return;
        }
        if (mode == 1) {
            teams.remove(name);
            return;
        }
        if (mode == 0 || mode == 2) {
            team.prefix = text(prefix);
            team.suffix = text(suffix);
            team.color = color;
        }
        if ((mode == 0 || mode == 3) && players != null) {
            for (String player : players) {
                // An entry belongs to at most one team.
                for (Team other : teams.values()) {
                    other.members.remove(player);
                }
                team.members.add(player);
            }
        } else if (mode == 4 && players != null) {
            team.members.removeAll(players);
        }
    }
}

// Stand-in for the server API, written for this project.
package org.bukkit.craftbukkit.entity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A player of the stand-in server. The host sets its world, op status, permissions and whether it
 * is online; messages sent to it are printed as "[name] text".
 */
public class CraftPlayer implements Player {

    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<String>();
    private volatile World world;
    private volatile boolean online;
    private volatile boolean op;
    private volatile Scoreboard scoreboard;

    public CraftPlayer(CraftServer server, String name, UUID uuid, World world) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.world = world;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    public CraftServer getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants a permission to this player. */
    public synchronized void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    /**
     * Granted permissions first; an op holds all; else the default a plugin.yml declares for it
     * (undeclared ones default to op only).
     */
    @Override
    public synchronized boolean hasPermission(String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("Permission must not be null");
        }
        // An op holds every permission here, even one declared with default false or not op; in
        // Bukkit the declared default decides for ops too.
        if (op || permissions.contains(permission.toLowerCase())) {
            return true;
        }
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            if (plugin.getDescription().getPermissionDefault(permission) != null) {
                return plugin.getDescription().isPermittedByDefault(permission, op);
            }
        }
        return false;
    }

    @Override
    public void sendMessage(String message) {
        server.printMessage(this, message);
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        // Bukkit also throws IllegalStateException when the player has no live connection; this
        // stub sets the scoreboard regardless.
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard must not be null");
        }
        this.scoreboard = scoreboard;
    }

    /** Display name of the objective in the sidebar of this player's scoreboard; null when none. */
    public String getSidebarTitle() {
        Objective objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        return objective == null ? null : objective.getDisplayName();
    }

    /**
     * The sidebar rows as (team prefix + entry + team suffix, score), highest score first, ties by
     * entry name.
     */
    public List<Map.Entry<String, Integer>> getSidebarRows() {
        final Scoreboard board = scoreboard;
        List<Map.Entry<String, Integer>> rows = new ArrayList<Map.Entry<String, Integer>>();
        Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            return rows;
        }
        List<String> entries = new ArrayList<String>(board.getEntries());
        entries.sort((a, b) -> {
            int byScore = Integer.compare(objective.getScore(b).getScore(), objective.getScore(a).getScore());
            return byScore != 0 ? byScore : a.compareTo(b);
        });
        for (String entry : entries) {
            if (objective.getScore(entry).isScoreSet()) {
                Team team = board.getEntryTeam(entry);
                String text = team == null ? entry : team.getPrefix() + entry + team.getSuffix();
                rows.add(new AbstractMap.SimpleImmutableEntry<String, Integer>(text, objective.getScore(entry).getScore()));
            }
        }
        return rows;
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}

// Stand-in for the server API, written for this project.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

/**
 * A team of a scoreboard: entries shown with its prefix and suffix.
 */
public class Team {

    /** Longest prefix or suffix a 1.13+ server takes. */
    public static final int MAX_AFFIX = 64;

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<String>();
    private String prefix = "";
    private String suffix = "";
    private ChatColor color = ChatColor.RESET;
    private boolean registered = true;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    private void check() {
        if (!registered) {
            throw new IllegalStateException("Team " + name + " is unregistered");
        }
    }

    private static String checkAffix(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Prefix and suffix must not be null");
        }
        if (text.length() > MAX_AFFIX) {
            throw new IllegalArgumentException("Prefix or suffix '" + text + "' is longer than " + MAX_AFFIX + " characters");
        }
        return text;
    }

    public String getName() {
        check();
        return name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getPrefix() {
        check();
        return prefix;
    }

    public void setPrefix(String prefix) {
        check();
        this.prefix = checkAffix(prefix);
    }

    public String getSuffix() {
        check();
        return suffix;
    }

    public void setSuffix(String suffix) {
        check();
        this.suffix = checkAffix(suffix);
    }

    public ChatColor getColor() {
        check();
        return color;
    }

    /** @throws IllegalArgumentException for null or a format */
    public void setColor(ChatColor color) {
        check();
        if (color == null || color.isFormat()) {
            throw new IllegalArgumentException("Team colour must be a colour or RESET");
        }
        this.color = color;
    }

    /** Adds the entry, taking it out of any other team of this scoreboard. */
    public void addEntry(String entry) {
        check();
        if (entry == null) {
            throw new IllegalArgumentException("Entry must not be null");
        }
        for (Team team : scoreboard.teams.values()) {
            team.entries.remove(entry);
        }
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        check();
        return entries.remove(entry);
    }

    public Set<String> getEntries() {
        check();
        return new LinkedHashSet<String>(entries);
    }

    /**
     * A null entry gives false here and in removeEntry; Bukkit throws IllegalArgumentException.
     */
    public boolean hasEntry(String entry) {
        check();
        return entries.contains(entry);
    }

    public int getSize() {
        check();
        return entries.size();
    }

    public void unregister() {
        check();
        registered = false;
        scoreboard.teams.remove(name);
        entries.clear();
    }

    @Override
    public String toString() {
        return "Team(" + name + ")";
    }
}

// Stand-in for the PlaceholderAPI plug-in's API, written for this project.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/**
 * Knows two placeholders: %player_name% and %player_world%.
 */
public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /** The text with the player's placeholders filled in; other text unchanged, null stays null. */
    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) {
            return text;
        }
        String world = player.getWorld() == null ? "" : player.getWorld().getName();
        return text.replace("%player_name%", player.getName()).replace("%player_world%", world);
    }

    /**
     * The real PlaceholderAPI matches any %name% here, not only these two.
     */
    public static boolean containsPlaceholders(String text) {
        return text != null && (text.contains("%player_name%") || text.contains("%player_world%"));
    }
}

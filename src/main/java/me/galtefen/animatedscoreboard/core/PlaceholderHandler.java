package me.galtefen.animatedscoreboard.core;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Placeholders are replaced only when both the config flag passed to the constructor is set and
 * the PlaceholderAPI plugin is enabled.
 */
public class PlaceholderHandler {

    // Values
    private boolean placeholderEnabled;

    /**
     * Replace placeholders from PlaceholderAPI to actual text.
     *
     * @param player Player to use in the placeholder
     * @param text   Text which contain placeholders
     * @return Text with replaced placeholders
     */
    public String replacePlaceholders(Player player, String text) {
        // The plugin check runs on every call, so text passes through unchanged if PlaceholderAPI
        // is not enabled at that moment, even when the config flag is set.
        if (placeholderEnabled && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }

    /**
     * Check if the value contain placeholders.
     *
     * @param text Text which may contain placeholders
     * @return If the text contain placeholders
     */
    public boolean containsPlaceholders(final String text) {
        // Without an enabled PlaceholderAPI, every text counts as having no placeholders.
        if (placeholderEnabled && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.containsPlaceholders(text);
        }
        return false;
    }

    /**
     * Get if PlaceholderAPI is enabled via config.yml
     *
     * @return Is PlaceholderAPI enabled via config.yml
     */
    public boolean isPlaceholderEnabled() {
        return this.placeholderEnabled;
    }

    public PlaceholderHandler(boolean placeholderEnabled) {
        this.placeholderEnabled = placeholderEnabled;
    }
}

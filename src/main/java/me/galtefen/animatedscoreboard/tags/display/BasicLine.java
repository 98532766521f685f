/*
 * Holds a fixed line of text that is shown the same to every player; it never asks to be redrawn
 * or kept, and its tick and remove keep no per-player state.
 */
package me.galtefen.animatedscoreboard.tags.display;

import me.galtefen.animatedscoreboard.objects.DisplayLine;

import org.bukkit.entity.Player;

public class BasicLine implements DisplayLine {

    private String text;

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
        return false;
    }

    @Override
    public void tick(Player p) {

    }

    @Override
    public void remove(Player p) {

    }

    public BasicLine(String text) {
        // Updating is false by default.
        // No need for a new constructor.
        this.text = text;
    }
}

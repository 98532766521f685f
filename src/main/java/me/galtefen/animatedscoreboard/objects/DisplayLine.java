/*
 * Per-player frame content that ScoreboardLine renders, ticks, holds and clears.
 */
package me.galtefen.animatedscoreboard.objects;

import org.bukkit.entity.Player;

public interface DisplayLine {

    String getLine(Player p);

    boolean shouldUpdate(Player p);

    boolean shouldStay(Player p);

    void tick(Player p);

    void remove(Player p);
}

package me.galtefen.animatedscoreboard.objects;

import me.galtefen.animatedscoreboard.enums.LineType;

import org.bukkit.entity.Player;

/**
 * One frame of a scoreboard line for one player. The lines count the calls to shouldStay and
 * shouldUpdate, so each is asked at most once a tick.
 */
public interface PlayerScoreboardDisplayLine {

    /**
     * @return true while the frame holds its place when the line would move on
     */
    boolean shouldStay();

    /**
     * @return true when the frame's text is to be read again this tick
     */
    boolean shouldUpdate();

    /**
     * @return the frame's text now
     */
    String update();

    Player getPlayer();

    LineType getType();
}

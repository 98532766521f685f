/*
 * Operations that ScoreboardPlayer relies on to create, check, update and remove a player's
 * sidebar objective. ScoreboardPlayer calls hasScoreboard and isValid from its tick to decide
 * whether a board must be built again.
 */
package me.galtefen.animatedscoreboard.objects;

import org.bukkit.entity.Player;

public interface ScoreboardImplementation {

    boolean hasMaxLength();

    /**
     * ScoreboardPlayer passes its objective name here, or null when it holds no board object.
     */
    boolean hasScoreboard(Player player, String objectiveName);

    boolean isInitialized(PlayerScoreboard scoreboard);

    void initialize(PlayerScoreboard scoreboard, String objectiveTitle);

    boolean isValid(PlayerScoreboard scoreboard);

    void setTitle(Player player, String objectiveName, String title);

    void setLine(Player player, String teamName, String prefix, String suffix, boolean forceLegacy);

    void remove(PlayerScoreboard scoreboard);

    void updateScore(PlayerScoreboard scoreboard, String entry, int score);

    void resetScores(Player player, String entry);

    void registerTeam(Player player, String teamName, String entry, boolean forceLegacy);

    void unregisterTeam(Player player, String teamName);

}

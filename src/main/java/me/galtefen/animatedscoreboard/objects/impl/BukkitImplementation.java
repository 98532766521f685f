/*
 * Drives the sidebar through the Bukkit scoreboard API. initialize gives the player a new
 * scoreboard with a dummy objective in the sidebar slot. registerTeam ties each line entry to a
 * team, setLine writes text into that team's prefix and suffix, and updateScore places the entry
 * on the sidebar objective. Lifecycle state lives in PlayerScoreboard, which isInitialized reads
 * and isValid can reset. remove unregisters the teams and objective, clears the entries and
 * returns the player to the main scoreboard.
 */
package me.galtefen.animatedscoreboard.objects.impl;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.ScoreboardState;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.ScoreboardImplementation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class BukkitImplementation implements ScoreboardImplementation {

    @Override
    public boolean hasMaxLength() {
        return true;
    }

    @Override
    public boolean hasScoreboard(Player player, String name) {
        // True only when the sidebar holds an objective whose name equals name, ignoring case; a
        // null name or an empty sidebar gives false.
        return player.getScoreboard().getObjective(DisplaySlot.SIDEBAR) != null ? (name != null && name.equalsIgnoreCase(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getName())) : false;
    }

    @Override
    public boolean isInitialized(PlayerScoreboard playerScoreboard) {
        // INITIALIZING counts as done only off the main thread. Repeated async calls therefore
        // return early while the scheduled task is pending, and that main-thread task itself gets
        // past the check.
        return playerScoreboard.getState() == ScoreboardState.INITIALIZED || (playerScoreboard.getState() == ScoreboardState.INITIALIZING && !Bukkit.isPrimaryThread());
    }

    @Override
    public void initialize(PlayerScoreboard playerScoreboard, String title) {
        if(isInitialized(playerScoreboard)) return;
        String objectiveName = playerScoreboard.getScoreboardPlayer().getObjectiveName();
        // This method touches scoreboard objects only on the main thread. An async call marks the
        // state, so later async calls return early, and then reschedules itself there.
        if(!Bukkit.isPrimaryThread()) {
            playerScoreboard.setState(ScoreboardState.INITIALIZING);
            Bukkit.getScheduler().runTask(JavaPlugin.getPlugin(AnimatedScoreboard.class), () -> initialize(playerScoreboard, title));
            return;
        }
        // On the main thread the work runs at once. Each call makes a new scoreboard, so the
        // lookup below finds nothing and the objective is registered as a dummy.
        playerScoreboard.setState(ScoreboardState.INITIALIZING);
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective obj = board.getObjective(objectiveName);
        if (obj == null) {
            obj = board.registerNewObjective(objectiveName, "dummy");
        }
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        // The board is set on the player before the state becomes INITIALIZED, so isValid finds
        // the objective once the state says ready.
        playerScoreboard.getScoreboardPlayer().getPlayer().setScoreboard(board);
        playerScoreboard.setState(ScoreboardState.INITIALIZED);
    }

    @Override
    public boolean isValid(PlayerScoreboard playerScoreboard) {
        if(playerScoreboard.getScoreboardPlayer() == null) return false;
        Scoreboard board = playerScoreboard.getScoreboardPlayer().getPlayer().getScoreboard();
        // Valid only if the player's board has an objective in the sidebar and also an objective
        // under this player's objective name.
        if(board != null && board.getObjective(DisplaySlot.SIDEBAR) != null && board.getObjective(playerScoreboard.getScoreboardPlayer().getObjectiveName()) != null) return true;
        // A lost board demotes INITIALIZED to UNINITIALIZED, so the next initialize call builds
        // the board again instead of returning early.
        if(playerScoreboard.getState() == ScoreboardState.INITIALIZED) playerScoreboard.setState(ScoreboardState.UNINITIALIZED);
        return false;
    }

    @Override
    public void setTitle(Player player, String objectiveName, String title) {
        // Looks the objective up by name on the player's current board and changes its display
        // name.
        player.getScoreboard().getObjective(objectiveName).setDisplayName(title);
    }

    @Override
    public void setLine(Player player, String teamName, String prefix, String suffix, boolean forceLegacy) {
        Scoreboard scoreboard = player.getScoreboard();
        if(scoreboard == null) return;
        // Relies on registerTeam having created this team on the same board.
        Team team = scoreboard.getTeam(teamName);
        team.setPrefix(prefix);
        team.setSuffix(suffix);
    }

    @Override
    public void remove(PlayerScoreboard playerScoreboard) {
        Scoreboard scoreboard = playerScoreboard.getScoreboardPlayer().getPlayer().getScoreboard();
        // A player still on the main scoreboard has no board of ours, and the shared one is kept.
        if(scoreboard == null || scoreboard == Bukkit.getScoreboardManager().getMainScoreboard()) return;
        Objective obj = scoreboard.getObjective(playerScoreboard.getScoreboardPlayer().getObjectiveName());
        // Clears every team and every entry on the player's own scoreboard, then the
        // objective, and then switches the player back to the main scoreboard.
        for(Team team : scoreboard.getTeams()){
            team.unregister();
        }
        for(String entry : scoreboard.getEntries()){
            scoreboard.resetScores(entry);
        }
        if(obj != null) obj.unregister();
        if(playerScoreboard.getScoreboardPlayer().getPlayer() != null) playerScoreboard.getScoreboardPlayer().getPlayer().setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }

    @Override
    public void updateScore(PlayerScoreboard playerScoreboard, String teamMember, int score) {
        Scoreboard scoreboard = playerScoreboard.getScoreboardPlayer().getPlayer().getScoreboard();
        if(scoreboard == null) return;
        // Scores the entry on whichever objective sits in the sidebar, not on one looked up by
        // name.
        scoreboard.getObjective(DisplaySlot.SIDEBAR).getScore(teamMember).setScore(score);
    }

    @Override
    public void resetScores(Player player, String name) {
        Scoreboard scoreboard = player.getScoreboard();
        if(scoreboard == null) return;
        scoreboard.resetScores(name);
    }

    @Override
    public void registerTeam(Player player, String name, String teamMember, boolean forceLegacy) {
        Scoreboard scoreboard = player.getScoreboard();
        if(scoreboard == null) return;
        Team team = scoreboard.getTeam(name);
        // The entry is added only when the team is new, so calls for an existing team leave its
        // members as they are; forceLegacy still sets the colour to white.
        if(team == null) {
            team = scoreboard.registerNewTeam(name);
            team.addEntry(teamMember);
        }
        if(forceLegacy) team.setColor(ChatColor.WHITE);
    }

    @Override
    public void unregisterTeam(Player player, String name) {
        Scoreboard scoreboard = player.getScoreboard();
        if(scoreboard == null) return;
        Team team = scoreboard.getTeam(name);
        // A missing team is ignored, so unregistering twice does nothing the second time.
        if(team != null) team.unregister();
    }

}

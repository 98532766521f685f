package me.galtefen.animatedscoreboard.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;

/**
 * A world instantiated as a class.
 *
 */
public class ScoreboardWorld {

    private World world;
    /**
     * The list order is the priority order used by chooseBest.
     */
    private List<PlayerScoreboardTemplate> boards;

    /**
     * Create a new ScoreboardWorld with its own world and scoreboard set
     * @param world The world to bind the configuration to
     */
    public ScoreboardWorld(World world) {
        this.world = world;
        this.boards = new ArrayList<>();
    }

    /**
     * Add a scoreboard template to this world.
     * @param board The scoreboard template to add
     */
    public void addBoard(PlayerScoreboardTemplate board) {
        this.boards.add(board);
    }

    /**
     * Check if this instance has this scoreboard.
     * @param board Scoreboard template to check for
     * @return True if the scoreboard is present, false otherwise
     */
    public boolean hasScoreboard(PlayerScoreboardTemplate board) {
        return this.boards.contains(board);
    }

    /**
     * Scans through all the scoreboards to give one a scoreboard to a player.
     * @param player Player to choose the scoreboard for
     * @return Scoreboard that can be created by the given parameter + permissions
     */
    public PlayerScoreboard chooseBest(ScoreboardPlayer player) {
        // Returns null when scoreboards are disabled for the player or no template fits. Otherwise
        // it builds a new scoreboard on each call.
        if (!player.isScoreboardEnabled()) {
            return null;
        }

        // The first template, in insertion order, that needs no permission or whose permission the
        // player holds wins. Later templates are never checked.
        for (PlayerScoreboardTemplate board : boards) {
            if (board.hasPermission() && player.getPlayer().hasPermission(board.getPermission())) {
                return board.newScoreboard(player);
            } else if (!board.hasPermission()) {
                return board.newScoreboard(player);
            }
        }
        return null;
    }

    /**
     * Clears all the scoreboards from the world.
     */
    public void clearScoreboards() {
        this.boards.clear();
    }

    public World getWorld() {
        return world;
    }

    public List<PlayerScoreboardTemplate> getBoards() {
        return boards;
    }
}

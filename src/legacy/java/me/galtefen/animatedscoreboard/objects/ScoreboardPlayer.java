package me.galtefen.animatedscoreboard.objects;

import me.galtefen.animatedscoreboard.config.Messages;
import me.galtefen.animatedscoreboard.config.PlayerConfig;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.enums.WorldOption;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerTriggerScoreboard;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;

/**
 * Represents a player on the server.
 *
 */
public class ScoreboardPlayer {

    private final PlayerScoreboardHandler scoreboardHandler;
    private Player player;
    private PlayerScoreboard scoreboard;
    private long ticksLeft;
    private boolean scoreboardEnabled;

    /**
     * Create a new player using its playerConfiguration file and store his player.
     * @param player The player to bind the scoreboard to
     * @param scoreboardHandler The scoreboardhandler that this scoreboard player is registered in
     * @param config Object containing access to the playerConfiguration file
     */
    public ScoreboardPlayer(Player player, PlayerScoreboardHandler scoreboardHandler, PlayerConfig config) {
        this.player = player;
        this.scoreboardHandler = scoreboardHandler;
        // The enabled flag is stored per player UUID under "enabled.". A player with no entry
        // starts with the scoreboard enabled.
        scoreboardEnabled = config.getConfig().getBoolean("enabled." + player.getUniqueId(), true);
    }

    /**
     *
     * @param enabled True if the scoreboard needs to be enabled, false if the scoreboard needs to be disabled.
     */
    public void setScoreboardEnabled(boolean enabled) {
        // This only sets the flag. It sends no message and does not add or remove the shown board,
        // so the sidebar changes only on the next switch or tick.
        this.scoreboardEnabled = enabled;
    }

    /**
     * Enable the scoreboard.
     */
    public void enableScoreboard() {
        Messages.TOGGLE_ON.send(player);
        // The flag must be set before switching, because every switchScoreboard overload returns
        // early while the flag is false.
        scoreboardEnabled = true;
        switchScoreboard(player.getWorld());
    }

    /**
     * Disable the scoreboard.
     */
    public void disableScoreboard() {
        Messages.TOGGLE_OFF.send(player);
        removeScoreboard();
        scoreboardEnabled = false;
    }

    /**
     * Toggle the scoreboard. /!\ This removes any other scoreboards assigned to the player too!
     * @return Whether or not the scoreboard is enabled now
     */
    public boolean toggle() {
        scoreboardEnabled = !isScoreboardEnabled();
        if (scoreboardEnabled) {
            Messages.TOGGLE_ON.send(player);
            switchScoreboard(player.getWorld());
        } else {
            Messages.TOGGLE_OFF.send(player);
            removeScoreboard();
        }
        return scoreboardEnabled;
    }

    /**
     * Checks if a player has a scoreboard.
     * @return True if assigned, false if not.
     */
    public boolean hasScoreboard() {
        if (scoreboard != null) {
            // The assigned board counts only while the sidebar objective has the same name,
            // ignoring case. If the sidebar is empty or shows another objective, this returns
            // false even though the field is set.
            return player.getScoreboard().getObjective(DisplaySlot.SIDEBAR) != null ? this.scoreboard.getName().equalsIgnoreCase(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getName()) : false;
        }
        return false;
    }

    /**
     * Checks if the assigned scoreboard is temporary.
     * @return True if the scoreboard is temporary, false if the scoreboard is permanent.
     */
    public boolean hasTemporaryScoreboard() {
        if (hasScoreboard()) {
            return scoreboard instanceof PlayerTriggerScoreboard;
        }
        return false;
    }

    /**
     * Get the scoreboard of a player.
     * @return The assigned PlayerScoreboard object.
     */
    public PlayerScoreboard getScoreboard() {
        return this.scoreboard;
    }

    /**
     * Counts down by one per call and stops at zero. A non-positive value is never changed.
     */
    public void tickTemporaryScoreboard() {
        if (ticksLeft <= 0) {
            return;
        }
        ticksLeft--;
    }

    /**
     * Switches the player to the right scoreboard for a certain world.
     * @param world World to check best scoreboard in
     */
    public void switchScoreboard(World world) {
        ScoreboardWorld scoreboardWorld = scoreboardHandler.getScoreboardWorldByWorld(world);
        if (scoreboardWorld == null) {
            switchScoreboard(WorldOption.GLOBAL);
        } else {
            switchScoreboard(scoreboardWorld);
        }
    }

    /**
     * The given board is used only when the world has a ScoreboardWorld entry and the board is not
     * null. Otherwise the global option is used.
     */
    public void switchScoreboard(World world, PlayerScoreboard scoreboard) {
        ScoreboardWorld scoreboardWorld = scoreboardHandler.getScoreboardWorldByWorld(world);
        if (scoreboardWorld != null && scoreboard != null) {
            switchScoreboard(scoreboard);
        } else {
            switchScoreboard(WorldOption.GLOBAL);
        }
    }

    /**
     * Switches the player to a certain kind of scoreboard.
     * @param option Scoreboard option
     */
    public void switchScoreboard(WorldOption option) {
        // The old board is removed first, so it is cleared even when scoreboards are disabled or
        // no template exists.
        removeScoreboard();

        if (!isScoreboardEnabled()) {
            return;
        }

        // The cast requires every value in the options map to be a PlayerScoreboardTemplate.
        PlayerScoreboardTemplate template = (PlayerScoreboardTemplate) scoreboardHandler.getOptions().get(option);
        if (template == null) {
            return;
        }
        this.scoreboard = template.newScoreboard(this);
        scoreboard.initialize();
        scoreboard.forceUpdate();
    }

    /**
     * Switches the player to the right scoreboard for a certain world group.
     * @param world ScoreboardWorld containing set of scoreboards to check best scoreboard in
     */
    public void switchScoreboard(ScoreboardWorld world) {
        removeScoreboard();

        if (!isScoreboardEnabled()) {
            return;
        }

        // chooseBest returns null when no template fits this player, and the global board is used
        // instead.
        PlayerScoreboard board = world.chooseBest(this);
        if (board != null) {
            this.scoreboard = board;
            this.scoreboard.initialize();
            this.scoreboard.forceUpdate();
        } else {
            switchScoreboard(WorldOption.GLOBAL);
        }
    }

    /**
     * Switches the player to a certain PlayerScoreboard
     * @param scoreboard The scoreboard to assign
     */
    public void switchScoreboard(PlayerScoreboard scoreboard) {
        removeScoreboard();

        if (!isScoreboardEnabled()) {
            return;
        }
        this.scoreboard = scoreboard;
        this.scoreboard.initialize();
        this.scoreboard.forceUpdate();
    }

    /**
     * Switches the player to a PlayerTriggerScoreboard.
     * @param boardToTrigger The board to trigger
     */
    public void switchTemporaryScoreboard(PlayerTriggerScoreboard boardToTrigger, long stayTime) {
        removeScoreboard();

        if (!isScoreboardEnabled()) {
            return;
        }

        this.scoreboard = boardToTrigger;
        this.scoreboard.initialize();
        this.scoreboard.forceUpdate();
        // With stayTime 3, the board is updated on three ticks, ticksLeft reaches 0 on the third,
        // and the player is then switched back.
        ticksLeft = stayTime;
    }

    /**
     * Makes sure the assigned scoreboard is recognized by the plugin,
     * updates the temporary scoreboard if needed.
     */
    public void tickScoreboards() {
        if (!isScoreboardEnabled()) {
            return;
        }

        if (hasScoreboard()) {
            this.scoreboard.update();
            if (hasTemporaryScoreboard()) {
                tickTemporaryScoreboard();
                // Only exactly zero switches back. A stayTime of 0 switches back on the first
                // tick. A negative stayTime never reaches 0, so the board stays.
                if (ticksLeft == 0L) {
                    switchScoreboard(player.getWorld());
                }
            }
        } else if (player.getScoreboard().getObjective(DisplaySlot.SIDEBAR) == null) {
            switchScoreboard(player.getWorld());
        }
    }

    /**
     * Removes the assigned scoreboard from the player
     */
    public void removeScoreboard() {
        // If the sidebar no longer shows this board, nothing is removed and the field keeps its
        // old value.
        if (!hasScoreboard()) {
            return;
        }
        scoreboard.remove();
        scoreboard = null;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isScoreboardEnabled() {
        return scoreboardEnabled;
    }
}

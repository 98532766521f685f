/*
 * Tracks one player's sidebar board and drives it through tickScoreboards. The switch and
 * recalculate methods only choose a template: a world resolves to its configured ScoreboardWorld,
 * or else to the GLOBAL option, and the choice is stored in nextScoreboard. Removal is deferred in
 * the same way through awaitingRemoval, so the visible board changes only inside tickScoreboards.
 * The recalculate methods differ from the switch methods in two ways: they skip a template whose
 * name matches the board already shown, and they never remove anything.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.enums.ScoreboardState;
import me.galtefen.animatedscoreboard.enums.WorldOption;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerScoreboardTriggerTemplate;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerTriggerScoreboard;
import me.galtefen.animatedscoreboard.objects.trigger.Trigger;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class ScoreboardPlayer {

    private final PlayerScoreboardHandler scoreboardHandler;
    private final ScoreboardImplementation implementation;
    private final Player player;
    /**
     * The player name plus "-SB", cut to at most 15 characters.
     */
    private final String objectiveName;

    private PlayerScoreboard scoreboard;
    /**
     * Long.MIN_VALUE marks a temporary board with no time limit. The countdown only lowers
     * positive values, so that marker never reaches 0.
     */
    private long ticksLeft; // The amount of ticks for this scoreboard to be displayed
    private boolean awaitingRemoval; // Is this scoreboard to be removed on next tick?
    /**
     * Stays false until the storage lookup started in the constructor completes. It is volatile so
     * that the value written by the callback is seen by later reads.
     */
    private volatile boolean scoreboardEnabled; // Does the user have the scoreboard enabled?
    private PlayerScoreboardTemplate nextScoreboard; // Which scoreboard to display next?
    /**
     * Set while tickScoreboards builds a new board. A call that finds it set returns early.
     */
    private final AtomicBoolean initializing;
    /**
     * True while another objective holds the sidebar and this player's board has been taken down.
     */
    private boolean paused;

    public ScoreboardPlayer(AnimatedScoreboard plugin, Player player) {
        this.scoreboardHandler = plugin.getScoreboardHandler();
        this.implementation = plugin.getScoreboardImplementation();
        this.player = player;
        String tempScoreboardName = player.getName() + "-SB";
        // Names of 13 or more characters reach 16 here and are cut to 15. So "Steve" gives
        // "Steve-SB", but a 13-character name keeps only "-S" of the suffix.
        if (tempScoreboardName.length() >= 16) {
            tempScoreboardName = tempScoreboardName.substring(0, 15);
        }
        this.objectiveName = tempScoreboardName;

        // The enabled status loads asynchronously. If the lookup fails, the error is logged and
        // the player counts as enabled.
        plugin
                .getPlayerStorage()
                .isScoreboardEnabled(player.getUniqueId())
                .exceptionally(
                        exception -> {
                            plugin
                                    .getLogger()
                                    .log(
                                            Level.SEVERE,
                                            "Something went wrong when trying to load the scoreboard enabled status",
                                            exception);
                            return true;
                        })
                .thenAccept(enabled -> scoreboardEnabled = enabled);

        this.initializing = new AtomicBoolean(false);
    }

    public void setScoreboardEnabled(boolean enabled) {
        this.scoreboardEnabled = enabled;
    }

    public void enableScoreboard() {
        // Set first, as in toggle, because chooseBest returns null for a disabled player.
        this.scoreboardEnabled = true;
        switchScoreboard(player.getWorld());
    }

    public void disableScoreboard() {
        // This only queues the removal. tickScoreboards runs queued removals before it checks the
        // enabled flag, so clearing the flag afterwards does not cancel it.
        removeScoreboard();
        this.scoreboardEnabled = false;
    }

    public boolean toggle() {
        // The flag changes before the switch so that chooseBest sees the new value. Disabling only
        // queues a removal, which the next tick carries out.
        this.scoreboardEnabled = !isScoreboardEnabled();
        if (this.scoreboardEnabled) {
            switchScoreboard(player.getWorld());
        } else {
            removeScoreboard();
        }
        return this.scoreboardEnabled;
    }

    /**
     * True only when a board object is held and the implementation still reports the objective for
     * this player.
     */
    public boolean hasScoreboard() {
        if (this.scoreboard != null) {
            return implementation.hasScoreboard(player, objectiveName);
        }
        return false;
    }

    public boolean hasTemporaryScoreboard() {
        if (hasScoreboard()) {
            return scoreboard instanceof PlayerTriggerScoreboard;
        }
        return false;
    }

    public PlayerScoreboard getScoreboard() {
        return scoreboard;
    }

    /**
     * Lowers a positive ticksLeft by one per call. Zero and negative values, including the
     * no-limit marker, stay unchanged.
     */
    public void tickTemporaryScoreboard() {
        if (ticksLeft <= 0L) {
            return;
        }
        ticksLeft -= 1;
    }

    // Switch to the scoreboard of this world
    public void switchScoreboard(World world) {
        ScoreboardWorld scoreboardWorld =
                scoreboardHandler.getScoreboardWorldByName(world.getName());
        // A world with no configured ScoreboardWorld uses the GLOBAL option.
        if (scoreboardWorld == null) {
            switchScoreboard(WorldOption.GLOBAL);
            return;
        }

        switchScoreboard(scoreboardWorld);
    }

    public void recalculateScoreboard(World world) {
        ScoreboardWorld scoreboardWorld =
                scoreboardHandler.getScoreboardWorldByName(world.getName());
        if (scoreboardWorld == null) {
            recalculateScoreboard(WorldOption.GLOBAL);
            return;
        }

        recalculateScoreboard(scoreboardWorld);
    }

    public void switchScoreboard(World world, PlayerScoreboardTemplate scoreboardTemplate) {
        ScoreboardWorld scoreboardWorldByName =
                scoreboardHandler.getScoreboardWorldByName(world.getName());
        // An unknown world or a null template goes through the GLOBAL option. For a known world,
        // the template is queued without checking that the world lists it.
        if (scoreboardWorldByName == null || scoreboardTemplate == null) {
            switchScoreboard(WorldOption.GLOBAL, scoreboardTemplate);
            return;
        }

        switchScoreboard(scoreboardTemplate);
    }

    public void recalculateScoreboard(World world, PlayerScoreboardTemplate scoreboardTemplate) {
        ScoreboardWorld scoreboardWorldByName =
                scoreboardHandler.getScoreboardWorldByName(world.getName());
        if (scoreboardWorldByName == null || scoreboardTemplate == null) {
            recalculateScoreboard(WorldOption.GLOBAL, scoreboardTemplate);
            return;
        }

        recalculateScoreboard(scoreboardTemplate);
    }

    public void switchScoreboard(WorldOption worldOption) {
        ScoreboardOption option = scoreboardHandler.getOption(worldOption);
        // With no such option, or no board the player may see, the current board is queued for
        // removal rather than left showing.
        if (option == null) {
            removeScoreboard();
            return;
        }

        PlayerScoreboardTemplate scoreboard = option.chooseBest(this);
        if (scoreboard == null) {
            removeScoreboard();
            return;
        }

        this.nextScoreboard = scoreboard;
    }

    public void recalculateScoreboard(WorldOption worldOption) {
        ScoreboardOption option = scoreboardHandler.getOption(worldOption);
        if (option == null) {
            return;
        }

        PlayerScoreboardTemplate scoreboard = option.chooseBest(this);
        if (scoreboard == null) {
            return;
        }

        // Queuing the same board again would rebuild it from scratch on the next tick. A name
        // match, ignoring case, therefore keeps the current board.
        if (this.scoreboard != null && this.scoreboard.getName().equalsIgnoreCase(scoreboard.getName())) {
            return;
        }

        this.nextScoreboard = scoreboard;
    }

    public void switchScoreboard(WorldOption worldOption, PlayerScoreboardTemplate scoreboardTemplate) {
        ScoreboardOption option = scoreboardHandler.getOption(worldOption);
        if (option == null) {
            removeScoreboard();
            return;
        }

        // The given template is accepted only if this option lists it by name.
        if (!option.hasScoreboard(scoreboardTemplate)) {
            removeScoreboard();
            return;
        }

        this.nextScoreboard = scoreboardTemplate;
    }

    public void recalculateScoreboard(WorldOption worldOption, PlayerScoreboardTemplate scoreboardTemplate) {
        ScoreboardOption option = scoreboardHandler.getOption(worldOption);
        if (option == null) {
            return;
        }

        if (!option.hasScoreboard(scoreboardTemplate)) {
            return;
        }

        if (this.scoreboard != null && this.scoreboard.getName().equalsIgnoreCase(scoreboardTemplate.getName())) {
            return;
        }

        this.nextScoreboard = scoreboardTemplate;
    }

    public void switchScoreboard(ScoreboardWorld scoreboardWorld) {
        PlayerScoreboardTemplate template = scoreboardWorld.chooseBest(this);

        // A null choice also happens when the player has the board disabled. Either way the GLOBAL
        // option decides instead.
        if (template != null) {
            nextScoreboard = template;
        } else {
            switchScoreboard(WorldOption.GLOBAL);
        }
    }

    public void recalculateScoreboard(ScoreboardWorld scoreboardWorld) {
        PlayerScoreboardTemplate template = scoreboardWorld.chooseBest(this);

        if (template != null) {
            if (this.scoreboard != null && this.scoreboard.getName().equalsIgnoreCase(template.getName())) {
                return;
            }
            nextScoreboard = template;
        } else {
            recalculateScoreboard(WorldOption.GLOBAL);
        }
    }

    public void switchScoreboard(PlayerScoreboardTemplate scoreboard) {
        // A null template queues a removal and also clears any pending switch.
        if (scoreboard == null) {
            removeScoreboard();
        }
        nextScoreboard = scoreboard;
    }

    public void recalculateScoreboard(PlayerScoreboardTemplate scoreboard) {
        if (this.scoreboard != null && this.scoreboard.getName().equalsIgnoreCase(scoreboard.getName())) {
            return;
        }

        nextScoreboard = scoreboard;
    }

    //Switch to a temporary scoreboard
    public void switchTemporaryScoreboard(PlayerScoreboardTriggerTemplate triggerScoreboard, long stayTime) {
        // ticksLeft is reset before the same-board check. So triggering the board already showing
        // restarts its countdown without rebuilding it; for example, a stay time of 100 gives it
        // 100 more ticks.
        if (stayTime > 0) {
            ticksLeft = stayTime;
        } else {
            ticksLeft = Long.MIN_VALUE;
        }

        if (hasTemporaryScoreboard() && this.scoreboard.getName().equalsIgnoreCase(triggerScoreboard.getName())) {
            return;
        }

        nextScoreboard = triggerScoreboard;
    }

    public void switchTemporaryScoreboard(Trigger trigger) {
        long stayTime = trigger.getStayTime();
        if (stayTime > 0) {
            ticksLeft = stayTime;
        } else {
            ticksLeft = Long.MIN_VALUE;
        }

        PlayerScoreboardTriggerTemplate triggerScoreboard = trigger.getBoardToTrigger();

        // resetScoreboard forces a rebuild even when the same temporary board is already showing.
        // Otherwise that board stays, and a switch the same event queued is dropped.
        if (hasTemporaryScoreboard() && !trigger.resetScoreboard() && this.scoreboard.getName().equalsIgnoreCase(triggerScoreboard.getName())) {
            nextScoreboard = null;
            return;
        }

        nextScoreboard = triggerScoreboard;
    }

    /**
     * Queued removal runs first so that it still happens after the player disables the board. Then
     * a disabled or mid-build player stops. After that, a foreign sidebar objective pauses the
     * board, a queued template is built, or otherwise the current board is updated or checked.
     */
    public void tickScoreboards() {
        if (!player.isOnline()) {
            return;
        }

        //This is a tick so update the scoreboard tasks
        if (awaitingRemoval) {
            removeScoreboardNow();
            awaitingRemoval = false;
        }

        if (!isScoreboardEnabled() || initializing.get()) {
            return;
        }

        // While another objective owns the sidebar, this board is removed once and kept off. When
        // the sidebar is free or ours again, the world's board is queued and built later in this
        // same call.
        if (shouldPause()) {
            if (!paused) {
                removeScoreboardNow();
                paused = true;
            }
            return;
        } else if (paused) {
            switchScoreboard(player.getWorld());
            paused = false;
        }

        // The pending template is read and cleared together, so a switch queued while this one is
        // built waits for the next call.
        PlayerScoreboardTemplate template = nextScoreboard;
        nextScoreboard = null;

        //Remove and create a new scoreboard
        if (template != null) {
            // The finally block clears initializing even if building or initializing the board
            // throws.
            try {
                initializing.set(true);
                removeScoreboardNow();
                scoreboard = template.newScoreboard(this);
                scoreboard.initialize();
            } finally {
                initializing.set(false);
            }
            return;
        }

        //Update the existing scoreboard
        if (hasScoreboard()) {
            if (hasTemporaryScoreboard()) {
                tickTemporaryScoreboard();
                // With a stay time of 3, the three calls after the build take ticksLeft to 2, 1
                // and 0. The third one queues the world's board without updating the temporary
                // one, and the next call builds the replacement.
                if (ticksLeft == 0) {
                    switchScoreboard(player.getWorld());
                    return;
                }
            }
            scoreboard.update();
            return;
        }

        //Validate the current scoreboard: isValid drops a board whose objective is gone back to
        //UNINITIALIZED, and such a board is built again
        if (scoreboard != null) {
            if (!implementation.isValid(scoreboard) && scoreboard.getState() == ScoreboardState.UNINITIALIZED) {
                switchScoreboard(player.getWorld());
            }
            return;
        }

        //Something has gone wrong. Validate the scoreboard and re-add if necessary
        if (!implementation.hasScoreboard(player, scoreboard == null ? null : objectiveName)) {
            switchScoreboard(player.getWorld());
        }
    }

    private boolean shouldPause() {
        Player player = getPlayer();
        Objective objective = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            return false; // No need to worry racing with removeScoreboard when objective is null
        }
        if (objective.getName().equalsIgnoreCase(getObjectiveName())) {
            return false; // obviously we should not pause when objective equals to the expected value
        }
        return true;
    }

    public void removeScoreboard() {
        // Nothing is queued when no board is showing, so awaitingRemoval is set only while one
        // exists.
        if (!hasScoreboard()) {
            return;
        }
        awaitingRemoval = true;
    }

    /**
     * tickScoreboards calls this directly. Dropping the reference makes hasScoreboard false at
     * once.
     */
    public void removeScoreboardNow() {
        if (!hasScoreboard()) {
            return;
        }
        scoreboard.remove();
        scoreboard = null;
    }

    public Player getPlayer() {
        return player;
    }

    public String getObjectiveName() {
        return objectiveName;
    }

    public boolean isAwaitingRemoval() {
        return awaitingRemoval;
    }

    public boolean isScoreboardEnabled() {
        return scoreboardEnabled;
    }

    public boolean isPaused() {
        return paused;
    }
}

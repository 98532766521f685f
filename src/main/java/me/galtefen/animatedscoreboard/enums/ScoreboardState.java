package me.galtefen.animatedscoreboard.enums;

/**
 * Where a PlayerScoreboard stands in being built on the player's screen.
 */
public enum ScoreboardState {
    /**
     * PlayerScoreboard.remove sets the state back to UNINITIALIZED. Other changes come through
     * setState.
     */
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED
}

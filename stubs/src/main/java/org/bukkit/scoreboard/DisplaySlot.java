// Stand-in for the server API, written for this project.
package org.bukkit.scoreboard;

/**
 * Where an objective is shown.
 */
public enum DisplaySlot {
    BELOW_NAME, PLAYER_LIST, SIDEBAR
}

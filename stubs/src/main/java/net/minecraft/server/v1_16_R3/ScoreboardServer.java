// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** The server scoreboard; only the score packet action enum is needed. */
public class ScoreboardServer {

    public enum Action {
        CHANGE, REMOVE
    }
}

// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** Scoreboard criteria; only the render type enum is needed. */
public interface IScoreboardCriteria {

    enum EnumScoreboardHealthDisplay {
        INTEGER, HEARTS
    }
}

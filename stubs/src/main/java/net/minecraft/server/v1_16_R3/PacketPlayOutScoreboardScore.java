// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** Sets or removes entry {@code a}'s score on objective {@code b} (null on REMOVE: every objective). */
public class PacketPlayOutScoreboardScore implements Packet<PlayerConnection> {

    private String a;
    private String b;
    private int c;
    private ScoreboardServer.Action d;

    public PacketPlayOutScoreboardScore() {
    }

    @Override
    public void a(PlayerConnection connection) {
        connection.handleScore(a, b, c, d);
    }
}

// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** Shows objective {@code b} in display slot {@code a} (1 = sidebar). */
public class PacketPlayOutScoreboardDisplayObjective implements Packet<PlayerConnection> {

    private int a;
    private String b;

    public PacketPlayOutScoreboardDisplayObjective() {
    }

    @Override
    public void a(PlayerConnection connection) {
        connection.handleDisplay(a, b);
    }
}

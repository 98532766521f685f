// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** Creates (mode 0), removes (1) or renames (2) an objective on the client. */
public class PacketPlayOutScoreboardObjective implements Packet<PlayerConnection> {

    private String a;
    private IChatBaseComponent b;
    private IScoreboardCriteria.EnumScoreboardHealthDisplay c;
    private int d;

    public PacketPlayOutScoreboardObjective() {
    }

    @Override
    public void a(PlayerConnection connection) {
        connection.handleObjective(a, b, d);
    }
}

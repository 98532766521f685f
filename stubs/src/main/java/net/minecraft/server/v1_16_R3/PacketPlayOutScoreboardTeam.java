// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Team packet; mode {@code i}: 0 create with players, 1 remove, 2 update info, 3 add players,
 * 4 remove players.
 */
public class PacketPlayOutScoreboardTeam implements Packet<PlayerConnection> {

    private String a = "";
    private IChatBaseComponent b;
    private IChatBaseComponent c;
    private IChatBaseComponent d;
    private String e = "always";
    private String f = "always";
    private EnumChatFormat g = EnumChatFormat.RESET;
    private Collection<String> h = new ArrayList<>();
    private int i;
    private int j;

    public PacketPlayOutScoreboardTeam() {
    }

    @Override
    public void a(PlayerConnection connection) {
        // Ignores the display name, visibility, collision rule and options.
        connection.handleTeam(a, c, d, g, h, i);
    }
}

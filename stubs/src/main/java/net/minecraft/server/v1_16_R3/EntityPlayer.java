// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

import java.util.UUID;

/** A server-side player with its network connection. */
public class EntityPlayer {

    // Public: the plug-in reads it by type without setAccessible.
    public PlayerConnection playerConnection;
    private final String name;
    private final UUID uuid;

    public EntityPlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
        // Unlike on the real server, the connection exists from construction.
        this.playerConnection = new PlayerConnection(this);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueID() {
        return uuid;
    }
}

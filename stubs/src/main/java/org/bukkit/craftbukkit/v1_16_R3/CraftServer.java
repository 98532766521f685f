// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.util.UUID;

import org.bukkit.World;

/** The v1_16_R3 server: its players have an NMS handle with a packet connection. */
public class CraftServer extends org.bukkit.craftbukkit.CraftServer {

    public CraftServer(File serverFolder) {
        super(serverFolder);
    }

    @Override
    public org.bukkit.craftbukkit.entity.CraftPlayer createPlayer(String name, UUID uuid, World world) {
        return new org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer(this, name, uuid, world);
    }
}

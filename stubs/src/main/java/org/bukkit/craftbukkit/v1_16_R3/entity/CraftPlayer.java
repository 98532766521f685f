// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.PlayerConnection;

import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;

/** A v1_16_R3 player; its sidebar is the packet-built one when packets put one there. */
public class CraftPlayer extends org.bukkit.craftbukkit.entity.CraftPlayer {

    private final EntityPlayer handle;

    public CraftPlayer(CraftServer server, String name, UUID uuid, World world) {
        super(server, name, uuid, world);
        this.handle = new EntityPlayer(name, uuid);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getSidebarTitle() {
        String title = handle.playerConnection.getSidebarTitle();
        return title != null ? title : super.getSidebarTitle();
    }

    @Override
    public List<Map.Entry<String, Integer>> getSidebarRows() {
        PlayerConnection connection = handle.playerConnection;
        return connection.getSidebarTitle() != null ? connection.getSidebarRows() : super.getSidebarRows();
    }
}

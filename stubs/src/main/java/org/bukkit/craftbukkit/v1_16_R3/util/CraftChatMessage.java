// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package org.bukkit.craftbukkit.v1_16_R3.util;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;

/** Converts legacy text to chat components. */
public final class CraftChatMessage {

    private CraftChatMessage() {
    }

    /** One component holding the whole text, § colour codes kept as they are. */
    public static IChatBaseComponent[] fromString(String message) {
        // CraftBukkit instead parses the codes into styles and gives one component per line.
        return new IChatBaseComponent[] {new ChatComponentText(message)};
    }
}

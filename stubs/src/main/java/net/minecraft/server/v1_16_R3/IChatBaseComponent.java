// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** A chat component; {@code getString()} is its full text, colour codes included. */
public interface IChatBaseComponent {

    String getString();
}

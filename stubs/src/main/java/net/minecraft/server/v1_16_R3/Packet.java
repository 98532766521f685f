// Stand-in for the server's versioned classes (v1_16_R3), written for this project.
package net.minecraft.server.v1_16_R3;

/** A packet sent to a client; {@code a} applies it to the receiving side. */
public interface Packet<T> {

    void a(T listener);
}

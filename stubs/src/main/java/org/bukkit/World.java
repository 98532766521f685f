// Stand-in for the server API, written for this project.
package org.bukkit;

/**
 * A world of the server.
 */
public interface World {

    String getName();
}

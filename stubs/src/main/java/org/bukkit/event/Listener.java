// Stand-in for the server API, written for this project.
package org.bukkit.event;

/**
 * Marks a class whose {@link EventHandler} methods listen to events.
 */
public interface Listener {
}

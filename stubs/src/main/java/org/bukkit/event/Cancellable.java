// Stand-in for the server API, written for this project.
package org.bukkit.event;

/**
 * An event that listeners can cancel.
 */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}

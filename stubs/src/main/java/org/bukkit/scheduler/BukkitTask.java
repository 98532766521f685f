// Stand-in for the server API, written for this project.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A scheduled task.
 */
public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    boolean isCancelled();

    void cancel();
}

// Stand-in for the server API, written for this project.
package org.bukkit.event;

/**
 * Listener priorities, called from LOWEST to MONITOR.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

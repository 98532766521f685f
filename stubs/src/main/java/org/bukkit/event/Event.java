// Stand-in for the server API, written for this project.
package org.bukkit.event;

/**
 * Something that happened on the server. Each concrete event class keeps a static
 * {@link HandlerList}, returned by getHandlers() and by a static getHandlerList().
 */
public abstract class Event {

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}

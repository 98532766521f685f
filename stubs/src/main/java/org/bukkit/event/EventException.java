// Stand-in for the server API, written for this project.
package org.bukkit.event;

/**
 * Wraps what a listener threw.
 */
public class EventException extends Exception {

    private static final long serialVersionUID = 1L;

    public EventException(Throwable cause) {
        super(cause);
    }

    public EventException(String message) {
        super(message);
    }

    public EventException(Throwable cause, String message) {
        super(message, cause);
    }
}

/*
 * Callback that EventCallListener hands every event to after dispatch.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import org.bukkit.event.Event;

public abstract class CallListener {

    public abstract void onCall(Event event);
}

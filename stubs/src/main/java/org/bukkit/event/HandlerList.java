// Stand-in for the server API, written for this project.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The listeners of one event class, by priority.
 */
public class HandlerList {

    private static final List<HandlerList> ALL = new ArrayList<HandlerList>();

    private final Map<EventPriority, List<RegisteredListener>> slots =
            new EnumMap<EventPriority, List<RegisteredListener>>(EventPriority.class);

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            slots.put(priority, new ArrayList<RegisteredListener>());
        }
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** Every handler list created so far. */
    public static ArrayList<HandlerList> getHandlerLists() {
        synchronized (ALL) {
            return new ArrayList<HandlerList>(ALL);
        }
    }

    /** Removes the plugin's listeners from every handler list. */
    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(plugin);
        }
    }

    /** @throws IllegalStateException when this listener is already registered here */
    public synchronized void register(RegisteredListener listener) {
        List<RegisteredListener> slot = slots.get(listener.getPriority());
        if (slot.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        slot.add(listener);
    }

    public synchronized void unregister(RegisteredListener listener) {
        for (List<RegisteredListener> slot : slots.values()) {
            slot.remove(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> slot : slots.values()) {
            slot.removeIf(registered -> registered.getListener() == listener);
        }
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> slot : slots.values()) {
            slot.removeIf(registered -> registered.getPlugin() == plugin);
        }
    }

    /** The listeners in call order: by priority, then in order of registration. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> all = new ArrayList<RegisteredListener>();
        for (List<RegisteredListener> slot : slots.values()) {
            all.addAll(slot);
        }
        return all.toArray(new RegisteredListener[0]);
    }
}

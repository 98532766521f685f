// Stand-in for the server API, written for this project.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Knows the loaded plugins and dispatches events to their listeners.
 */
public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    /** Adds a loaded plugin (the host does this before enabling it). */
    public synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    public synchronized Plugin getPlugin(String name) {
        return name == null ? null : plugins.get(name.toLowerCase());
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * Registers every public method of the listener that is marked {@link EventHandler} and takes
     * one event, on the handler list of that event class.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and the plugin does not need to be enabled. Bukkit also
        // takes non-public methods declared in the listener's class, and throws for a disabled
        // plugin.
        for (final Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            final Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                plugin.getLogger().severe(plugin.getName() + " tried to register an invalid EventHandler method " + method);
                continue;
            }
            HandlerList handlers;
            try {
                handlers = handlerListOf(params[0]);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().severe(plugin.getName() + " cannot listen to " + params[0].getName() + ": " + e.getMessage());
                continue;
            }
            method.setAccessible(true);
            EventExecutor executor = (target, event) -> {
                if (!params[0].isInstance(event)) {
                    return;
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new EventException(e);
                }
            };
            handlers.register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    /** The static getHandlerList() of the event class or of its nearest superclass that has one. */
    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null && Event.class.isAssignableFrom(type); type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot get the handler list of " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("Event " + eventClass.getName() + " has no static getHandlerList()");
    }

    /** Calls the listeners of enabled plugins in priority order; what a listener throws is logged. */
    public void callEvent(Event event) {
        for (RegisteredListener registered : event.getHandlers().getRegisteredListeners()) {
            Plugin plugin = registered.getPlugin();
            if (!plugin.isEnabled()) {
                continue;
            }
            try {
                registered.callEvent(event);
            } catch (Throwable e) {
                Throwable cause = e instanceof EventException && e.getCause() != null ? e.getCause() : e;
                plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + plugin.getName(), cause);
            }
        }
    }
}

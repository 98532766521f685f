/*
 * Stands in for the server's plugin manager so that every called event can also be observed. Each
 * PluginManager method forwards unchanged to the SimplePluginManager the server held when this
 * class was initialized. The only addition is in callEvent, which passes the event to the
 * CallListener given at construction after normal dispatch. TriggerHandler.listen creates an
 * instance before swapping it into the server, so the static delegate captures the server's own
 * manager, not a wrapper.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.io.File;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.UnknownDependencyException;

public class EventCallListener implements PluginManager {

    /**
     * Set once, at class initialization, from whatever plugin manager the server holds then, and
     * shared by all instances. The cast throws ClassCastException if that manager is not a
     * SimplePluginManager.
     */
    private static final SimplePluginManager simplePluginManager = (SimplePluginManager) Bukkit.getServer().getPluginManager();
    /**
     * Receives each event after the delegate has dispatched it; set only by the constructor.
     */
    private CallListener callListener;

    @Override
    public void addPermission(Permission perm) {
        // Permission changes go to the delegate, so they take effect server-wide, just as they
        // would without the wrapper.
        simplePluginManager.addPermission(perm);
    }

    @Override
    public void callEvent(Event event) throws IllegalStateException {
        // Registered listeners run first, so onCall sees the event after other plugins have
        // handled it, including any cancellation they set.
        simplePluginManager.callEvent(event);
        // Not reached if the delegate call throws, because the exception leaves this method first.
        callListener.onCall(event);
    }

    @Override
    public void clearPlugins() {
        simplePluginManager.clearPlugins();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        simplePluginManager.disablePlugin(plugin);
    }

    @Override
    public void disablePlugins() {
        simplePluginManager.disablePlugins();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        simplePluginManager.enablePlugin(plugin);
    }

    @Override
    public Set<Permissible> getDefaultPermSubscriptions(boolean op) {
        return simplePluginManager.getDefaultPermSubscriptions(op);
    }

    @Override
    public Set<Permission> getDefaultPermissions(boolean op) {
        return simplePluginManager.getDefaultPermissions(op);
    }

    @Override
    public Permission getPermission(String name) {
        return simplePluginManager.getPermission(name);
    }

    @Override
    public Set<Permissible> getPermissionSubscriptions(String permission) {
        return simplePluginManager.getPermissionSubscriptions(permission);
    }

    @Override
    public Set<Permission> getPermissions() {
        return simplePluginManager.getPermissions();
    }

    @Override
    public Plugin getPlugin(String name) {
        // Lookups read the delegate's state, so they return the same results whether or not this
        // wrapper is installed.
        return simplePluginManager.getPlugin(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return simplePluginManager.getPlugins();
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return simplePluginManager.isPluginEnabled(name);
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return simplePluginManager.isPluginEnabled(plugin);
    }

    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException, UnknownDependencyException {
        // Checked exceptions from loading pass through unchanged.
        return simplePluginManager.loadPlugin(file);
    }

    @Override
    public Plugin[] loadPlugins(File directory) {
        return simplePluginManager.loadPlugins(directory);
    }

    @Override
    public void recalculatePermissionDefaults(Permission permission) {
        simplePluginManager.recalculatePermissionDefaults(permission);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin) {
        // Registration goes to the delegate, which keeps the listener lists; this wrapper holds no
        // listener state of its own.
        simplePluginManager.registerEvent(event, listener, priority, executor, plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        simplePluginManager.registerEvent(event, listener, priority, executor, plugin, ignoreCancelled);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        simplePluginManager.registerEvents(listener, plugin);
    }

    @Override
    public void registerInterface(Class<? extends PluginLoader> loader) throws IllegalArgumentException {
        simplePluginManager.registerInterface(loader);
    }

    @Override
    public void removePermission(Permission perm) {
        simplePluginManager.removePermission(perm);
    }

    @Override
    public void removePermission(String name) {
        simplePluginManager.removePermission(name);
    }

    @Override
    public void subscribeToDefaultPerms(boolean op, Permissible permissible) {
        simplePluginManager.subscribeToDefaultPerms(op, permissible);
    }

    @Override
    public void subscribeToPermission(String permission, Permissible permissible) {
        simplePluginManager.subscribeToPermission(permission, permissible);
    }

    @Override
    public void unsubscribeFromDefaultPerms(boolean op, Permissible permissible) {
        simplePluginManager.unsubscribeFromDefaultPerms(op, permissible);
    }

    @Override
    public void unsubscribeFromPermission(String permission, Permissible permissible) {
        simplePluginManager.unsubscribeFromPermission(permission, permissible);
    }

    @Override
    public boolean useTimings() {
        return simplePluginManager.useTimings();
    }

    /**
     * callListener has to be non-null, because callEvent invokes it on every event without
     * checking.
     */
    public EventCallListener(CallListener callListener) {
        this.callListener = callListener;
    }
}

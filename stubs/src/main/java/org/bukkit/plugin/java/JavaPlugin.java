// Stand-in for the server API, written for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base class of a plugin's main class. The server calls {@link #init} once, then enables it.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor, TabCompleter {

    private static final Map<Class<?>, JavaPlugin> LOADED = new ConcurrentHashMap<Class<?>, JavaPlugin>();

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private volatile boolean enabled;

    /**
     * Gives the plugin its server, description and data folder, and makes it the loaded instance
     * of its class. The logger, named after the plugin, hands its records to the server's logger.
     */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // Records pass to the server's logger unchanged. Bukkit's plugin logger prefixes each
        // message with the plugin's name in brackets.
        this.logger = new Logger(description.getName(), null) {
        };
        logger.setParent(server.getLogger());
        LOADED.put(getClass(), this);
    }

    /** The loaded instance of that plugin class. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // A class not yet initialized gives IllegalArgumentException here; Bukkit throws
        // IllegalStateException for it.
        JavaPlugin plugin = LOADED.get(type);
        if (plugin == null) {
            throw new IllegalArgumentException(type.getName() + " is not a loaded plugin");
        }
        return type.cast(plugin);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Marks the plugin enabled and calls onEnable, or marks it disabled and calls onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    /** A resource of the plugin's jar (here the classpath), or null when absent. */
    public InputStream getResource(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("Filename must not be null");
        }
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public String toString() {
        return description == null ? getClass().getName() : description.getFullName();
    }
}

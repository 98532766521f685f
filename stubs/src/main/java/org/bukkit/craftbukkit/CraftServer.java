// Stand-in for the server API, written for this project.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.StringUtil;

/**
 * The stand-in server, all in memory: worlds, online players, plugins with their commands, the
 * scheduler and the scoreboards. The thread that creates it or calls {@link #tick()} is the
 * primary thread. Player and console messages go to {@link #setOut(PrintStream) its output}.
 */
public class CraftServer implements Server {

    static {
        // The server's own events exist from the start, so their handler lists are listed.
        PlayerJoinEvent.getHandlerList();
        PlayerQuitEvent.getHandlerList();
        PlayerChangedWorldEvent.getHandlerList();
    }

    private final File serverFolder;
    private final Logger logger = new Logger("", null) {
    };
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<UUID, CraftPlayer>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            printMessage(this, message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private volatile Thread primaryThread = Thread.currentThread();
    private volatile PrintStream out = System.out;

    public CraftServer(File serverFolder) {
        this.serverFolder = serverFolder;
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        getWorld("world");
    }

    public File getServerFolder() {
        return serverFolder;
    }

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public String getVersion() {
        // These version strings are fixed here; a real server reports its own build.
        return "stand-in (MC: 1.16.5)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    /** The server's logger (named ""); plugin loggers hand their records to it. */
    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    /** Prints one line of output, with the section sign written as '&amp;'. */
    public void print(String text) {
        out.println(text.replace(ChatColor.COLOR_CHAR, '&'));
    }

    /** Prints a message sent to the sender, each of its lines as "[name] text". */
    public void printMessage(CommandSender receiver, String message) {
        for (String line : String.valueOf(message).split("\n", -1)) {
            print("[" + receiver.getName() + "] " + line);
        }
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    /** Runs one server tick on the calling thread, which becomes the primary thread. */
    public void tick() {
        primaryThread = Thread.currentThread();
        scheduler.tick();
    }

    /** The world of that name (any case), created on first use. */
    @Override
    public synchronized World getWorld(String name) {
        if (name == null) {
            return null;
        }
        // An unknown name creates a world here, unlike Bukkit, which returns null for it.
        World world = worlds.get(name.toLowerCase());
        if (world == null) {
            world = new CraftWorld(name);
            worlds.put(name.toLowerCase(), world);
        }
        return world;
    }

    @Override
    public synchronized List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    @Override
    public synchronized Collection<? extends Player> getOnlinePlayers() {
        // This is a snapshot here; CraftBukkit returns an unmodifiable view that follows players
        // joining and leaving.
        return Collections.unmodifiableList(new ArrayList<CraftPlayer>(players.values()));
    }

    @Override
    public synchronized Player getPlayerExact(String name) {
        for (CraftPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Makes a player object of this server (the versioned server makes its own kind). */
    public CraftPlayer createPlayer(String name, UUID uuid, World world) {
        return new CraftPlayer(this, name, uuid, world);
    }

    /**
     * Brings a new player online in the world, with its offline-mode UUID, and fires
     * PlayerJoinEvent.
     *
     * @throws IllegalStateException when a player of that name is online
     */
    public CraftPlayer join(String name, String worldName) {
        if (getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CraftPlayer player = createPlayer(name, uuid, getWorld(worldName));
        player.setOnline(true);
        synchronized (this) {
            players.put(uuid, player);
        }
        pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        return player;
    }

    /** Fires PlayerQuitEvent, then takes the player offline and off the server. */
    public void quit(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        player.setOnline(false);
        synchronized (this) {
            players.remove(player.getUniqueId());
        }
    }

    /** Moves the player and fires PlayerChangedWorldEvent; false when it is already there. */
    public boolean changeWorld(CraftPlayer player, World to) {
        World from = player.getWorld();
        if (from == to) {
            return false;
        }
        player.setWorld(to);
        pluginManager.callEvent(new PlayerChangedWorldEvent(player, from));
        return true;
    }

    /**
     * Loads and enables a plugin: gives it its description, this server and the data folder
     * plugins/&lt;name&gt;, registers its commands, then enables it. What onEnable throws is logged
     * and leaves the plugin disabled.
     */
    public void enablePlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(new File(serverFolder, "plugins"), description.getName()));
        pluginManager.addPlugin(plugin);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), entry.getValue(), plugin);
            synchronized (this) {
                // Only bare labels and aliases are registered here; Bukkit also registers each one
                // as pluginname:label.
                commands.putIfAbsent(command.getName().toLowerCase(), command);
                for (String alias : command.getAliases()) {
                    commands.putIfAbsent(alias.toLowerCase(), command);
                }
            }
        }
        plugin.getLogger().info("Enabling " + description.getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + description.getFullName(), e);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable (what it throws is logged) and removes the plugin's listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        // Only listeners are removed here; Bukkit's plugin manager also cancels the plugin's
        // scheduled tasks on disable.
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public synchronized PluginCommand getPluginCommand(String name) {
        return name == null ? null : commands.get(name.toLowerCase());
    }

    /**
     * Runs a command line ("label arg1 arg2") as the sender; false when no command has that label.
     * What the command throws is logged and reported to the sender.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while running this command.");
        }
        return true;
    }

    /**
     * The completions of a command line; the last argument may be empty. Without a space the
     * command labels that match are offered. Null when no command has that label.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        if (words.length == 1) {
            synchronized (this) {
                return StringUtil.copyPartialMatches(words[0], new TreeSet<String>(commands.keySet()), new ArrayList<String>());
            }
        }
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return null;
        }
        try {
            return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception tab-completing '" + commandLine + "'", e);
            return new ArrayList<String>();
        }
    }
}

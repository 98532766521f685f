package me.galtefen.animatedscoreboard;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.commands.AnimatedScoreboardCommand;
import me.galtefen.animatedscoreboard.config.PluginConfig;
import me.galtefen.animatedscoreboard.config.TriggerConfig;
import me.galtefen.animatedscoreboard.core.PlaceholderHandler;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplateBuilder;
import me.galtefen.animatedscoreboard.objects.ScoreboardImplementation;
import me.galtefen.animatedscoreboard.objects.impl.BukkitImplementation;
import me.galtefen.animatedscoreboard.objects.impl.PacketImplementation;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerTriggerHandler;
import me.galtefen.animatedscoreboard.storage.FileStorage;
import me.galtefen.animatedscoreboard.storage.PlayerStorage;
import me.galtefen.animatedscoreboard.storage.SQLiteStorage;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads: it reads config.yml, sets up the storage and the way the sidebar is
 * written, loads the boards and triggers, and starts ticking the players' boards.
 */
public class AnimatedScoreboard extends JavaPlugin {

    private static AnimatedScoreboard instance;

    private PluginConfig configFile;
    private PlayerStorage playerStorage;
    private ScoreboardImplementation scoreboardImplementation;
    private PlaceholderHandler placeholderHandler;
    private PlayerScoreboardHandler scoreboardHandler;
    private PlayerTriggerHandler triggerHandler;

    @Override
    public void onEnable() {
        // Set before anything else, so getInstance is non-null for everything created below.
        instance = this;
        configFile = new PluginConfig(this, "config");
        // Storage is chosen after config.yml loads, because it reads the "storage" setting.
        playerStorage = loadStorage();
        scoreboardImplementation = loadImplementation();
        placeholderHandler = new PlaceholderHandler(configFile.getBoolean("placeholderapi", true));
        // The scoreboard handler must exist before the trigger handler, which is given it.
        scoreboardHandler = new PlayerScoreboardHandler(this);
        triggerHandler = new PlayerTriggerHandler(scoreboardHandler, this);
        loadScoreboards();
        // Loading the triggers also calls listen at its end, so events are hooked from here on.
        loadTriggers();
        new AnimatedScoreboardCommand(this).build();
        scoreboardHandler.init();
        // Players are loaded last, after the boards, triggers and commands are ready.
        scoreboardHandler.loadPlayers();
    }

    @Override
    public void onDisable() {
        triggerHandler.unlisten();
        scoreboardHandler.shutdown();
        playerStorage.close();
    }

    /**
     * Reads config.yml, the scoreboard files and the trigger files again, and gives every online
     * player its board again. The storage and the commands stay as they are.
     */
    public void reload() {
        configFile.reloadConfig();
        // The handler is rebuilt so that a changed "placeholderapi" setting takes effect.
        placeholderHandler = new PlaceholderHandler(configFile.getBoolean("placeholderapi", true));
        // The listener is removed before the triggers are cleared; loadTriggers below calls listen
        // again.
        triggerHandler.unlisten();
        triggerHandler.clear();
        scoreboardHandler.clearScoreboards();
        loadScoreboards();
        loadTriggers();
        scoreboardHandler.init();
        scoreboardHandler.loadPlayers();
    }

    /**
     * SQLite where asked for and its driver is there, else the YAML file. The other kind's data,
     * left from an earlier setting, is moved in.
     */
    private PlayerStorage loadStorage() {
        PlayerStorage sqlite = new SQLiteStorage();
        PlayerStorage file = new FileStorage();
        // A missing setting, or any value other than "sqlite" (case ignored), gives the file
        // storage. "sqlite" also falls back to the file storage when isValid is false.
        boolean useSqlite = "sqlite".equalsIgnoreCase(configFile.getString("storage", "file")) && sqlite.isValid(this);
        PlayerStorage storage = useSqlite ? sqlite : file;
        PlayerStorage other = useSqlite ? file : sqlite;

        storage.setup(this);
        // setup runs first so that the chosen storage can take the data imported from the other
        // one.
        if (other.exists(this)) {
            storage.importAll(other.clearAll(this));
        }
        log(Level.INFO, "Player settings are stored with {0}", storage.getClass().getSimpleName());
        return storage;
    }

    /**
     * Packets where the server's classes can be reached, else the Bukkit scoreboard API.
     */
    private ScoreboardImplementation loadImplementation() {
        try {
            // Building the packet implementation is the test: any exception or linkage error, such
            // as a missing server class, selects the Bukkit API.
            ScoreboardImplementation implementation = new PacketImplementation();
            log(Level.INFO, "Scoreboards are sent as packets");
            return implementation;
        } catch (Exception | LinkageError e) {
            log(Level.INFO, "Scoreboards use the Bukkit scoreboard API ({0})", e.toString());
            return new BukkitImplementation();
        }
    }

    private void loadScoreboards() {
        ConfigurationSection worlds = configFile.getConfigurationSection("worlds");
        if (worlds == null) {
            return;
        }
        for (String key : worlds.getKeys(false)) {
            try {
                new PlayerScoreboardTemplateBuilder(key, this).build();
            } catch (RuntimeException e) {
                // The message goes through MessageFormat, so ''{0}'' prints as 'world' for the key
                // world.
                log(Level.SEVERE, "Scoreboards of ''{0}'' not loaded: {1}", key, e.getMessage());
            }
        }
    }

    /**
     * Every .yml file in triggers/ is a trigger; an empty folder gets the bundled example, which is
     * not registered while it stays unchanged.
     */
    private void loadTriggers() {
        File folder = new File(getDataFolder(), "triggers");
        // listFiles returns null when the folder is missing or cannot be read.
        File[] files = folder.listFiles((directory, name) -> name.endsWith(".yml"));
        if (files == null || files.length == 0) {
            new TriggerConfig(this, "trigger");
            files = folder.listFiles((directory, name) -> name.endsWith(".yml"));
        }
        // Sorted so that triggers register in file-name order, which listFiles does not guarantee.
        Arrays.sort(files);
        for (File file : files) {
            try {
                TriggerConfig trigger = new TriggerConfig(this, file.getName());
                if (trigger.isDefaultFile()) {
                    continue;
                }
                triggerHandler.addTrigger(trigger.getEvent(), trigger.getScoreboardToTrigger(), trigger.getCondition(),
                        trigger.getStayTime(), trigger.getPlayerMethod(), trigger.resetOnTrigger());
            } catch (RuntimeException e) {
                log(Level.SEVERE, "Trigger ''{0}'' not loaded: {1}", file.getName(), e.getMessage());
            }
        }
        triggerHandler.listen();
    }

    /**
     * @param message the text, with {0}-style parameters
     */
    public void log(Level level, String message, Object... parameters) {
        // With no parameters the text is logged as is. With parameters it goes through
        // MessageFormat, so a single quote must be written twice.
        getLogger().log(level, message, parameters);
    }

    public static AnimatedScoreboard getInstance() {
        return instance;
    }

    public PluginConfig getConfigFile() {
        return configFile;
    }

    public PlayerStorage getPlayerStorage() {
        return playerStorage;
    }

    public ScoreboardImplementation getScoreboardImplementation() {
        return scoreboardImplementation;
    }

    public PlaceholderHandler getPlaceholderHandler() {
        return placeholderHandler;
    }

    public PlayerScoreboardHandler getScoreboardHandler() {
        return scoreboardHandler;
    }
}

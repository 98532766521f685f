package me.galtefen.animatedscoreboard.config;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Base for a YAML file in the plugin data folder, or in a subdirectory of it. Subclasses seed a
 * new file in loadFile and post-process the parsed result in loadConfig; load() calls them in that
 * order.
 */
public abstract class BasicConfig {

    protected final AnimatedScoreboard plugin;
    protected final String directoryName;
    protected final String fileName;
    protected YamlConfiguration configuration;
    // Set while the file on disk could not be read or parsed, so that no save overwrites it.
    private boolean unreadable;

    /**
     * Create a new Basic Config object
     * @param plugin - Plugin
     * @param fileName - Configuration file
     */
    public BasicConfig(AnimatedScoreboard plugin, String fileName) {
        this(plugin, null, fileName);
    }

    /**
     * Create a new Basic Config object
     * @param plugin - Plugin
     * @param directoryName - Directory
     * @param fileName - Configuration file
     */
    public BasicConfig(AnimatedScoreboard plugin, String directoryName, String fileName) {
        this.plugin = plugin;
        this.directoryName = directoryName;
        // Appends the extension when it is missing: "trigger" becomes "trigger.yml", while
        // "trigger.yml" stays as it is.
        this.fileName = fileName.endsWith(".yml") ? fileName : fileName.concat(".yml");
        // Runs from the constructor, so the subclass hooks execute before any subclass constructor
        // body. They must not rely on subclass fields.
        this.load();
    }

    /**
     * Load the config
     */
    public void load() {

        File directory = plugin.getDataFolder();

        // A null or empty directory name means the data folder root.
        if (this.directoryName != null && !this.directoryName.isEmpty()) {
            directory = new File(plugin.getDataFolder() + File.separator + directoryName);
        }

        // The result of mkdirs is not checked; a failure shows up later when the file is created.
        if (!directory.exists()) { directory.mkdirs(); }

        File configFile = new File(directory, this.fileName);
        // Captured before the file is created, so the hooks can tell whether this is a new file.
        boolean exists = configFile.exists();

        if (!exists) {
            try {
                // A creation failure only prints the stack trace, and loading continues.
                configFile.createNewFile();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs before parsing, so any defaults loadFile writes into a new file are what gets
        // parsed.
        loadFile(configFile, !exists);
        // Replaces the configuration object, so references obtained earlier from getConfiguration
        // no longer reflect the file after a reload. A file that cannot be parsed gives an empty
        // configuration, and the file is left as the user wrote it.
        this.configuration = new YamlConfiguration();
        try {
            this.configuration.load(configFile);
            this.unreadable = false;
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Cannot load " + configFile, e);
            this.unreadable = true;
        }
        loadConfig(this.configuration, !exists);
    }


    /**
     * Saves the configuration
     */
    public void saveConfig() {
        if (this.unreadable) {
            return;
        }

        File directory = plugin.getDataFolder();

        if (this.directoryName != null && !this.directoryName.isEmpty()) {
            directory = new File(plugin.getDataFolder() + File.separator + directoryName);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File configFile = new File(directory, this.fileName);

        // Errors are printed, not thrown, so callers cannot tell that a save failed. Nothing is
        // written while the file on disk could not be read.
        try {
            if (!configFile.exists()) {
                configFile.createNewFile();
            }

            this.configuration.save(configFile);
        }catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Get the filename without Extension
     * @return Without extension
     */
    public String getFileNameWithoutExtension() {
        // Only the last dot counts: "a.b.yml" gives "a.b". A name without a dot is returned whole.
        int index = this.fileName.lastIndexOf('.');

        if (index == -1) {
            return this.fileName;
        }

        return this.fileName.substring(0, index);
    }

    /**
     * Reload the config
     */
    public void reloadConfig() {
        load();
    }

    /**
     * Further load the file
     * @param configFile - The yml file
     * @param newFile - Boolean if this is a new file
     */
    public abstract void loadFile(File configFile, boolean newFile);

    /**
     * Further load the configuration
     * @param configuration - The yml config
     * @param newFile - Boolean if this is a new file
     */
    public abstract void loadConfig(YamlConfiguration configuration, boolean newFile);

    /**
     * Set a value in the configuration
     * @param path - The config path
     * @param value - Any object value
     */
    public void set(String path, Object value) {
        // Each call writes the whole file to disk at once.
        this.configuration.set(path, value);
        saveConfig();
    }

    /**
     * Check if configuration has path
     * @param path - Configuration path
     * @return boolean
     */
    public boolean contains(String path) {
        return this.configuration.contains(path);
    }

    /**
     * Check if value in configuration is a List
     * @param path - Configuration path
     * @return boolean
     */
    public boolean isList(String path) {
        return this.configuration.isList(path);
    }

    /**
     * Get Int from config
     * @param path - Config Path
     * @return int
     */
    public int getInt(String path) {
        return this.configuration.getInt(path);
    }

    /**
     * Get Int from config with default value
     * @param path - Config Path
     * @param defaultValue - Default value
     * @return int
     */
    public int getInt(String path, int defaultValue) {
        return this.configuration.getInt(path, defaultValue);
    }

    /**
     * Get a string value from config
     * @param path - Config Path
     * @return string
     */
    public String getString(String path) {
        return this.configuration.getString(path);
    }

    /**
     * Get a string value from config with default value
     * @param path - Config Path
     * @param defaultValue - Default Value
     * @return string
     */
    public String getString(String path, String defaultValue) {
        return this.configuration.getString(path, defaultValue);
    }

    /**
     * Get a boolean from the config
     * @param path - Config path
     * @return boolean
     */
    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }

    /**
     * Get a boolean with default value from the config
     * @param path - Config path
     * @param defaultValue - Boolean default value
     * @return boolean
     */
    public boolean getBoolean(String path, boolean defaultValue) {
        return configuration.getBoolean(path, defaultValue);
    }

    /**
     * Get an object value from the config
     * @param path - Config path
     * @return any object
     */
    public Object get(String path) {
        return configuration.get(path);
    }

    /**
     * Get an object value with an default value from the config
     * @param path - Config path
     * @param defaultValue - Any object
     * @return any object
     */
    public Object get(String path, Object defaultValue) {
        return configuration.get(path, defaultValue);
    }

    /**
     * Get a string list from the config
     * @param path - Config path
     * @return String list
     */
    public List<String> getStringList(String path) {
        return configuration.getStringList(path);
    }

    /**
     * Check if value in config is a config section
     * @param path - Config path
     * @return boolean
     */
    public boolean isConfigurationSection(String path) {
        return configuration.isConfigurationSection(path);
    }

    /**
     * Get a config section
     * @param path - Config path
     * @return Configuration section
     */
    public ConfigurationSection getConfigurationSection(String path) {
        return configuration.getConfigurationSection(path);
    }

    /**
     * Create a configuration section
     * @param path - Config path
     * @return Configuration section
     */
    public ConfigurationSection createSection(String path) {
        return configuration.createSection(path);
    }

    /**
     * Get the plugin
     * @return Plugin instance
     */
    public AnimatedScoreboard getPlugin() {
        return plugin;
    }

    /**
     * Get the directory name
     * @return String
     */
    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * Get the file name
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Get the configuration object
     * @return YamlConfiguration
     */
    public YamlConfiguration getConfiguration() {
        return configuration;
    }
}

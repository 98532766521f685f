package me.galtefen.animatedscoreboard.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file in the plugin data folder; every mutating call writes the file straight back
 * to disk.
 */
public class Config implements IConfig {

    private YamlConfiguration config;
    private File configFile;
    private String name;
    private AnimatedScoreboard plugin;
    // Set while the file on disk could not be read or parsed, so that no save overwrites it.
    private boolean unreadable;

    public Config(AnimatedScoreboard plugin, String name) {
        this.plugin = plugin;
        this.name = name;
        this.configFile = new File(plugin.getDataFolder(), name + ".yml");
        this.config = this.loadFile();
        //Load defaults
        try {
            try (InputStream inputStream = plugin.getResource(name + ".yml")) {
                if (inputStream != null) {
                    try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                        YamlConfiguration defaultsConfig = YamlConfiguration.loadConfiguration(reader);
                        // Only top-level keys are merged, so a key already in the user's file
                        // keeps its whole subtree even if the bundled default has more children.
                        for (String key : defaultsConfig.getKeys(false)) {
                            if (!this.config.contains(key)) {
                                this.config.set(key, defaultsConfig.get(key));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Saving here writes the merged defaults out, creating the file on first run; a file
        // that could not be read is left as it is.
        this.saveConfig();
    }

    @Override
    public void saveConfig() {
        if (this.unreadable) {
            return;
        }
        try {
            this.config.save(this.configFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadConfig() {
        // Rebuilds from disk only; bundled defaults are not merged again on reload.
        this.configFile = new File(plugin.getDataFolder(), name + ".yml");
        this.config = this.loadFile();
        this.saveConfig();
    }

    // A missing file gives an empty configuration; one that cannot be read or parsed also does,
    // and marks the file unreadable until a later load succeeds.
    private YamlConfiguration loadFile() {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(this.configFile);
            this.unreadable = false;
        } catch (FileNotFoundException e) {
            this.unreadable = false;
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            this.unreadable = true;
        }
        return configuration;
    }

    @Override
    public void set(String path, Object value) {
        // Each set saves the whole file, so many updates in a row each cost a full write.
        this.config.set(path, value);
        this.saveConfig();
    }

    @Override
    public boolean contains(String path) {
        return this.config.contains(path);
    }

    @Override
    public int getInt(String path) {
        return this.config.getInt(path);
    }

    @Override
    public String getString(String path) {
        return this.config.getString(path);
    }

    @Override
    public boolean getBoolean(String path) {
        return this.config.getBoolean(path);
    }

    @Override
    public Object get(String path) {
        return this.config.get(path);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = this.config.createSection(path);
        this.saveConfig();
        return section;
    }

    @Override
    public YamlConfiguration getConfig() {
        return config;
    }

}

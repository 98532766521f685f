// Stand-in for the server API, written for this project.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A configuration read from and written to YAML; nested maps are sections.
 */
public class YamlConfiguration extends ConfigurationSection {

    /** Replaces the contents with the YAML text; an empty text gives an empty configuration. */
    public void loadFromString(String contents) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        if (loaded != null && !(loaded instanceof Map)) {
            // Bukkit throws InvalidConfigurationException for this and for YAML syntax errors.
            throw new IllegalArgumentException("Top level is not a map");
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        if (loaded != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                set(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    public void load(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int read; (read = reader.read(buffer)) > 0;) {
            text.append(buffer, 0, read);
        }
        loadFromString(text.toString());
    }

    public void load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /** The contents as block-style YAML; "" when empty. */
    public String saveToString() {
        Map<String, Object> map = toMap();
        if (map.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setAllowUnicode(true);
        options.setWidth(Integer.MAX_VALUE);
        return new Yaml(options).dump(map);
    }

    /** Writes the YAML to the file, creating its folders. */
    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    /** The file's configuration; a missing or broken file gives an empty one (broken is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException e) {
            return config;
        } catch (Exception e) {
            logger().log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    /** The reader's configuration; broken YAML gives an empty one (logged). */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (Exception e) {
            logger().log(Level.SEVERE, "Cannot load configuration from stream: " + e.getMessage());
        }
        return config;
    }

    private static Logger logger() {
        return Bukkit.getServer() != null ? Bukkit.getLogger() : Logger.getLogger(YamlConfiguration.class.getName());
    }
}

/*
 * Main plugin configuration stored directly in the data folder. A newly created file is filled
 * from the bundled resource of the same name. On later loads, top-level keys that are in the
 * bundled copy but missing from the file are added and the file is saved.
 */
package me.galtefen.animatedscoreboard.config;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginConfig extends BasicConfig {

    public PluginConfig(AnimatedScoreboard plugin, String name) {
        super(plugin, name);
    }

    @Override
    public void loadConfig(YamlConfiguration configuration, boolean newFile) {
        // A new file was just copied from the resource, so there is nothing to merge.
        if (newFile) {
            return;
        }
        //Make sure the config file has all new values
        try (InputStream inputStream = plugin.getResource(this.fileName)){
            if (inputStream != null) {
                try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                    YamlConfiguration defaultsConfig = YamlConfiguration.loadConfiguration(reader);
                    boolean changes = false;

                    // getKeys(false) gives only top-level keys. If a top-level section already
                    // exists but lacks a nested key from the bundled copy, that key is not added.
                    for (String key : defaultsConfig.getKeys(false)) {
                        if (!configuration.contains(key)) {
                            configuration.set(key, defaultsConfig.get(key));
                            changes = true;
                        }
                    }

                    // The file is saved only when a key was added, so an up-to-date file is not
                    // rewritten.
                    if (changes) {
                        this.saveConfig();
                    }
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFile(File configFile, boolean newFile) {
        if (!newFile) {
            return;
        }

        try (InputStream in = plugin.getResource(this.fileName)) {
            if (in != null) {
                try (OutputStream out = new FileOutputStream(configFile)) {
                    ByteStreams.copy(in, out);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package me.galtefen.animatedscoreboard.objects;

import java.util.List;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.config.Config;
import me.galtefen.animatedscoreboard.config.ScoreboardConfig;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;

public class WorldDelay implements Runnable {
    /**
     * World name captured at scheduling time; also the suffix of the config path read when the
     * task runs.
     */
    private String key;
    public WorldDelay(String world) {
        this.key = world;
    }

    @Override
    public void run() {
        World world = Bukkit.getWorld(key);
        Main instance = Main.getInstance();
        // The config is consulted when the task fires, not when it was scheduled.
        Config configFile = Main.getInstance().getConfigFile();
        if (world == null) {
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
            instance.log(Level.WARNING, "World not found exception:");
            instance.log(Level.WARNING, "Could still not find a world with the name '" + key + "'!");
            // No new task is scheduled, so a world that loads later gets no scoreboard from this
            // path.
            instance.log(Level.WARNING, "Not trying again...");
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
        } else {
            // The success notice is also logged at WARNING level, so it appears next to the
            // earlier failure block.
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
            instance.log(Level.WARNING, "Found a world after retrying:");
            instance.log(Level.WARNING, "Found the world with the name '" + key + "'!");
            instance.log(Level.WARNING, "Scoreboard enabling in that world now...");
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
            // Resolves the config the same way as ScoreboardBuilder.build: a string names one file
            // with a trailing ".yml" stripped, and a list names several.
            if (configFile.get("worlds." + key) instanceof String && !configFile.getConfig().isList("worlds." + key)) {
                String file = configFile.getString("worlds." + key).replaceAll("\\.yml$", "");
                build(world, file);
            } else if (configFile.get("worlds." + key) instanceof List) {
                List<String> files = configFile.getConfig().getStringList("worlds." + key);
                build(world, files);
            }
        }
    }

    private void build(World world, String file) {
        // Same permission lookup as the builder: null means the board is set without a permission.
        String permission = Main.getInstance().getConfigFile().getString("permissions." + file);
        if (permission == null) {
            Main.getInstance().getScoreboardHandler().setScoreboard(world, new ScoreboardConfig(file));
        } else {
            Main.getInstance().getScoreboardHandler().setScoreboardWithPermission(world, new ScoreboardConfig(file), permission);
        }
    }

    private void build(World world, List<String> files) {
        for (String file : files) {
            build(world, file);
        }
    }
}

package me.galtefen.animatedscoreboard.objects;

import java.util.List;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.config.Config;
import me.galtefen.animatedscoreboard.config.ScoreboardConfig;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;

public class ScoreboardBuilder {
    /**
     * World name, used both for Bukkit.getWorld and as the suffix of the worlds. config path.
     */
    private String key;
    public ScoreboardBuilder(String key){
        this.key = key;
    }

    public void build() {
        Config configFile = Main.getInstance().getConfigFile();
        World world = Bukkit.getWorld(key);
        Main instance = Main.getInstance();
        if (world == null) {
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
            instance.log(Level.WARNING, "World not found exception:");
            instance.log(Level.WARNING, "Cannot find a world with the name '" + key + "'!");
            instance.log(Level.WARNING, "Will try again in 15 seconds...");
            instance.log(Level.WARNING, StringUtils.repeat('-', 32));
            WorldDelay delay = new WorldDelay(key);
            // 300 ticks is 15 seconds at the normal 20 ticks per second, which matches the log
            // message; the retry is scheduled once.
            Bukkit.getScheduler().runTaskLater(Main.getInstance(), delay, 300L);
        } else {
            if (configFile.get("worlds." + key) instanceof String && !configFile.getConfig().isList("worlds." + key)) {
                // Only a single file name has a trailing ".yml" stripped; list entries are passed
                // on as written.
                String file = configFile.getString("worlds." + key).replaceAll("\\.yml$", "");
                build(world, file);
            } else if (configFile.get("worlds." + key) instanceof List) {
                List<String> files = configFile.getConfig().getStringList("worlds." + key);
                build(world, files);
            }
        }
    }

    private void build(World world, String file) {
        // Example: file "main" looks up permissions.main; a missing key yields null, and the board
        // is set without a permission.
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

/*
 * Keeps each player's scoreboard on/off flag in a YAML config under the path enabled.<uuid>,
 * through PluginConfig. setup must run first, because the flag calls, close and importAll all use
 * the config it creates. clearAll and importAll move flags between storages: clearAll reads
 * playerdata.yml in the data folder directly and then deletes it.
 */
package me.galtefen.animatedscoreboard.storage;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PluginConfig;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileStorage implements PlayerStorage {

	private PluginConfig playerConfig;

	@Override
	public boolean setup(AnimatedScoreboard plugin) {
		this.playerConfig = new PluginConfig(plugin, "playerdata");
		return true;
	}

	@Override
	public CompletableFuture<Boolean> isScoreboardEnabled(UUID uuid) {
		// Runs on CompletableFuture's default executor. A player with no stored entry defaults to
		// true, so the board is on.
		return CompletableFuture
				.supplyAsync(() -> this.playerConfig.getBoolean("enabled." + uuid, true));
	}

	@Override
	public void setScoreboardEnabled(UUID uuid, boolean enabled) {
		// Nothing is returned, so the caller cannot wait for the write or see a failure. The file
		// is written only by close and importAll.
		CompletableFuture
				.runAsync(() -> this.playerConfig.set("enabled." + uuid, enabled));
	}

	@Override
	public void close() {
		this.playerConfig.saveConfig();
	}

	@Override
	public boolean isValid(AnimatedScoreboard plugin) {
		// Always valid, since it needs no driver or outside service.
		return true;
	}

	@Override
	public boolean exists(AnimatedScoreboard plugin) {
		return new File(plugin.getDataFolder(), "playerdata.yml").exists();
	}

	/**
	 * Returns every stored flag, then deletes the file. Returns an empty map when the file is
	 * missing or has no "enabled" section, and keeps a file that cannot be read. A key that is not
	 * a UUID makes UUID.fromString throw.
	 */
	@Override
	public Map<UUID, Boolean> clearAll(AnimatedScoreboard plugin) {
		File file = new File(plugin.getDataFolder(), "playerdata.yml");
		if(!file.exists()) {
			return Collections.emptyMap();
		}

		YamlConfiguration configuration = new YamlConfiguration();
		try {
			configuration.load(file);
		} catch (Exception e) {
			plugin.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
			return Collections.emptyMap();
		}
		if(!configuration.contains("enabled") || !configuration.isConfigurationSection("enabled")) {
			file.delete();
			return Collections.emptyMap();
		}

		Map<UUID, Boolean> data = Maps.newHashMap();
		for(String key : configuration.getConfigurationSection("enabled").getKeys(false)) {
			UUID uuid = UUID.fromString(key);
			data.put(uuid, configuration.getBoolean("enabled." + uuid));
		}

		// Later calls on this instance that use playerConfig throw NullPointerException until
		// setup runs again.
		this.playerConfig = null;
		file.delete();
		return data;
	}

	@Override
	public void importAll(Map<UUID, Boolean> data) {
		for(Map.Entry<UUID, Boolean> entry : data.entrySet()) {
			// Each entry overwrites any flag already stored for that UUID. The file is then saved
			// once after the loop.
			this.playerConfig.set("enabled." + entry.getKey(), entry.getValue());
		}
		this.playerConfig.saveConfig();
	}
}

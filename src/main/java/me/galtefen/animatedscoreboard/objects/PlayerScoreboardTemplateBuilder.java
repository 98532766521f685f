package me.galtefen.animatedscoreboard.objects;

import java.util.List;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PluginConfig;
import me.galtefen.animatedscoreboard.enums.WorldOption;

/**
 * Registers the file or files listed under "worlds.<key>" in the plugin config with the scoreboard
 * handler, either under a world option or under a world name.
 */
public class PlayerScoreboardTemplateBuilder {
	
	private String key;
	private AnimatedScoreboard plugin;
	
	@SuppressWarnings("deprecation")
	public void build() {
		PluginConfig configFile = plugin.getConfigFile();
		
		for(WorldOption option : WorldOption.values()) {
			// A key that matches a WorldOption keyword, ignoring case, is registered only under
			// that option, never as a world name.
			if(option.getKeyWord().equalsIgnoreCase(key)) {
				// The value may be a single file name or a list of names. A trailing ".yml" is
				// removed from a single name before it is handed to the handler.
				if(configFile.get("worlds." + key) instanceof String && !configFile.isList("worlds." + key)) {
					build(option, configFile.getString("worlds." + key).replaceAll("\\.yml$", ""));
				}else if(configFile.isList("worlds." + key)) {
					build(option, configFile.getStringList("worlds." + key));
				}
				
				//An option was matched with the key already, no need to continue doing the rest
				return;
			}
		}
		
		// Any other key is treated as a world name. A value that is neither a string nor a list
		// registers nothing.
		if(configFile.get("worlds." + key) instanceof String && !configFile.isList("worlds." + key)) {
			build(key, configFile.getString("worlds." + key).replaceAll("\\.yml$", ""));
		}else if(configFile.isList("worlds." + key)) {
			build(key, configFile.getStringList("worlds." + key));
		}
	}
	
	private void build(WorldOption option, String file) {
		plugin.getScoreboardHandler().addTemplate(option, file);
	}
	
	private void build(WorldOption option, List<String>  files) {
		for(String file : files) {
			build(option, file);
		}
	}
	
	private void build(String key, String file) {
		plugin.getScoreboardHandler().addTemplate(key, file);
	}
	
	private void build(String key, List<String> files) {
		for(String file : files) {
			build(key, file);
		}
	}

	public PlayerScoreboardTemplateBuilder(String key, AnimatedScoreboard plugin) {
		this.key = key;
		this.plugin = plugin;
	}

}

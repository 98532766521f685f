/*
 * Template for boards that triggers show. It is built from a board config file. For each player,
 * newScoreboard builds a PlayerTriggerScoreboard whose lines come from calling newLine on each
 * template line for that player's Bukkit player.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

public class PlayerScoreboardTriggerTemplate extends PlayerScoreboardTemplate {

	public PlayerScoreboardTriggerTemplate(PlayerScoreboardFile config) {
		super(config, null);
	}
	
	@Override
	public PlayerScoreboard newScoreboard(ScoreboardPlayer player) {
		// The stream is sequential and collected to a list, so the new board keeps the template's
		// line order.
		return new PlayerTriggerScoreboard(plugin,
				getName(),
				player,
				super.getTemplate().stream()
					.map(line -> line.newLine(player.getPlayer()))
					.collect(Collectors.toList()));
	}
}

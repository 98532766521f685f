/*
 * A ScoreboardWorld used for a WorldOption key such as GLOBAL, with no added behaviour.
 */
package me.galtefen.animatedscoreboard.objects;

import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;

public class ScoreboardOption extends ScoreboardWorld {
	
	public ScoreboardOption(PlayerScoreboardHandler scoreboardHandler) {
		super(scoreboardHandler);
	}

}

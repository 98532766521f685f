/*
 * A scoreboard line that stands in for another line for a set time. It keeps the line it replaced
 * and a stay time that can be changed after construction.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.List;

import me.galtefen.animatedscoreboard.display.attribute.ConfigAttribute;

import org.bukkit.entity.Player;

public class PlayerScoreboardTemporaryLine extends PlayerScoreboardLine {

	//How long the new line will stay
	private long stayTime;

	/**
	 * The replaced line, fixed at construction and returned unchanged by getOldLine.
	 */
	private final PlayerScoreboardLine oldLine;
	
	public PlayerScoreboardTemporaryLine(Player player, int update, ConfigAttribute score, boolean random, List<PlayerScoreboardDisplayLine> lines, long stayTime, PlayerScoreboardLine oldLine) {
		super(player, update, score,  random, lines);
		this.stayTime = stayTime;
		this.oldLine = oldLine;
	}
	
	public long getStayTime() {
		return this.stayTime;
	}

	public PlayerScoreboardLine getOldLine() {
		return oldLine;
	}
	
	public void setStayTime(long time) {
		this.stayTime = time;
	}

}

/*
 * Holds the ordered template names for one world and picks the one to show a player. chooseBest
 * walks the names in insertion order and resolves each through the handler. It returns the first
 * template that needs no permission or whose permission the player has, or null when none
 * qualifies.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.ArrayList;
import java.util.List;

import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;

public class ScoreboardWorld {
	
	private final PlayerScoreboardHandler scoreboardHandler;
	/**
	 * Duplicates are kept. hasScoreboard matches names exactly, with case counted.
	 */
	private List<String> boards;
	
	public ScoreboardWorld(PlayerScoreboardHandler scoreboardHandler) {
		this.scoreboardHandler = scoreboardHandler;
		this.boards = new ArrayList<>();
	}
	
	public void addBoard(PlayerScoreboardTemplate board) {
		boards.add(board.getName());
	}
	
	public void addBoard(String name) {
		boards.add(name);
	}
	
	public boolean hasScoreboard(PlayerScoreboardTemplate board) {
		return hasScoreboard(board.getName());
	}
	
	public boolean hasScoreboard(String board) {
		return boards.contains(board);
	}
	
	public PlayerScoreboardTemplate chooseBest(ScoreboardPlayer player) {
		// A player with the board disabled gets null, and the switch methods treat null as nothing
		// to show.
		if(!player.isScoreboardEnabled())
		    return null;
		
		for(String name : boards) {
			PlayerScoreboardTemplate board = scoreboardHandler.getScoreboardByName(name);
			
			// Example: with boards ["vip", "default"], a player lacking vip's permission gets
			// "default".
			if((board.hasPermission() && player.getPlayer().hasPermission(board.getPermission())) || !board.hasPermission()) {
				return board;
			}
		}
		
		return null;
	}

	public void clearScoreboards() {
		this.boards.clear();
	}

	public PlayerScoreboardHandler getScoreboardHandler() {
		return scoreboardHandler;
	}

	public List<String> getBoards() {
		return boards;
	}
	
}

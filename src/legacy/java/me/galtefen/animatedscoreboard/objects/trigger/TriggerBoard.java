/*
 * A scoreboard shown on demand. switchBoard replaces a player's current board with this one by
 * building a fresh Bukkit scoreboard with a sidebar objective and rendering it. update redraws the
 * board for every player recorded in showed.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.config.ScoreboardConfig;
import me.galtefen.animatedscoreboard.objects.AnimatedBoard;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class TriggerBoard extends AnimatedBoard {

    public TriggerBoard(ScoreboardConfig config) {
        super(config);
    }

    public void switchBoard(Player player, Trigger trigger) {
        createScoreboard(player);
    }

    @Override
    public void createScoreboard(Player p) {
        Main.getInstance().getScoreboardHandler().remove(p);
        Main.getInstance().getScoreboardPlayer(p).setScoreboard(this);
        this.showed.add(p);
        // Each call makes a new scoreboard used only by this player, so no lines from the previous
        // board carry over and no other viewer shares it.
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective obj = board.getObjective(getName(p));
        if (obj == null) {
            obj = board.registerNewObjective(getName(p), "dummy");
        }

        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        p.setScoreboard(board);

        update(p);
    }

    public void update() {
        for (Player show : this.showed) {
            update(show);
        }
    }
}

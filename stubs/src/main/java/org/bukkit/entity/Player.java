// Stand-in for the server API, written for this project.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player on the server.
 */
public interface Player extends CommandSender {

    UUID getUniqueId();

    World getWorld();

    boolean isOnline();

    boolean isOp();

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    /** This player while online, else null. */
    Player getPlayer();
}

// Stand-in for the server API, written for this project.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The running server.
 */
public interface Server {

    String getName();

    String getVersion();

    String getBukkitVersion();

    Logger getLogger();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    Collection<? extends Player> getOnlinePlayers();

    /** True only on the thread that runs the server ticks. */
    boolean isPrimaryThread();

    World getWorld(String name);

    List<World> getWorlds();

    Player getPlayerExact(String name);

    /** A command declared in a plugin.yml, by name or alias; null when none. */
    PluginCommand getPluginCommand(String name);

    ConsoleCommandSender getConsoleSender();
}

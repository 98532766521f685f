// Stand-in for the server API, written for this project.
package org.bukkit.command;

/**
 * The server console; it holds every permission.
 */
public interface ConsoleCommandSender extends CommandSender {
}

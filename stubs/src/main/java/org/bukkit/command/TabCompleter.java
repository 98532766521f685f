// Stand-in for the server API, written for this project.
package org.bukkit.command;

import java.util.List;

/**
 * Completes the last argument of a command; null lets the server offer player names.
 */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}

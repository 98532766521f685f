// Stand-in for the server API, written for this project.
package org.bukkit.command;

/**
 * Anyone who can run commands: a player or the console.
 */
public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}

/*
 * Bridges Bukkit's command and tab-complete callbacks to the root SubCommand of a built tree. Each
 * execution starts with a fresh PlaceholderData, so values parsed in one invocation never carry
 * into the next.
 */
package me.galtefen.animatedscoreboard.commands.data;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MasterCommand implements CommandExecutor, TabCompleter {

    private final SubCommand parentCommand;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return this.parentCommand.routeCommand(sender, command, label, args, new PlaceholderData());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // All typed arguments are passed; the root decides how deep to route.
        return this.parentCommand.routeTab(sender, command, args);
    }

    public MasterCommand(SubCommand parentCommand) {
        this.parentCommand = parentCommand;
    }
}

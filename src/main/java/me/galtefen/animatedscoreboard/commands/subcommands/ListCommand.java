/*
 * Prints a header, then one line for each loaded template, naming every world key and every option
 * keyword whose board set contains that template.
 */
package me.galtefen.animatedscoreboard.commands.subcommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderData;
import me.galtefen.animatedscoreboard.commands.data.SubCommandExecutor;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.enums.WorldOption;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;
import me.galtefen.animatedscoreboard.objects.ScoreboardOption;
import me.galtefen.animatedscoreboard.objects.ScoreboardWorld;

import org.bukkit.command.CommandSender;

/**
 * Lists the loaded scoreboards and the worlds, or options, each one shows on.
 */
public class ListCommand implements SubCommandExecutor {

    private final AnimatedScoreboard plugin;

    public ListCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(CommandSender sender, String label, String[] args, PlaceholderData placeholderData) {
        PlayerScoreboardHandler handler = plugin.getScoreboardHandler();
        Messages.LIST_HEADER.send(sender);

        // Each template is checked against all worlds and all options, so the work grows with
        // templates times places.
        for (PlayerScoreboardTemplate template : handler.getTemplates()) {
            List<String> where = new ArrayList<>();
            for (Map.Entry<String, ScoreboardWorld> world : handler.getWorlds().entrySet()) {
                if (world.getValue().hasScoreboard(template)) {
                    where.add(world.getKey());
                }
            }
            // Option keywords are appended after the world names, so each list reads worlds first.
            for (Map.Entry<WorldOption, ScoreboardOption> option : handler.getOptions().entrySet()) {
                if (option.getValue().hasScoreboard(template)) {
                    where.add(option.getKey().getKeyWord());
                }
            }
            // A template in no world and no option still gets a line, with nothing after "shows
            // on:". For example, a board in worlds "lobby" and "hub" gives "lobby, hub".
            Messages.LIST_LINE.send(sender, "%scoreboard%", template.getName(), "%where%", String.join(", ", where));
        }
    }
}

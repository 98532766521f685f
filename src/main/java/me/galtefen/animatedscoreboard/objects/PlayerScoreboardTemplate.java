/*
 * Builds per-player scoreboards from one configured board file. The constructor reads that file's
 * line templates, base name and plugin once. Each newScoreboard call turns every line template
 * into a line for the given player and wraps them in a new PlayerScoreboard.
 */
package me.galtefen.animatedscoreboard.objects;

import java.util.List;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;

public class PlayerScoreboardTemplate {

    private String permission;
    private List<PlayerScoreboardLineTemplate> template;
    private String name;

    protected AnimatedScoreboard plugin;

    public PlayerScoreboardTemplate(PlayerScoreboardFile config, String permission) {
        this.template = config.loadLines();
        this.permission = permission;
        name = config.getFileNameWithoutExtension();
        plugin = config.getPlugin();
    }

    public PlayerScoreboard newScoreboard(ScoreboardPlayer player) {
        // The new board gets fresh lines made from the template lines, in the same order.
        return new PlayerScoreboard(plugin, name, player, template.stream().map(line -> line.newLine(player.getPlayer())).collect(Collectors.toList()));
    }

    /**
     * A null permission means any player may be shown this board.
     */
    public boolean hasPermission() {
        return permission != null;
    }

    public String getPermission() {
        return permission;
    }

    public List<PlayerScoreboardLineTemplate> getTemplate() {
        return template;
    }

    public String getName() {
        return name;
    }

    public AnimatedScoreboard getPlugin() {
        return plugin;
    }

}

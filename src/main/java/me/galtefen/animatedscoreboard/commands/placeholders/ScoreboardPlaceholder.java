/*
 * Resolves a typed name to a scoreboard template through the plug-in's scoreboard handler, and
 * completes names from the templates it holds. The handler is asked on each call, so it sees
 * whatever templates are loaded at that moment.
 */
package me.galtefen.animatedscoreboard.commands.placeholders;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.PlaceholderType;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;

import org.bukkit.util.StringUtil;

/**
 * A command argument naming a loaded scoreboard, in any case.
 */
public class ScoreboardPlaceholder extends PlaceholderType<PlayerScoreboardTemplate> {

    private final AnimatedScoreboard plugin;

    public ScoreboardPlaceholder(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    protected Predicate<String> getValidationPredicate() {
        // Valid exactly when the handler returns a non-null template for the name.
        return name -> getConverter().apply(name) != null;
    }

    @Override
    protected Function<String, PlayerScoreboardTemplate> getConverter() {
        return name -> plugin.getScoreboardHandler().getScoreboardByName(name);
    }

    @Override
    protected Function<String, List<String>> getTabCompletion() {
        // Only the template names are offered, prefix-matched ignoring case; an empty prefix
        // offers every loaded board.
        return typed -> plugin.getScoreboardHandler().getTemplates().stream()
                .map(PlayerScoreboardTemplate::getName)
                .filter(name -> StringUtil.startsWithIgnoreCase(name, typed))
                .collect(Collectors.toList());
    }

    @Override
    public Messages getErrorMessage() {
        return Messages.INVALID_SCOREBOARD;
    }
}

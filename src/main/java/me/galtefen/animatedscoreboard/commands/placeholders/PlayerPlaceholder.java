/*
 * Resolves a typed name to one of the online players and offers online names for tab completion.
 * Each lookup scans the current online list, so the result follows joins and quits.
 */
package me.galtefen.animatedscoreboard.commands.placeholders;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.commands.data.PlaceholderType;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * A command argument naming an online player, in any case.
 */
public class PlayerPlaceholder extends PlaceholderType<Player> {

    @Override
    protected Predicate<String> getValidationPredicate() {
        // A name is valid exactly when the converter finds a player, so a check followed by a
        // conversion scans the online list twice.
        return name -> getConverter().apply(name) != null;
    }

    @Override
    protected Function<String, Player> getConverter() {
        return name -> Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    @Override
    protected Function<String, List<String>> getTabCompletion() {
        // An empty prefix matches every online name, so completing a blank argument lists them
        // all.
        return typed -> Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> StringUtil.startsWithIgnoreCase(name, typed))
                .collect(Collectors.toList());
    }

    @Override
    public Messages getErrorMessage() {
        return Messages.INVALID_PLAYER;
    }
}

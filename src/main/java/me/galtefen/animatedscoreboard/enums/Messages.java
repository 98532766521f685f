/*
 * Each constant holds one template. format fills the placeholders by plain text replacement and
 * then turns '&' codes into colours. send and log deliver the result to a command sender or to the
 * plug-in's logger.
 */
package me.galtefen.animatedscoreboard.enums;

import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The texts the plug-in sends or logs, with '&' colour codes and %placeholders%.
 */
public enum Messages {
    NO_PERMISSION("&cYou do not have permission to do that."),
    INVALID_COMMAND("&cUnknown command &f/%command%&c. Try &f/animatedscoreboard help&c."),
    ONLY_PLAYER("&cOnly a player can do that; name a player."),
    INVALID_PLAYER("&cThere is no online player named &f%value%&c."),
    INVALID_SCOREBOARD("&cThere is no scoreboard named &f%value%&c."),
    TOGGLE_ON("&aYour scoreboard is now on."),
    TOGGLE_OFF("&cYour scoreboard is now off."),
    TOGGLE_ON_OTHER_TARGET("&a%sender% turned your scoreboard on."),
    TOGGLE_OFF_OTHER_TARGET("&c%sender% turned your scoreboard off."),
    TOGGLE_ON_OTHER_SENDER("&aThe scoreboard of %target% is now on."),
    TOGGLE_OFF_OTHER_SENDER("&cThe scoreboard of %target% is now off."),
    SWITCH("&aYou now see the scoreboard %scoreboard%."),
    SWITCH_OTHER_TARGET("&a%sender% switched your scoreboard to %scoreboard%."),
    SWITCH_OTHER_SENDER("&a%target% now sees the scoreboard %scoreboard%."),
    RELOAD("&aAnimatedScoreboard reloaded its config, scoreboards and triggers."),
    INFO("&6%name% &ev%version% &7by &f%authors%"),
    LIST_HEADER("&6Loaded scoreboards:"),
    LIST_LINE("&e%scoreboard% &7shows on: &f%where%"),
    HELP("&6AnimatedScoreboard commands:\n"
            + "&e/%label% help &7- this list\n"
            + "&e/%label% info &7- the plug-in's version\n"
            + "&e/%label% list &7- the loaded scoreboards\n"
            + "&e/%label% toggle [on|off] [player] &7- turn a scoreboard on or off\n"
            + "&e/%label% switch <scoreboard> [player] &7- show another scoreboard\n"
            + "&e/%label% reload &7- load the config, scoreboards and triggers again\n"
            + "&e/%label% debug &7- what the plug-in runs on"),
    DEBUG("&6Server: &f%server%\n&6Implementation: &f%implementation%\n&6Storage: &f%storage%"),
    DEBUG_PLAYER("&6Enabled: &f%enabled% &6Paused: &f%paused% &6Scoreboard: &f%scoreboard%"),
    TRIGGER_REGISTER_INVALID("The trigger event %class_name% is not an event class that can be found; the trigger is skipped."),
    TRIGGER_REGISTER_SECOND("A trigger for %class_name% is already registered; the second one is skipped."),
    TRIGGER_REGISTER_METHOD("The trigger for %class_name% names a player method the event does not have.");

    private final String text;

    Messages(String text) {
        this.text = text;
    }

    /**
     * @param pairs placeholders each followed by its value, e.g. "%target%", "Steve"
     */
    public String format(String... pairs) {
        String message = text;
        // Pairs are consumed two at a time; an odd trailing element has no value and is skipped.
        // Replacement is literal and hits every occurrence, so "%label%" in HELP is filled on all
        // seven command lines.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            message = message.replace(pairs[i], pairs[i + 1]);
        }
        // Translation runs after the values are inserted, so an '&' code inside a value, such as a
        // board name, becomes a colour too. For example, SWITCH with "%scoreboard%", "&bmain"
        // shows "main" in aqua.
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public void send(CommandSender sender, String... pairs) {
        sender.sendMessage(format(pairs));
    }

    public void log(AnimatedScoreboard plugin, Level level, String... pairs) {
        // The logger gets the text with colour codes removed, so the console shows plain words.
        plugin.getLogger().log(level, ChatColor.stripColor(format(pairs)));
    }
}

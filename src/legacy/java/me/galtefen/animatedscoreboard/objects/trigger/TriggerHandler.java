/*
 * Lets configured Bukkit events switch a player's scoreboard for a while. addTrigger checks a
 * fully qualified event class name and stores a Trigger under its lower-cased name. listen swaps
 * an EventCallListener into the server's private pluginManager field so every called event reaches
 * checkTrigger, and unlisten writes the stored SimplePluginManager back. checkTrigger finds the
 * player through the trigger's TriggerMethod, switches the board and starts a cooldown lasting the
 * stay time.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.config.Messages;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;
import me.galtefen.animatedscoreboard.objects.trigger.reflection.TriggerMethod;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class TriggerHandler {

    /**
     * Keyed by the lower-cased event class name, which is the form checkTrigger compares against.
     */
    private Map<String, Trigger> triggers;
    /**
     * Captured when this class is initialized and written back by unlisten.
     */
    private static final SimplePluginManager simplePluginManager = (SimplePluginManager) Bukkit.getServer().getPluginManager();

    public TriggerHandler() {
        this.triggers = new HashMap<>();
    }

    public Map<String, Trigger> getTriggers() {
        return this.triggers;
    }

    private void insert(PluginManager pluginManager) {
        try {
            Object craftServer = Bukkit.getServer();
            // Reads a private field of the server implementation; a server class without that
            // field throws NoSuchFieldException, which is reported through TRIGGER_INSERT.
            Field field = craftServer.getClass().getDeclaredField("pluginManager");
            field.setAccessible(true);
            Object current = field.get(craftServer);

            // Refuse to wrap the plugin manager a second time
            if (current instanceof EventCallListener) {
                // RuntimeException is not among the caught types, so it propagates out of insert
                // and listen.
                throw new RuntimeException("Class already replaced! Currently: " + current.toString());
            }
            field.set(craftServer, pluginManager);
        } catch (IllegalAccessException | NoSuchFieldException | SecurityException e) {
            Messages.TRIGGER_INSERT.send(Bukkit.getConsoleSender());
            e.printStackTrace();
        }

    }

    public void addTrigger(String eventName, TriggerBoard boardToTrigger, String condition, long stayTime, String targetPlayer) {
        TriggerMethod playerMethod = null;
        try {
            // Class.forName is case-sensitive, so the name must match the class exactly, even
            // though it is stored lower-cased.
            Class<?> eventClass = Class.forName(eventName);
            if (!Event.class.isAssignableFrom(eventClass)) {
                // Reuses the invalid-class path, so a class that is not an Event gets the same
                // console message.
                throw new ClassNotFoundException("");
            }

            playerMethod = new TriggerMethod();
            playerMethod.load(eventClass, targetPlayer);
            // A missing player method ends registration here, and this method prints no message
            // for it.
            if (playerMethod.getMethod() == null) return;
        } catch (ClassNotFoundException e) {
            Messages.TRIGGER_REGISTER_INVALID.send(Bukkit.getConsoleSender(), "%class_name%", eventName);
            return;
        }

        // The duplicate check runs after the class and method are resolved, so a second
        // registration still loads them before it is refused.
        if (triggers.containsKey(eventName.toLowerCase())) {
            Messages.TRIGGER_REGISTER_SECOND.send(Bukkit.getConsoleSender(), "%class_name%", eventName);
            return;
        }
        Trigger trigger = new Trigger(eventName, boardToTrigger, condition, stayTime, playerMethod);
        this.triggers.put(eventName.toLowerCase(), trigger);
        Main.getInstance().getScoreboardHandler().addTriggerBoard(trigger.getBoardToTrigger());
        Main.getInstance().log(Level.INFO, "Successfully registered '" + eventName + "' to trigger the '" + boardToTrigger.getName() + "' scoreboard that will stay for '" + stayTime + "' ticks and target player returned by the '" + targetPlayer + "' method!");
    }

    private void checkTrigger(Event event) {
        // Only the event's exact runtime class is looked up, so a trigger on a superclass does not
        // fire for subclass events.
        String className = event.getClass().getName().toLowerCase();
        if (!triggers.containsKey(className)) {
            return;
        }

        Trigger trigger = triggers.get(className);
        if (trigger.hasCondition()) {
            return;
        }

        if (event.isAsynchronous()) {
            return;
        }

        TriggerMethod playerMethod = trigger.getPlayerMethod();
        Player player = (Player) playerMethod.get(event);
        ScoreboardPlayer scoreboardPlayer = Main.getInstance().getScoreboardPlayer(player);
        // A player on cooldown keeps the current board; the cooldown set below lasts for the
        // trigger's stayTime.
        if (scoreboardPlayer.hasCooldown()) {
            return;
        }

        trigger.getBoardToTrigger().switchBoard(player, trigger);
        scoreboardPlayer.addCooldown(trigger.getStayTime());
    }

    public TriggerHandler listen() {
        EventCallListener eventCallListener = new EventCallListener(new CallListener() {
            @Override
            public void onCall(Event event) {
                checkTrigger(event);
            }
        });
        insert(eventCallListener);
        return this;
    }

    public void unlisten() {
        try {
            Object craftServer = Bukkit.getServer();
            Field field = craftServer.getClass().getDeclaredField("pluginManager");
            field.setAccessible(true);
            Object current = field.get(craftServer);

            // The original plugin manager is already in place
            if (current instanceof SimplePluginManager) {
                // As in insert, this exception escapes the catch and reaches the caller.
                throw new RuntimeException("Class already replaced! Currently: " + current.toString());
            }
            field.set(craftServer, simplePluginManager);
        } catch (IllegalAccessException | NoSuchFieldException | SecurityException e) {
            Messages.TRIGGER_INSERT.send(Bukkit.getConsoleSender());
            e.printStackTrace();
        }
    }

    public void clear() {
        this.triggers.clear();
    }
}

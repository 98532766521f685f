/*
 * Hooks one catch-all listener into Bukkit's handler lists and fires a trigger when an event's
 * class matches a configured one. addTrigger resolves the event class by name and uses
 * TriggerMethod to find the method that gives the target player. It stores the trigger under the
 * lower-cased class name and hands its board to the scoreboard handler. checkTrigger looks up the
 * same map for each event it receives and switches the found player to a temporary board. insert
 * registers only on the handler lists that exist when it runs, so it can be called again to reach
 * lists created later.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.enums.Messages;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;
import me.galtefen.animatedscoreboard.objects.trigger.reflection.TriggerMethod;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredListener;

public class PlayerTriggerHandler {
    
    /**
     * Keys are lower-cased fully qualified event class names. addTrigger writes them and
     * checkTrigger reads them.
     */
    private Map<String, Trigger>   triggers    = new HashMap<String, Trigger>();
    
    private RegisteredListener      registeredListener;
    
    private PlayerScoreboardHandler scoreboardHandler;
    private AnimatedScoreboard      plugin;
    
    
    /**
     * Handler lists that insert skips. The constructor fills this set before any call to insert.
     */
    private final Set<HandlerList>  excludedHandlers;
    
    public PlayerTriggerHandler(PlayerScoreboardHandler scoreboardHandler, AnimatedScoreboard plugin) {
        this.scoreboardHandler = scoreboardHandler;
        this.plugin = plugin;
        this.excludedHandlers = new HashSet<HandlerList>();
        // On a server without this class, excludeHandler logs at FINE and excludes nothing.
        excludeHandler("com.destroystokyo.paper.event.player.PlayerHandshakeEvent");
    }
    
    public Map<String, Trigger> getTriggers() {
        return triggers;
    }
    
    private void excludeHandler(String className) {
        
        try {
            Class<?> eventClass = Class.forName(className);
            Method method = eventClass.getMethod("getHandlerList");
            // The target is null because getHandlerList is a static method on Bukkit event
            // classes.
            Object handlerList = method.invoke(null);
            // Reflection gives back an Object, so it is checked before the cast; a result of any
            // other type is silently ignored.
            if (handlerList instanceof HandlerList) {
                plugin.log(Level.INFO, "Excluding class {0} from triggers due to incompatibilities.", className);
                excludedHandlers.add((HandlerList) handlerList);
            }
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            plugin.log(Level.FINE, "Error {0} while excluding class {1} from triggers, this will not break anything!", e.getMessage(), className);
        }
        
    }
    
    public void insert() {
        // The listener is built once and reused, so the unregister below finds the same instance
        // on a second insert.
        if (registeredListener == null) {
            Listener listener = new Listener() {};
            // The executor ignores its listener argument. With ignoreCancelled false, cancelled
            // events also reach checkTrigger, at MONITOR priority after other handlers.
            registeredListener = new RegisteredListener(listener, (l, event) -> {
                checkTrigger(event);
            }, EventPriority.MONITOR, plugin, false);
        }
        
        for (HandlerList handler : HandlerList.getHandlerLists()) {
            if (excludedHandlers.contains(handler))
                continue;
            
            // Removing before adding keeps each list at one copy when insert runs more than once.
            handler.unregister(registeredListener);
            handler.register(registeredListener);
        }
    }
    
    public void addTrigger(String eventName,
                           PlayerScoreboardTriggerTemplate boardToTrigger,
                           String condition,
                           long stayTime,
                           String targetPlayer,
                           boolean resetScoreboard) {
        // Register event method
        TriggerMethod playerMethod = null;
        try {
            Class<?> eventClass = Class.forName(eventName);
            // A class that is not an Event is rethrown as ClassNotFoundException, so it gets the
            // same invalid-class message as an unknown name.
            if (!Event.class.isAssignableFrom(eventClass))
                throw new ClassNotFoundException("");
            
            playerMethod = new TriggerMethod(plugin);
            
            playerMethod.load(eventClass, targetPlayer);
            // TriggerMethod.load has already logged its own message when no method matched, so
            // this returns without logging again.
            if (playerMethod.getMethod() == null)
                return;
        }
        catch (ClassNotFoundException | SecurityException e) {
            Messages.TRIGGER_REGISTER_INVALID.log(plugin, Level.SEVERE, "%class_name%", eventName);
            return;
        }
        
        // Actual checks
        if (triggers.containsKey(eventName.toLowerCase())) {
            Messages.TRIGGER_REGISTER_SECOND.log(plugin, Level.SEVERE, "%class_name%", eventName);
            return;
        }
        
        Trigger trigger = new Trigger(eventName, boardToTrigger, condition, stayTime, playerMethod, resetScoreboard);
        triggers.put(eventName.toLowerCase(), trigger);
        
        scoreboardHandler.addTriggerScoreboard(trigger.getBoardToTrigger());
        
        plugin.log(Level.INFO,
                "Successfully registered {0} to trigger the {1} scoreboard " +
                        "that will stay for {2} ticks and target player returned by the {3} method!",
                eventName, boardToTrigger.getName(),
                stayTime, targetPlayer);
    }
    
    /**
     * The match is on the exact runtime class, so subclasses of a configured event do not fire it.
     * Triggers that have a condition never switch the board here, nor does an event whose method
     * gives no player, or a player without a board (such as one who is leaving).
     */
    void checkTrigger(Event event) {
        // Lower-cased to match the keys written by addTrigger. For example,
        // org.bukkit.event.player.PlayerJoinEvent becomes org.bukkit.event.player.playerjoinevent.
        String className = event.getClass().getName().toLowerCase();
        if (!triggers.containsKey(className))
            return;
        
        Trigger trigger = triggers.get(className);
        if (trigger.hasCondition())
            return;
            
        TriggerMethod playerMethod = trigger.getPlayerMethod();
        Object target = playerMethod.get(event);
        if (!(target instanceof Player))
            return;

        ScoreboardPlayer scoreboardPlayer = scoreboardHandler.getPlayer(((Player) target).getUniqueId());
        if (scoreboardPlayer == null)
            return;

        scoreboardPlayer.switchTemporaryScoreboard(trigger);
    }
    
    public PlayerTriggerHandler listen() {
        insert();
        return this;
    }
    
    public PlayerTriggerHandler unlisten() {
        // Unregisters from every current handler list, not only the ones insert used.
        for (HandlerList handler : HandlerList.getHandlerLists()) {
            handler.unregister(registeredListener);
        }
        // Dropping the reference makes the next insert build a fresh listener.
        this.registeredListener = null;
        return this;
    }
    
    public void clear() {
        // Only the trigger map is emptied. The listener stays registered and the boards already
        // given to the scoreboard handler are not touched here.
        this.triggers.clear();
    }
}

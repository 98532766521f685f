/*
 * Turns arbitrary server events into temporary scoreboards. addTrigger checks an event class name,
 * loads a TriggerMethod that pulls the target out of the event, and stores one Trigger per class.
 * listen and each PluginEnableEvent put one shared RegisteredListener into every handler list, so
 * every event reaches checkTrigger. checkTrigger matches the event's exact runtime class and gives
 * the target player a fresh temporary board for the trigger's stay time. unlisten takes the
 * listener out of every handler list again.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.Messages;
import me.galtefen.animatedscoreboard.core.PlayerScoreboardHandler;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;
import me.galtefen.animatedscoreboard.objects.trigger.reflection.TriggerMethod;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.RegisteredListener;

/**
 * Custom trigger handler for PlayerScoreboards.
 *
 */
public class PlayerTriggerHandler implements Listener {

    /**
     * Keyed by the lowercased fully qualified class name, so each event class has at most one
     * trigger.
     */
    private Map<String, Trigger> triggers;
    /**
     * Null until the first insert and again after unlisten; one instance is reused so unregister
     * can find it in every list.
     */
    private RegisteredListener registeredListener;
    private PlayerScoreboardHandler scoreboardHandler;
    private AnimatedScoreboard plugin;

    public PlayerTriggerHandler(PlayerScoreboardHandler scoreboardHandler, AnimatedScoreboard plugin) {
        this.triggers = new HashMap<>();
        this.scoreboardHandler = scoreboardHandler;
        // Registered at construction, so onEnable runs even before listen is called.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
    }

    public Map<String, Trigger> getTriggers() {
        return this.triggers;
    }

    // Registers one listener on every handler list so all events reach checkTrigger
    private void insert() {
        if (registeredListener == null) {
            // Empty listener that only serves as the owner of the registered listener.
            Listener listener = new Listener() {};
            this.registeredListener = new RegisteredListener(listener, new EventExecutor() {
                @Override
                public void execute(Listener listener, Event event) throws EventException {
                    PlayerTriggerHandler.this.checkTrigger(event);
                }
            }, EventPriority.NORMAL, this.plugin, false);
        }

        // Handler lists only appear here once their event class has made one, which is why a
        // plugin enabling triggers this loop again. Unregistering first keeps repeated runs from
        // adding the listener twice to the same list.
        for (HandlerList handler : HandlerList.getHandlerLists()) {
            handler.unregister(this.registeredListener);
            handler.register(this.registeredListener);
        }
    }

    /**
     * Register a trigger for an event
     * @param eventName Class name of the event
     * @param boardToTrigger The board to trigger
     * @param condition The condition for the event to trigger {@link Trigger#hasCondition()} (triggers with a condition are currently skipped)
     * @param stayTime The time the scoreboard needs to stay visible
     * @param targetPlayer Method to call on the event to get the target player
     */
    public void addTrigger(String eventName, PlayerScoreboardTriggerTemplate boardToTrigger, String condition, long stayTime, String targetPlayer) {
        TriggerMethod playerMethod = null;
        try {
            // The name must be fully qualified; an unknown class and a non-Event class both end
            // with the same invalid-trigger message.
            Class<?> eventClass = Class.forName(eventName);
            if (!Event.class.isAssignableFrom(eventClass)) {
                throw new ClassNotFoundException("");
            }

            playerMethod = new TriggerMethod();
            playerMethod.load(eventClass, targetPlayer);
            // Returns without storing anything when no usable method is found for targetPlayer.
            if (playerMethod.getMethod() == null) {
                return;
            }
        } catch (ClassNotFoundException e) {
            Messages.TRIGGER_REGISTER_INVALID.send(Bukkit.getConsoleSender(), "%class_name%", eventName);
            return;
        }

        // Checked only after the class is valid, and case-insensitively: "org.Foo" and "org.foo"
        // collide.
        if (triggers.containsKey(eventName.toLowerCase())) {
            Messages.TRIGGER_REGISTER_SECOND.send(Bukkit.getConsoleSender(), "%class_name%", eventName);
            return;
        }

        Trigger trigger = new Trigger(eventName, boardToTrigger, condition, stayTime, playerMethod);
        this.triggers.put(eventName.toLowerCase(), trigger);
        this.scoreboardHandler.addTriggerScoreboard(trigger.getBoardToTrigger());

        plugin.log(Level.INFO, "Successfully registered '"
                + eventName
                + "' to trigger the '" + boardToTrigger.getName()
                + "' scoreboard that will stay for '" + stayTime
                + "' ticks and target player returned by the '" + targetPlayer
                + "' method!");

    }

    private void checkTrigger(Event event) {
        // Uses the runtime class, so a trigger on a parent class does not fire for subclasses:
        // PlayerJoinEvent looks up "org.bukkit.event.player.playerjoinevent", never
        // "org.bukkit.event.player.playerevent".
        String className = event.getClass().getName().toLowerCase();
        if (!triggers.containsKey(className)) {
            return;
        }

        Trigger trigger = triggers.get(className);
        // Triggers with a non-empty condition are stored but never fire.
        if (trigger.hasCondition()) {
            return;
        }

        if (event.isAsynchronous()) { // We don't support async
            return;
        }

        TriggerMethod playerMethod = trigger.getPlayerMethod();
        // Only a Player that has a scoreboard player is switched; anything else is passed over.
        Object target = playerMethod.get(event);
        if (!(target instanceof Player)) {
            return;
        }
        ScoreboardPlayer scoreboardPlayer = scoreboardHandler.getPlayer(((Player) target).getUniqueId());
        if (scoreboardPlayer == null) {
            return;
        }

        // A temporary board already showing blocks new triggers; its countdown is not restarted.
        if (scoreboardPlayer.hasTemporaryScoreboard()) {
            return;
        }

        // The cast holds because the trigger template's newScoreboard returns a
        // PlayerTriggerScoreboard.
        scoreboardPlayer.switchTemporaryScoreboard((PlayerTriggerScoreboard) trigger.getBoardToTrigger().newScoreboard(scoreboardPlayer), trigger.getStayTime());
    }

    public PlayerTriggerHandler listen() {
        insert();
        return this;
    }

    public PlayerTriggerHandler unlisten() {
        for (HandlerList handler : HandlerList.getHandlerLists()) {
            handler.unregister(registeredListener);
        }
        this.registeredListener = null;
        return this;
    }

    /**
     * Only empties the map; boards already handed to the scoreboard handler and the registered
     * listener stay.
     */
    public void clear() {
        this.triggers.clear();
    }

    @EventHandler
    public void onEnable(PluginEnableEvent event) {
        insert();
    }

}

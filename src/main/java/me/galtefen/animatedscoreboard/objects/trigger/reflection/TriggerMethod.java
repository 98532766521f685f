/*
 * Finds a method on an event class by case-insensitive name and calls it on each event to get the
 * trigger's target. load first searches public methods, inherited ones included, and then the
 * methods declared on the class itself; it keeps the first name match. get calls that method with
 * no arguments and returns null when the call fails. load must run before get, because method
 * stays null until load finds a match.
 */
package me.galtefen.animatedscoreboard.objects.trigger.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class TriggerMethod implements IReflection {
    
    private final AnimatedScoreboard plugin;
    private String methodName;
    private Method                   method;
    
    public AnimatedScoreboard getPlugin() {
        return plugin;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    public Method getMethod() {
        return method;
    }
    
    public TriggerMethod(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void load(Class<?> eventClass, String methodName) {
        
        try {
            this.methodName = methodName;
            for (Method candidate : eventClass.getMethods()) {
                // The first match in array order wins, so among overloads with the same name the
                // one picked depends on reflection's order.
                if (candidate.getName().equalsIgnoreCase(this.methodName)) {
                    this.method = candidate;
                    // Made accessible so that a non-public method found in the declared-methods
                    // pass can still be invoked.
                    this.method.setAccessible(true);
                    break;
                }
            }
            
            if (this.method == null) {
                for (Method candidate : eventClass.getDeclaredMethods()) {
                    if (candidate.getName().equalsIgnoreCase(this.methodName)) {
                        this.method = candidate;
                        this.method.setAccessible(true);
                        break;
                    }
                }
            }
            
            // The return type passes when Player can be assigned to it, for example Player, Entity
            // or Object. checkTrigger still checks the runtime value with instanceof Player.
            if (this.method == null || !this.method.getReturnType().isAssignableFrom(Player.class)) {
                Messages.TRIGGER_REGISTER_METHOD.log(plugin, Level.SEVERE, "%class_name%", eventClass.getName());
            }
            
        }
        catch (SecurityException ex) {
            ex.printStackTrace();
        }
        
    }
    
    @Override
    public Object get(Event event) {
        try {
            // Called with no arguments, so a method that needs parameters throws
            // IllegalArgumentException; that lands in the catch and gives null.
            return method.invoke(event);
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Messages.TRIGGER_REGISTER_METHOD.log(plugin, Level.SEVERE, "%class_name%", event.getClass().getName());
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public Object getWithArguments(Event event, Object... arguments) {
        // The arguments are ignored, so this gives the same result as get.
        return get(event);
    }
}

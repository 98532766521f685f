/*
 * Contract for reading a value from an event through a method found by name: load once, then get
 * per event.
 */
package me.galtefen.animatedscoreboard.objects.trigger.reflection;

import org.bukkit.event.Event;

public interface IReflection {
	
	public void load(Class<?> eventClass, String methodName);
	
	public Object get(Event event);

	public Object getWithArguments(Event event, Object... arguments);
}

// Stand-in for the Bukkit API's PluginManager: delivers each event to the @EventHandler methods that take it
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    // each registered listener with each of its handlers, in the order of registration
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
                // the server calls private handlers too
                m.setAccessible(true);
                handlers.add(new AbstractMap.SimpleEntry<>(m, listener));
            }
        }
    }

    public void callEvent(Object event) {
        for (Map.Entry<Method, Listener> h : handlers) {
            if (h.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.getKey().invoke(h.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a failing handler and goes on, while here the failure stops the
                    // event.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h.getKey(), e);
                }
            }
        }
    }
}

// Stand-in for Bukkit's PluginManager: registered event handlers, and the permissions players have by default.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so non-public handlers that Bukkit would register are
        // missed here.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new AbstractMap.SimpleEntry<>(listener, method));
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            if (event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled()) continue;
            try {
                method.invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException ex) {
                // As a server does, a failing handler is logged and the others still run.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Bukkit's version takes an op flag and returns Permission objects, while this one is a single
     * mutable set of names.
     */
    public Set<String> getDefaultPermissions() { return defaultPermissions; }
}

// Stand-in for the Bukkit server API: the plug-ins, their event handlers and the permissions,
// whose names are looked up in any case.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {

	private record Handler(Plugin plugin, Listener listener, Method method) {}

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public void addPlugin(Plugin plugin) {plugins.put(plugin.getDescription().getName(), plugin);}

	public Plugin getPlugin(String name) {return plugins.get(name);}

	public Plugin[] getPlugins() {return plugins.values().toArray(new Plugin[0]);}

	public void addPermission(Permission permission) {
		if (permissions.putIfAbsent(permission.getName().toLowerCase(), permission) != null) {
			throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
		}
	}

	public Permission getPermission(String name) {return permissions.get(name.toLowerCase());}

	public void removePermission(String name) {permissions.remove(name.toLowerCase());}

	/**
	 * Registers the listener's @EventHandler methods, private and static ones too.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void unregisterEvents(Plugin plugin) {handlers.removeIf(handler -> handler.plugin() == plugin);}

	/**
	 * Hands the event to every handler whose parameter type accepts it. A handler that throws is
	 * logged, and the others still run.
	 */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getDescription().getName());
				e.printStackTrace();
			}
		}
	}
}

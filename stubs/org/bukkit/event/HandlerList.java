// Stand-in for the Bukkit server API: the event handlers of the plug-ins.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {

	public static void unregisterAll(Plugin plugin) {
		Bukkit.getPluginManager().unregisterEvents(plugin);
	}
}

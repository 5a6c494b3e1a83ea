// Stand-in for the Bukkit server API: a loaded plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

	PluginDescriptionFile getDescription();

	Server getServer();

	void reloadConfig();

	void onEnable();
}

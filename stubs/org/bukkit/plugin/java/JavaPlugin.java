// Stand-in for the Bukkit server API: the base class of a plug-in, with its commands and its
// config, kept in plugins/<name>/config.yml with the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/**
	 * Called by the server before onLoad.
	 */
	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		for (String name : description.getCommands()) commands.put(name.toLowerCase(), new PluginCommand());
	}

	public void onLoad() {}

	public void onEnable() {}

	public void onDisable() {}

	public Server getServer() {return server;}

	public PluginDescriptionFile getDescription() {return description;}

	/**
	 * Gives null for a command that plugin.yml lacks.
	 */
	public PluginCommand getCommand(String name) {return commands.get(name.toLowerCase());}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = FileConfiguration.load(new File("plugins/" + description.getName(), "config.yml"), getClass().getResourceAsStream("/config.yml"));
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) if (type.isInstance(plugin)) return type.cast(plugin);
		throw new IllegalArgumentException(type.getName() + " is not a loaded plug-in");
	}
}

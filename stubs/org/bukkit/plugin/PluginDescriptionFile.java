// Stand-in for the Bukkit server API: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final String version;
	private final Set<String> commands;

	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yml = new Yaml().load(stream);
		// A missing name, main or version throws NullPointerException here, unlike Bukkit, which
		// throws InvalidDescriptionException.
		name = yml.get("name").toString();
		main = yml.get("main").toString();
		version = yml.get("version").toString();
		commands = yml.get("commands") instanceof Map<?, ?> map ? ((Map<String, ?>) map).keySet() : Set.of();
	}

	public String getName() {return name;}

	public String getMain() {return main;}

	public String getVersion() {return version;}

	public Set<String> getCommands() {return commands;}
}

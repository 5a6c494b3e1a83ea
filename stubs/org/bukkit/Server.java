// Stand-in for the Bukkit server: the host. It starts the worlds and players, loads the plug-in
// that plugin.yml names, runs the scheduler, fires events and dispatches commands; main() is a
// console start.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final List<World> worlds = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private JavaPlugin plugin;

	/**
	 * Creates the worlds world, world_nether and world_the_end, and puts the named players online
	 * in world.
	 */
	public Server(String... playerNames) {
		Bukkit.setServer(this);
		worlds.add(new World("world", World.Environment.NORMAL));
		worlds.add(new World("world_nether", World.Environment.NETHER));
		worlds.add(new World("world_the_end", World.Environment.THE_END));
		for (String name : playerNames) players.add(new Player(name, new Location(worlds.get(0), 0, 64, 0)));
	}

	/**
	 * Loads the plug-in from plugin.yml, calls onLoad and onEnable, and runs the first tick. As on
	 * a real server, each start loads the plug-in's own classes anew, so their static state is
	 * fresh.
	 */
	public void start() throws Exception {
		new File("plugins").mkdirs(); // a real server keeps the plug-in jars there
		URL yml = Server.class.getClassLoader().getResource("plugin.yml");
		PluginDescriptionFile description = new PluginDescriptionFile(yml.openStream());
		String prefix = description.getMain().substring(0, description.getMain().lastIndexOf('.') + 1);
		URL root = new URL(yml.toString().replaceFirst("plugin\\.yml$", ""));
		ClassLoader loader = new URLClassLoader(new URL[] {root}, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					if (!name.startsWith(prefix)) return super.loadClass(name, resolve);
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		pluginManager.addPlugin(plugin);
		plugin.onLoad();
		plugin.onEnable();
		tick();
	}

	public void stop() {
		plugin.onDisable();
	}

	/**
	 * Runs the tasks queued before this tick; what they queue runs on the next one.
	 */
	public void tick() {
		List<Runnable> due = new ArrayList<>(tasks);
		tasks.clear();
		for (Runnable task : due) task.run();
	}

	public void runTask(Runnable task) {
		tasks.add(task);
	}

	public String getBukkitVersion() {return "1.16.5-R0.1-SNAPSHOT";}

	public int getMaxPlayers() {return 20;}

	public PluginManager getPluginManager() {return pluginManager;}

	public ConsoleCommandSender getConsoleSender() {return console;}

	public List<World> getWorlds() {return worlds;}

	public World getWorld(String name) {
		for (World world : worlds) if (world.getName().equalsIgnoreCase(name)) return world;
		return null;
	}

	public World createWorld(String name, World.Environment environment) {
		World world = new World(name, environment);
		worlds.add(world);
		pluginManager.callEvent(new WorldLoadEvent(world));
		return world;
	}

	public void unloadWorld(World world) {
		pluginManager.callEvent(new WorldUnloadEvent(world));
		worlds.remove(world);
	}

	public Player getPlayerExact(String name) {
		for (Player player : players) if (player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	public int broadcastMessage(String message) {
		for (Player player : players) player.sendMessage(message);
		console.sendMessage(message);
		return players.size();
	}

	/**
	 * Runs "label args..." through the plug-in's command of that name.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Console start: the arguments are the names of the players online. Each line read is a
	 * command from the console; "stop", or the end of input, disables the plug-in.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (line.isBlank()) continue;
			server.dispatchCommand(server.console, line);
			server.tick();
		}
		server.stop();
	}
}

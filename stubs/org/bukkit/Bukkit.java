// Stand-in for the Bukkit server API: static access to the running stand-in Server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {return server;}

	/**
	 * Each new Server replaces the one held here in this stub, whereas Bukkit refuses to set the
	 * server a second time.
	 */
	static void setServer(Server server) {Bukkit.server = server;}

	public static String getBukkitVersion() {return server.getBukkitVersion();}

	public static List<World> getWorlds() {return server.getWorlds();}

	public static World getWorld(String name) {return server.getWorld(name);}

	public static PluginManager getPluginManager() {return server.getPluginManager();}

	public static Player getPlayerExact(String name) {return server.getPlayerExact(name);}

	public static int broadcastMessage(String message) {return server.broadcastMessage(message);}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {return server.dispatchCommand(sender, commandLine);}

	public static ConsoleCommandSender getConsoleSender() {return server.getConsoleSender();}
}

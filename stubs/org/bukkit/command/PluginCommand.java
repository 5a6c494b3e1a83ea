// Stand-in for the Bukkit server API: a command from plugin.yml, run by the executor that the
// plug-in sets.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {this.executor = executor;}

	/**
	 * A sender without the command's permission is refused, and the executor is not called.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (getPermission() != null && !sender.hasPermission(getPermission())) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			return true;
		}
		return executor.onCommand(sender, this, label, args);
	}
}

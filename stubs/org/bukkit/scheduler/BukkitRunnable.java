// Stand-in for the Bukkit server API: a task for the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs this task on the next server tick.
	 */
	public void runTask(Plugin plugin) {
		plugin.getServer().runTask(this);
	}
}

// Stand-in for the Bukkit server API: the player statistics that the plug-in reads.
package org.bukkit;

public enum Statistic {
	TIME_SINCE_DEATH
}

// Stand-in for the Bukkit server API: the sounds of a 1.16 server that the plug-in plays.
package org.bukkit;

public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP
}

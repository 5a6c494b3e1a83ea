// Stand-in for the Bukkit server API: the entity types that the plug-in and the tests name.
package org.bukkit.entity;

public enum EntityType {
	ARROW, CREEPER, EXPERIENCE_ORB, PLAYER, SKELETON, ZOMBIE
}

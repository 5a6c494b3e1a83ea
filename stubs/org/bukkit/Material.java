// Stand-in for the Bukkit server API: the materials that the default kit and the tests name.
package org.bukkit;

public enum Material {
	AIR, BREAD, DIAMOND_HELMET, DIRT, IRON_SWORD, STONE_SWORD;

	/**
	 * Gives null for a name that is not a material.
	 */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

// Stand-in for the Bukkit server API: an enchantment that the tests put on an item.
package org.bukkit.enchantments;

public enum Enchantment {
	DURABILITY
}

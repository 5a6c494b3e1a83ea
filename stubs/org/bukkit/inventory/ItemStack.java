// Stand-in for the Bukkit server API: a stack of items, with its enchantments.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/**
 * Java-serializable and compared by identity, unlike Bukkit's ItemStack, which is
 * ConfigurationSerializable and compares by content.
 */
public class ItemStack implements Serializable {

	private final Material type;
	private final int amount;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {return type;}

	public int getAmount() {return amount;}

	public Map<Enchantment, Integer> getEnchantments() {return Collections.unmodifiableMap(enchantments);}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {enchantments.put(enchantment, level);}
}

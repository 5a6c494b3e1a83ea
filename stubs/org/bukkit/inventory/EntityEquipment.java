// Stand-in for the Bukkit server API: the armor and held items of a mob or player, with the
// chance that each drops when a mob dies.
package org.bukkit.inventory;

import org.bukkit.Material;

public class EntityEquipment {

	private static final int HELMET = 0, CHESTPLATE = 1, LEGGINGS = 2, BOOTS = 3, MAIN_HAND = 4, OFF_HAND = 5;
	private final ItemStack[] slots;
	private final int offset;
	private final boolean air;
	private final float[] dropChances = {0.085f, 0.085f, 0.085f, 0.085f, 0.085f, 0.085f};

	/**
	 * Six slots from offset in the given array: helmet, chestplate, leggings, boots, main hand and
	 * off hand. With air, an empty slot reads as an AIR item, as a mob's does; else as null, as a
	 * player's does.
	 */
	public EntityEquipment(ItemStack[] slots, int offset, boolean air) {
		this.slots = slots;
		this.offset = offset;
		this.air = air;
	}

	private ItemStack get(int slot) {
		ItemStack item = slots[offset + slot];
		return item == null && air ? new ItemStack(Material.AIR) : item;
	}

	private void set(int slot, ItemStack item) {slots[offset + slot] = item;}

	public ItemStack getHelmet() {return get(HELMET);}

	public void setHelmet(ItemStack item) {set(HELMET, item);}

	public ItemStack getChestplate() {return get(CHESTPLATE);}

	public void setChestplate(ItemStack item) {set(CHESTPLATE, item);}

	public ItemStack getLeggings() {return get(LEGGINGS);}

	public void setLeggings(ItemStack item) {set(LEGGINGS, item);}

	public ItemStack getBoots() {return get(BOOTS);}

	public void setBoots(ItemStack item) {set(BOOTS, item);}

	public ItemStack getItemInMainHand() {return get(MAIN_HAND);}

	public void setItemInMainHand(ItemStack item) {set(MAIN_HAND, item);}

	public ItemStack getItemInOffHand() {return get(OFF_HAND);}

	public void setItemInOffHand(ItemStack item) {set(OFF_HAND, item);}

	public ItemStack getItemInHand() {return get(MAIN_HAND);}

	public void setItemInHand(ItemStack item) {set(MAIN_HAND, item);}

	/** Boots first, helmet last. */
	public ItemStack[] getArmorContents() {return new ItemStack[] {get(BOOTS), get(LEGGINGS), get(CHESTPLATE), get(HELMET)};}

	public float getHelmetDropChance() {return dropChances[HELMET];}

	public void setHelmetDropChance(float chance) {dropChances[HELMET] = chance;}

	public void setChestplateDropChance(float chance) {dropChances[CHESTPLATE] = chance;}

	public void setLeggingsDropChance(float chance) {dropChances[LEGGINGS] = chance;}

	public void setBootsDropChance(float chance) {dropChances[BOOTS] = chance;}

	public float getItemInMainHandDropChance() {return dropChances[MAIN_HAND];}

	public void setItemInMainHandDropChance(float chance) {dropChances[MAIN_HAND] = chance;}

	public void setItemInOffHandDropChance(float chance) {dropChances[OFF_HAND] = chance;}

	public void setItemInHandDropChance(float chance) {dropChances[MAIN_HAND] = chance;}
}

// Stand-in for the Bukkit server API: a player's inventory; an empty slot holds null.
package org.bukkit.inventory;

public class Inventory {

	/** Slots from 36 on hold the equipment and are not filled by addItem. */
	private final ItemStack[] slots;

	public Inventory(ItemStack[] slots) {
		this.slots = slots;
	}

	public ItemStack[] getContents() {return slots.clone();}

	public void setItem(int index, ItemStack item) {slots[index] = item;}

	/**
	 * Puts each item into the first empty slot; an item with no room is lost.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int i = 0; i < Math.min(36, slots.length); i++) {
				if (slots[i] == null) {
					slots[i] = item;
					break;
				}
			}
		}
	}
}

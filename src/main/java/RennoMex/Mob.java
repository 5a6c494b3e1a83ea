/*
 * Holds one killer mob's UUID, its stolen items capped at 100, the name of its last victim and its
 * experience total. Mobs compare by UUID.
 */
package RennoMex;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * Object class for mobs on the field which have killed a player.
 */
class Mob implements Comparable<Mob> {

	private final UUID id;
	private final ArrayList<ItemStack> items;
	private String lastVictim;
	private int exp;

	Mob(UUID id) {
		this.id = id;
		items = new ArrayList<>(100);
		lastVictim = null;
		exp = 0;
	}

	Mob(UUID id, ArrayList<ItemStack> items, String lastVictim, int exp) {
		this.id = id;
		this.items = items;
		this.lastVictim = lastVictim;
		this.exp = exp;
	}

	/**
	 * New drops go on the end, and the earliest entries are removed from the front until 100
	 * remain. For example, 95 held plus 10 added keeps the last 100.
	 */
	void addItems(ArrayList<ItemStack> drops) {
		items.addAll(drops);
		while (items.size() > 100) items.remove(0);
	}

	void addExp(int exp) {
		this.exp += exp;
	}

	void setVictim(String victim) {
		this.lastVictim = victim;
	}

	ArrayList<ItemStack> getDrops() {return items;}

	int getExp() {return exp;}

	UUID getId() {
		return id;
	}

	String getLastVictim() {
		return lastVictim;
	}

	@Override
	public int compareTo(Mob mob) {
		return this.id.compareTo(mob.id);
	}
}

// Stand-in for the Bukkit server API: a mob or player, with health, equipment and a killer.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class LivingEntity extends Entity {

	protected EntityEquipment equipment = new EntityEquipment(new ItemStack[6], 0, true);
	/**
	 * Health stays at 20 here, unlike Bukkit, where it changes with damage.
	 */
	private final double health = 20;
	private Player killer;
	private boolean removeWhenFarAway = true;

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	public EntityEquipment getEquipment() {return equipment;}

	public double getHealth() {return health;}

	public Player getKiller() {return killer;}

	public void setKiller(Player killer) {this.killer = killer;}

	public boolean getRemoveWhenFarAway() {return removeWhenFarAway;}

	public void setRemoveWhenFarAway(boolean remove) {removeWhenFarAway = remove;}
}

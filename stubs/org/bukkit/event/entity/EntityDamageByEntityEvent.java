// Stand-in for the Bukkit server API: an entity is hit by another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {

	private final Entity damager;
	private final Entity damagee;
	private final double damage;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
		this.damager = damager;
		this.damagee = damagee;
		this.damage = damage;
	}

	public Entity getDamager() {return damager;}

	public Entity getEntity() {return damagee;}

	public double getFinalDamage() {return damage;}
}

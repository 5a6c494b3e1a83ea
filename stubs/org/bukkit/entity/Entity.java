// Stand-in for the Bukkit server API: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private final UUID id = UUID.randomUUID();
	private final EntityType type;
	private Location location;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public UUID getUniqueId() {return id;}

	public EntityType getType() {return type;}

	public Location getLocation() {return location;}

	public World getWorld() {return location.getWorld();}

	/**
	 * Only sets the location and returns nothing, unlike Bukkit, whose teleport returns a boolean
	 * telling whether it succeeded.
	 */
	public void teleport(Location location) {this.location = location;}
}

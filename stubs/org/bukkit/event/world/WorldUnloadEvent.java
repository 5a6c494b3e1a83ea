// Stand-in for the Bukkit server API: a world is unloaded while the server runs.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldUnloadEvent extends Event {

	private final World world;

	public WorldUnloadEvent(World world) {
		this.world = world;
	}

	public World getWorld() {return world;}
}

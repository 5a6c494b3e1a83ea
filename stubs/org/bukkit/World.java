// Stand-in for the Bukkit server API: a world, which holds the entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;

public class World {

	public enum Environment {NORMAL, NETHER, THE_END}

	private final String name;
	private final Environment environment;
	private final List<Entity> entities = new ArrayList<>();

	World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {return name;}

	public Environment getEnvironment() {return environment;}

	public List<Entity> getEntities() {return entities;}

	public Entity spawnEntity(Location location, EntityType type) {
		// Every type but EXPERIENCE_ORB becomes a plain LivingEntity in this stub, unlike Bukkit,
		// which spawns that type's entity class.
		Entity entity = type == EntityType.EXPERIENCE_ORB ? new ExperienceOrb(location) : new LivingEntity(type, location);
		entities.add(entity);
		return entity;
	}
}

// Stand-in for the Bukkit server API: a projectile, such as an arrow, and whoever shot it.
package org.bukkit.entity;

public class Projectile extends Entity {

	private final LivingEntity shooter;

	public Projectile(LivingEntity shooter) {
		super(EntityType.ARROW, shooter.getLocation());
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {return shooter;}
}

// Stand-in for the Bukkit server API: an online player, who keeps the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class Player extends LivingEntity implements CommandSender {

	private final String name;
	private boolean op;
	private int level;
	private final float exp = 0;
	/** Slots 0 to 35 are the inventory's own, 36 to 41 the equipment. */
	private final ItemStack[] slots = new ItemStack[42];
	private final Inventory inventory = new Inventory(slots);
	private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
	private final List<String> messages = new ArrayList<>();

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		equipment = new EntityEquipment(slots, 36, false);
	}

	public String getName() {return name;}

	public String getDisplayName() {return name;}

	public boolean isOp() {return op;}

	public void setOp(boolean value) {op = value;}

	public int getLevel() {return level;}

	public void setLevel(int level) {this.level = level;}

	/** The part of the level bar that is filled, from 0 to 1. */
	public float getExp() {return exp;}

	public Inventory getInventory() {return inventory;}

	public int getStatistic(Statistic statistic) {return statistics.getOrDefault(statistic, 0);}

	public void setStatistic(Statistic statistic, int value) {statistics.put(statistic, value);}

	public List<String> getMessages() {return messages;}

	public void sendMessage(String message) {messages.add(message);}

	/** There is no game client to play it to. */
	public void playSound(Location location, Sound sound, float volume, float pitch) {}

	/**
	 * A registered permission gives its default for this player; any other name is held by ops.
	 */
	public boolean hasPermission(String name) {
		Permission permission = Bukkit.getPluginManager().getPermission(name);
		return permission != null ? permission.getDefault().getValue(op) : op;
	}
}

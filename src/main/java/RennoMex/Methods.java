/*
 * Moves a dead player's drops, experience and equipment onto the mob that killed them, builds and
 * hands out a starting kit, converts time strings to ticks, checks world-scoped permissions, and
 * saves or loads the mobs that hold stolen loot. The steal and equip methods read the shared
 * Listener.killer and Listener drop settings, so these must be set before the calls. Mobs live in
 * Listener.mobList keyed by UUID. serializeMobList and deserializeMobList write and read each
 * entry as a fixed four-value record, so both must keep the same field order.
 */
package RennoMex;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Used to break up and organize some of the methods used during runtime.
 */
class Methods implements org.bukkit.event.Listener {

	/**
	 * Method to transfer drops from a player to a mob. Creepers do not steal items.
	 */
	static void itemSteal(PlayerDeathEvent event, Mob mob) {
		if (Listener.killer.getType() != EntityType.CREEPER) {
			mob.addItems((ArrayList<ItemStack>) event.getDrops());
			// Clearing only after addItems has copied the elements into the mob's list keeps the
			// same items from also falling at the death spot.
			event.getDrops().clear();
		}
	}

	/**
	 * Method to transfer exp from a player to a mob.
	 * Creepers do not steal exp; the player's exp is dropped instead.
	 */
	static void expSteal(PlayerDeathEvent event, Mob mob) {
		Player player = event.getEntity();
		// On a non-creeper kill, turning keepLevel off and dropping 0 exp makes the player lose
		// the levels just credited to the mob. On a creeper kill, the full total from getExp is
		// dropped as orbs instead.
		if (Listener.killer.getType() != EntityType.CREEPER) {
			mob.addExp(getExp(player));
			event.setKeepLevel(false);
			event.setDroppedExp(0);
		} else event.setDroppedExp(getExp(player));
	}

	/**
	 * Removes the oldest element from a given map.
	 */
	static <T, E> void removeOldest(Map<T, E> map) {
		// Removes whichever key the map's iterator yields first, so the removed entry is the
		// oldest only if the map iterates in insertion order. An empty map is left unchanged.
		Iterator<T> i = map.keySet().iterator();
		if (i.hasNext()) {
			map.remove(i.next());
		}
	}

	/**
	 * Determines the total amount of experience a player has.
	 */
	static int getExp(Player player) {
		// Adds up the experience for all completed levels from three quadratic bands, then adds
		// the current level's cost scaled by the progress fraction from player.getExp(). The
		// compound += truncates the sum to an int.
		int level = player.getLevel(), xp;
		float xPercent = player.getExp();

		// At level 10 with half progress: 100 + 60 = 160, plus 0.5 × 27 = 13.5, which truncates to
		// 173. Levels 16 and 31 scale their fraction by the next band's per-level cost, 42 and
		// 121.
		if (level <= 16) {
			xp = (level * level + 6 * level);
			if (level != 16) xp += xPercent * (2 * level + 7);
			else xp += xPercent * (5 * level - 38);
		} else if (level <= 31) {
			// At level 20 with no progress: 2.5 × 400 − 40.5 × 20 + 360 = 550.
			xp = (int) ((2.5d * level * level) - (40.5d * level) + 360);
			if (level != 31) xp += xPercent * (5 * level - 38);
			else xp += xPercent * (9 * level - 158);
		} else {
			xp = (int) ((4.5d * level * level) - (162.5d * level) + 2220);
			xp += xPercent * (9 * level - 158);
		}

		return xp;
	}

	/**
	 * Moves the player's equipment onto each empty slot of the killer.
	 * The dropArmor/dropItems and dropEnchantedArmor/dropEnchantedItems settings decide
	 * whether the item is taken from the player or the killer's drop chance is cleared.
	 */
	static void equipKiller(Player player, LivingEntity killer) {
		// Each slot follows one pattern. The player's item is copied only into a killer slot
		// holding AIR. With the drop setting on, the player's slot is emptied when enchanted-only
		// mode is off or the item has an enchantment; otherwise the killer's drop chance for that
		// slot is set to 0.
		@SuppressWarnings("deprecation") EntityEquipment playerEquipment = player.getEquipment(), killerEquipment = killer.getEquipment();
		if (killerEquipment.getHelmet().getType() == Material.AIR) {
			killerEquipment.setHelmet(playerEquipment.getHelmet());
			if (Listener.dropArmor) {
				if (playerEquipment.getHelmet() != null) {
					if (!Listener.dropEnchantedArmor || playerEquipment.getHelmet().getEnchantments().size() > 0 && Listener.dropEnchantedArmor) playerEquipment.setHelmet(null);
					else killerEquipment.setHelmetDropChance(0);
				}
			} else killerEquipment.setHelmetDropChance(0);
		}
		if (killerEquipment.getChestplate().getType() == Material.AIR) {
			killerEquipment.setChestplate(playerEquipment.getChestplate());
			if (Listener.dropArmor) {
				if (playerEquipment.getChestplate() != null) {
					if (!Listener.dropEnchantedArmor || playerEquipment.getChestplate().getEnchantments().size() > 0 && Listener.dropEnchantedArmor) playerEquipment.setChestplate(null);
					else killerEquipment.setChestplateDropChance(0);
				}
			} else killerEquipment.setChestplateDropChance(0);
		}
		if (killerEquipment.getLeggings().getType() == Material.AIR) {
			killerEquipment.setLeggings(playerEquipment.getLeggings());
			if (Listener.dropArmor) {
				if (playerEquipment.getLeggings() != null) {
					if (!Listener.dropEnchantedArmor || playerEquipment.getLeggings().getEnchantments().size() > 0 && Listener.dropEnchantedArmor) playerEquipment.setLeggings(null);
					else killerEquipment.setLeggingsDropChance(0);
				}
			} else killerEquipment.setLeggingsDropChance(0);
		}
		if (killerEquipment.getBoots().getType() == Material.AIR) {
			killerEquipment.setBoots(playerEquipment.getBoots());
			if (Listener.dropArmor) {
				if (playerEquipment.getBoots() != null) {
					if (!Listener.dropEnchantedArmor || playerEquipment.getBoots().getEnchantments().size() > 0 && Listener.dropEnchantedArmor) playerEquipment.setBoots(null);
					else killerEquipment.setBootsDropChance(0);
				}
			} else killerEquipment.setBootsDropChance(0);
		}
		// Versions above 8 use separate main-hand and off-hand slots; otherwise the single
		// getItemInHand slot is used.
		if (RennoMex.version > 8) {
			if (killerEquipment.getItemInMainHand().getType() == Material.AIR) {
				killerEquipment.setItemInMainHand(playerEquipment.getItemInMainHand());
				if (Listener.dropItems) {
					if (playerEquipment.getItemInMainHand() != null) {
						if (!Listener.dropEnchantedItems || playerEquipment.getItemInMainHand().getEnchantments().size() > 0 && Listener.dropEnchantedItems) playerEquipment.setItemInMainHand(null);
						else killerEquipment.setItemInMainHandDropChance(0);
					}
				} else killerEquipment.setItemInMainHandDropChance(0);
			}
			if (killerEquipment.getItemInOffHand().getType() == Material.AIR) {
				killerEquipment.setItemInOffHand(playerEquipment.getItemInOffHand());
				if (Listener.dropItems) {
					if (playerEquipment.getItemInOffHand() != null) {
						if (!Listener.dropEnchantedItems || playerEquipment.getItemInOffHand().getEnchantments().size() > 0 && Listener.dropEnchantedItems) playerEquipment.setItemInOffHand(null);
						else killerEquipment.setItemInOffHandDropChance(0);
					}
				} else killerEquipment.setItemInOffHandDropChance(0);
			}
		} else {
			if (killerEquipment.getItemInHand().getType() == Material.AIR) {
				killerEquipment.setItemInHand(playerEquipment.getItemInHand());
				if (Listener.dropItems) {
					if (playerEquipment.getItemInHand() != null) {
						if (!Listener.dropEnchantedItems || playerEquipment.getItemInHand().getEnchantments().size() > 0 && Listener.dropEnchantedItems) playerEquipment.setItemInHand(null);
						else killerEquipment.setItemInHandDropChance(0);
					}
				} else killerEquipment.setItemInHandDropChance(0);
			}
		}
	}

	/**
	 * Turns a comma-separated list such as "iron_sword, arrow(16)" into one ItemStack per entry.
	 * Each name is trimmed and upper-cased for Material.getMaterial. An entry with a bracket takes
	 * its amount from all of its digits, so this gives ARROW × 16. Entries without a bracket get
	 * amount 1.
	 */
	static ItemStack[] parseKit(String itemList) {
		String[] items = itemList.split(",");
		ItemStack[] kit = new ItemStack[items.length];
		int quan;
		for (int i = 0; i < items.length; i++) {
			if (items[i].contains("(")) {
				// Every digit in the entry is joined into the amount, and the next line strips
				// digits and brackets from the name.
				quan = Integer.parseInt(items[i].replaceAll("[^0-9]", ""));
				items[i] = items[i].replaceAll("[0-9()]", "").trim().toUpperCase();
				kit[i] = new ItemStack(Material.getMaterial(items[i]), quan);
			} else {
				items[i] = items[i].trim().toUpperCase();
				kit[i] = new ItemStack(Material.getMaterial(items[i]));
			}
		}
		return kit;
	}

	static void giveKit(Player player) {
		for (ItemStack item : Listener.kit) player.getInventory().addItem(item);
	}

	/**
	 * Converts a string like "1h 30m" to ticks at 20 per second: 1 × 72000 + 30 × 1200 = 108000.
	 * Characters build up until a unit letter, and then the trimmed number is multiplied by that
	 * unit. Digits after the last unit letter are never added. Any other text before a unit makes
	 * parseInt throw.
	 */
	static int parseTime(String string) {
		int time = 0;
		String temp = "";

		for (int i = 0; i < string.length(); i++) {
			char x = string.charAt(i);
			switch (x) {
				case 'h':
					temp = temp.trim();
					time += Integer.parseInt(temp) * 72000;
					temp = "";
					break;
				case 'm':
					temp = temp.trim();
					time += Integer.parseInt(temp) * 1200;
					temp = "";
					break;
				case 's':
					temp = temp.trim();
					time += Integer.parseInt(temp) * 20;
					temp = "";
					break;
				default:
					temp += x;
					break;
			}
		}
		return time;
	}

	/**
	 * Checks if an inventory is empty and returns a boolean.
	 */
	static boolean isEmpty(Inventory inv) {
		// Returns true when every slot is null, including when the inventory has no slots.
		for (ItemStack item : inv.getContents()) if (item != null) return false;
		return true;
	}

	/**
	 * Drops the armor of a dying entity.
	 */
	static void dropArmor(EntityDeathEvent event) {
		// Null armor slots are skipped. In enchanted-only mode, only pieces with at least one
		// enchantment are added to the drops.
		for (ItemStack item : event.getEntity().getEquipment().getArmorContents()) {
			// If drop enchanted armor is on, ensure an item has enchantments before dropping it
			if (item != null && (!Listener.dropEnchantedArmor || item.getEnchantments().size() > 0)) event.getDrops().add(item);
		}
	}

	/**
	 * Drops held items. Drops the offhand item as well if the server version is above 1.8.
	 */
	static void dropHeldItems(EntityDeathEvent event) {
		EntityEquipment gear = event.getEntity().getEquipment();
		if (RennoMex.version > 8) {
			// In enchanted-only mode, only held stacks with at least one enchantment are added.
			// Otherwise each hand's stack is added as it is.
			if (!Listener.dropEnchantedItems || gear.getItemInMainHand().getEnchantments().size() > 0) event.getDrops().add(gear.getItemInMainHand());
			if (!Listener.dropEnchantedItems || gear.getItemInOffHand().getEnchantments().size() > 0) event.getDrops().add(gear.getItemInOffHand());
		} else {
			if (!Listener.dropEnchantedItems || gear.getItemInHand().getEnchantments().size() > 0) event.getDrops().add(gear.getItemInHand());
		}
	}

	/**
	 * Checks if a player has permission in a global or a given world.
	 */
	static boolean checkPerm(Player player, String perm) {
		String world = player.getWorld().getName();
		// True when the player has either "global.<perm>" or "<world name>.<perm>". For world
		// "world_nether" and perm "kit", that is global.kit or world_nether.kit.
		return !(!player.hasPermission("global." + perm) && !player.hasPermission(world + "." + perm));
	}

	/**
	 * Method for serializing the mobList before saving it to file.
	 */
	static void serializeMobList(OutputStream output) {
		try {
			// Each mob is written as four values in a fixed order: UUID, item list, last victim
			// name, then exp as an int. deserializeMobList reads them back in that order. An
			// exception is printed, and the remaining mobs are not written.
			BukkitObjectOutputStream boos = new BukkitObjectOutputStream(output);

			Mob mob;
			for (UUID id : Listener.mobList.keySet()) {
				mob = Listener.mobList.get(id);

				boos.writeObject(mob.getId()); // ID
				boos.writeObject(mob.getDrops()); // Items

				boos.writeObject(mob.getLastVictim()); // Last Victim
				boos.writeInt(mob.getExp()); // Xp
			}
			// Closing the object stream also closes the given output stream.
			boos.close();

		} catch (Exception ex) {ex.printStackTrace();}
	}

	/**
	 * Method for deserializing the mobList after loading it from file.
	 */
	static void deserializeMobList(InputStream input) {
		try {
			BukkitObjectInputStream bois = new BukkitObjectInputStream(input);

			UUID id;
			ArrayList<ItemStack> items;
			String lastVictim;
			int exp;

			// Reads records until the underlying stream reports no bytes available. Each entry is
			// put into Listener.mobList, replacing any mob with the same UUID. A failed read is
			// printed and stops loading, and the entries already added stay in the map.
			while (input.available() > 0) {
				id = (UUID) bois.readObject();
				items = (ArrayList<ItemStack>) bois.readObject();
				lastVictim = (String) bois.readObject();
				exp = bois.readInt();

				Listener.mobList.put(id, new Mob(id, items, lastVictim, exp));
			}

			bois.close();

		} catch (Exception ex) {ex.printStackTrace();}
	}
}

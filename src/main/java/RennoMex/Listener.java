/*
 * Lets mobs that kill players carry off the player's items and experience, which are paid out when
 * the mob dies, and applies per-player keep, lose and PVP rules on death. preDeath runs on the
 * lethal hit and stores the killer in the static killer and killerMob fields and in the shared
 * mobList. onPlayerDeath then passes killerMob to Methods.expSteal or itemSteal and clears both
 * fields, so preDeath must fire before the death event of the same player. mobDeath adds a tracked
 * mob's saved drops and experience to its own and deletes the record. load copies config values
 * into the static fields the handlers read, and the world handlers keep RennoMex.worldList current
 * and trigger /hdreload.
 */
package RennoMex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

class Listener implements org.bukkit.event.Listener {
  /**
   * Set from TIME_SINCE_DEATH on every player death and compared with coolDown on respawn. Being
   * static, it holds the value from the most recent death of any player.
   */
  static int deathTime;
  static int coolDown;
  static String kitRecieve;
  static String kitDeny;
  static ItemStack[] kit;
  /**
   * Set by preDeath only for a lethal hit from a non-player mob or a mob's projectile, and reset
   * to null at the end of onPlayerDeath.
   */
  static LivingEntity killer;
  static boolean messageEnable;
  static boolean equipEnable;
  static boolean dropItems;
  static boolean dropArmor;
  static boolean dropEnchantedArmor;
  static boolean dropEnchantedItems;
  /* Upper limit for mobList, also used as its initial capacity.
   * When exceeded, the oldest entry is removed.
   */
  final static int MOBLIMIT = Bukkit.getServer().getMaxPlayers() * 10;
  /**
   * Insertion order keeps the earliest-added mob first in iteration, and the map is wrapped so
   * each single call is synchronized. A load factor of 1.1 on a capacity of MOBLIMIT normally
   * keeps the resize threshold above the cap, so the table does not grow while it is trimmed back
   * to MOBLIMIT.
   */
  static final Map<UUID, Mob> mobList = Collections.synchronizedMap(new LinkedHashMap<UUID, Mob>
          (MOBLIMIT, 1.1f));
  static String revengeMessage;
  static String avengeMessage;
  static Mob killerMob;

  /**
   * Message strings are read only when custom messages are enabled, so otherwise they keep their
   * earlier values. The handlers check messageEnable before they use them. The enchanted-only
   * flags are likewise read only when their drop option is on.
   */
  void load(FileConfiguration config) {
    kit = Methods.parseKit(config.getString("Respawn Kit.Contents"));
    coolDown = Methods.parseTime(config.getString("Respawn Kit.Cooldown"));
    messageEnable = config.getBoolean("Custom Messages.Enable");
    equipEnable = config.getBoolean("Mobs Wear Stolen Equipment");
    if (messageEnable) {
      revengeMessage = config.getString("Custom Messages.Mob Revenge");
      avengeMessage = config.getString("Custom Messages.Mob Avenge");
      kitRecieve = config.getString("Custom Messages.Respawn Kit Receive");
      kitDeny = config.getString("Custom Messages.Respawn Kit Deny");
    }
    dropItems = config.getBoolean("Mob Drops.Mobs Always Drop Held Items.Enable");
    dropArmor = config.getBoolean("Mob Drops.Mobs Always Drop Armor.Enable");
    if (dropItems) {
      dropEnchantedItems = config.getBoolean("Mob Drops.Mobs Always Drop Held Items." +
              "Only Drop Enchanted Items");
    }
    if (dropArmor) {
      dropEnchantedArmor = config.getBoolean("Mob Drops.Mobs Always Drop Armor." +
              "Only Drop Enchanted Armor");
    }
  }

  /** When a player dies, adjust experience drop and items lose based of information collected
   * beforehand.
   */
  @EventHandler
  private static void onPlayerDeath(PlayerDeathEvent event) {
    // Read at the start of the death event, then compared with coolDown in onPlayerRespawn to
    // decide whether the kit is given.
    deathTime = event.getEntity().getStatistic(Statistic.TIME_SINCE_DEATH);
    Player p = event.getEntity();

    /* Experience section */
    if (killer != null && Methods.checkPerm(p, "rennomex.exp.steal")) {
      Methods.expSteal(event, killerMob);
    } else if (p.getKiller() instanceof Player && (Methods.checkPerm(
            p, "rennomex.exp.pvp"))) { // Do nothing, exp will drop normally
    } else {
      if (Methods.checkPerm(p, "rennomex.exp.keep")) {
        event.setKeepLevel(true);
        // Zeroing the dropped experience while keeping the level stops the same experience from
        // also spawning as orbs.
        event.setDroppedExp(0);
      } else if (Methods.checkPerm(p, "rennomex.exp.lose")) {
        event.setDroppedExp(0);
      }
    }
    /* Items section */
    if (killer != null && Methods.checkPerm(p, "rennomex.items.steal")) {
      Methods.itemSteal(event, killerMob);
    } else if (p.getKiller() instanceof Player && (Methods.checkPerm(
            p, "rennomex.items.pvp"))) { // Do nothing, item will drop normally
    } else {
      if (Methods.checkPerm(p, "rennomex.items.keep")) {
        event.setKeepInventory(true);
        // Clearing the drops stops the kept items from also appearing on the ground.
        event.getDrops().clear();
      } else if (Methods.checkPerm(p, "rennomex.items.lose")) {
        event.getDrops().clear();
      }
    }
    // Both fields are reset after each player death, so a killer saved for one death is not
    // applied to a later death that preDeath did not record.
    killer = null;
    killerMob = null;
  }

  /** Respawn event to place kit item on the player if the cooldown has passed, the inventory
   * is empty and the player has the permission node to do so.
   */
  @EventHandler
  private static void onPlayerRespawn(PlayerRespawnEvent event) {
    if (event.getPlayer().hasPermission("rennomex.items.spawn")) {
      if (Methods.isEmpty(event.getPlayer().getInventory())) {
        // The kit is given only with the spawn node, an empty inventory and deathTime strictly
        // above coolDown. A message configured as the text "null" is never sent.
        if (deathTime > coolDown) {
          Methods.giveKit(event.getPlayer());
          if (messageEnable && !kitRecieve.equals("null")) {
            event.getPlayer().sendMessage(ChatColor.GREEN + kitRecieve);
          }
        } else {
          if (messageEnable && !kitDeny.equals("null")) {
            event.getPlayer().sendMessage(ChatColor.RED + kitDeny);
          }
        }
      }
    }
  }

  /** When a mob dies, check if it has player loot saved.
   * If so, append the stolen drops and experience to the normal drops.
   */
  @EventHandler
  private static void mobDeath(EntityDeathEvent event) {
    LivingEntity m = event.getEntity();
    // Player deaths skip the loot payout, which onPlayerDeath handles, but still reach the
    // direct-experience check below.
    if (!(m instanceof Player)) {
      Mob mob = mobList.get(m.getUniqueId());
      if (mob != null) {
        event.getDrops().addAll(mob.getDrops());
        event.setDroppedExp(event.getDroppedExp() + mob.getExp());
        if (messageEnable) {
          if (m.getKiller() instanceof Player) {
            String message = null;
            // The revenge text is used when the mob's last victim has the killer's display name;
            // any other player killer gets the avenge text. If the revenge text is "null", the
            // avenge text is used even for the victim.
            if (!revengeMessage.equals("null")
                    && mob.getLastVictim().equals(m.getKiller().getDisplayName())
            ) {
              message = revengeMessage;
            } else if (!avengeMessage.equals("null")) {
              message = avengeMessage;
            }
            if (message != null) {
              // &p becomes the killer's display name, &k the mob's entity type and &v the name of
              // the mob's last victim.
              message = message.replaceAll("&p", m.getKiller().getDisplayName());
              message = message.replaceAll("&k", m.getType().toString());
              message = message.replaceAll("&v", mob.getLastVictim());
              Bukkit.broadcastMessage(ChatColor.AQUA + message);
            }
          }
        }
        // Removing the record makes the stolen loot pay out only once, and it also frees a slot
        // under MOBLIMIT.
        mobList.remove(mob.getId());
      }
      // These run because preDeath set the matching drop chances to 0 on the lethal hit, when the
      // same flags were on.
      if (dropArmor) {
        Methods.dropArmor(event);
      }
      if (dropItems) {
        Methods.dropHeldItems(event);
      }
    }
    //Check killer
    if (m.getKiller() instanceof Player) {
      Player p = m.getKiller();
      // The orb carries the event's experience after any stolen experience was added above. The
      // sound name depends on the server version. Zeroing the event's experience afterwards stops
      // the experience from also dropping at the corpse.
      if (Methods.checkPerm(p, "rennomex.exp.direct")) {
        ExperienceOrb xp = (ExperienceOrb) p.getWorld().spawnEntity(p.getLocation(),
                EntityType.EXPERIENCE_ORB);
        xp.setExperience(event.getDroppedExp());
        String sound;
        if (RennoMex.version > 8) {
          sound = "ENTITY_EXPERIENCE_ORB_PICKUP";
        } else {
          sound = "ORB_PICKUP";
        }
        p.playSound(p.getLocation(), Sound.valueOf(sound), 1.0f, 1.0f);
        event.setDroppedExp(0);
      }
    }
  }

  /** Before player/entity is dead to grab/steal the special drops by save the killer's info,
   * and then removing or adjusting drop chance of items.
   */
  @EventHandler
  private static void preDeath(EntityDamageByEntityEvent event) {
    if (event.getEntity() instanceof Player) {
      Player p = (Player) event.getEntity();
      // A hit counts as lethal when the final damage is at least the player's health. Tracking
      // only starts when the player has items or experience that a steal node would let a mob
      // take.
      if (p.getHealth() <= event.getFinalDamage()) {
        if ((Methods.checkPerm(p, "rennomex.items.steal")
                && !Methods.isEmpty(p.getInventory())) || (Methods.checkPerm(
                        p, "rennomex.exp.steal") && Methods.getExp(p) > 0)) {
          if (event.getDamager() instanceof LivingEntity) {
            // A player damager never becomes the killer. For a projectile, only a living,
            // non-player shooter counts, so a skeleton's arrow credits the skeleton.
            if (!(event.getDamager() instanceof Player)) {
              killer = (LivingEntity) event.getDamager();
            }
          } else if (event.getDamager() instanceof Projectile) {
            Projectile projectile = (Projectile) event.getDamager();
            if (projectile.getShooter() instanceof LivingEntity) {
              if (!(projectile.getShooter() instanceof Player)) {
                killer = (LivingEntity) projectile.getShooter();
              }
            }
          }
          //hook to stop stealing items from creeper deaths
          if (killer != null && killer.getType() != EntityType.CREEPER) {
            if (equipEnable && Methods.checkPerm(p, "rennomex.items.steal")) {
              Methods.equipKiller(p, killer);
            }
            // An existing record is reused, so loot from several victims builds up on one mob. A
            // new mob is kept from despawning when no player is near, so its loot survives, and
            // the oldest record is removed once the map holds more than MOBLIMIT.
            killerMob = mobList.get(killer.getUniqueId());
            if (killerMob == null) {
              killerMob = new Mob(killer.getUniqueId());
              mobList.put(killerMob.getId(), killerMob);
              killer.setRemoveWhenFarAway(false);
              if (mobList.size() > MOBLIMIT) {
                Methods.removeOldest(mobList);
              }
            }
            // Stored so mobDeath can tell revenge (the same player) from avenge (anyone else).
            killerMob.setVictim(p.getDisplayName());
          }
        }
      }
    } else if (event.getEntity() instanceof LivingEntity) {
      LivingEntity e = (LivingEntity) event.getEntity();
      // When dropping is enabled, a dying mob's held items and armor get a drop chance of 0 here.
      // With the enchanted-only flag set, only enchanted pieces are changed; without it, every
      // slot is. For example, an enchanted sword with a plain helmet under both enchanted-only
      // flags sets only the main-hand chance to 0.
      if (e.getHealth() <= event.getFinalDamage()) {
        EntityEquipment eq = e.getEquipment();
        if (dropItems) {
          // Versions above 8 have separate main and off hands; older servers have a single hand
          // slot.
          if (RennoMex.version > 8) {
            if (dropEnchantedItems && eq.getItemInMainHand().getEnchantments().size() > 0
                    || !dropEnchantedItems) {
              e.getEquipment().setItemInMainHandDropChance(0);
            }
            if (dropEnchantedItems && eq.getItemInOffHand().getEnchantments().size() > 0
                    || !dropEnchantedItems) {
              e.getEquipment().setItemInOffHandDropChance(0);
            }
          } else if (dropEnchantedItems && eq.getItemInHand().getEnchantments().size() > 0
                  || !dropEnchantedItems) {
            e.getEquipment().setItemInHandDropChance(0);
          }
        }
        //Check armor before dropping
        if (dropArmor) {
          if (dropEnchantedArmor && eq.getHelmet().getEnchantments().size() > 0
                  || !dropEnchantedArmor) {
            e.getEquipment().setHelmetDropChance(0);
          }
          if (dropEnchantedArmor && eq.getChestplate().getEnchantments().size() > 0
                  || !dropEnchantedArmor) {
            e.getEquipment().setChestplateDropChance(0);
          }
          if (dropEnchantedArmor && eq.getLeggings().getEnchantments().size() > 0
                  || !dropEnchantedArmor) {
            e.getEquipment().setLeggingsDropChance(0);
          }
          if (dropEnchantedArmor && eq.getBoots().getEnchantments().size() > 0
                  || !dropEnchantedArmor) {
            e.getEquipment().setBootsDropChance(0);
          }
        }
      }
    }
  }

  /** When a world is loaded, adds it to worldList, loads its permissions and reloads
   * the plugin.
   */
  @EventHandler
  private static void worldCreation(WorldLoadEvent event) {
    // The world is added and its permissions loaded before the reload, so /hdreload, sent as the
    // console, already includes the new world's prefix.
    RennoMex.worldList.add(event.getWorld().getName());
    RennoMex.loadWorldPerms(event.getWorld().getName());
    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "hdreload");
  }

  /** When a world is unloaded, removes it from worldList so
   * it won't populate worldList with names of nonexistent worlds.
   */
  @EventHandler
  private static void worldRemoval(WorldUnloadEvent event) {
    // Removing the name first keeps /hdreload from looking up the nodes of a world that is gone.
    RennoMex.worldList.remove(event.getWorld().getName());
    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "hdreload");
  }
}

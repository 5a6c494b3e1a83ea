/*
 * Drives the plug-in's death handling through ServerFixture. Each test writes a config with start
 * or configure, fires a player's death with die or a mob's death with kill, then checks the event
 * as the plug-in left it. The STEAL text turns on theft, so a mob that kills Steve keeps what he
 * would drop and hands it back when it dies. ENCHANTED_DROPS makes mobs drop only worn or held
 * gear that is enchanted. The hdinfo console command gives the count of listed mobs, and its first
 * line ends in that number.
 */
package RennoMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DeathTest extends ServerFixture {

  /**
   * Other text is appended after this, so it must end in a line break; keys added after it at
   * column 0 stay top level, outside GLOBAL.
   */
  static final String STEAL = """
      GLOBAL:
        Items:
          Mobs Steal Items/Equipment From Player: true
        Exp:
          Mobs Steal Exp From Player: true
      """;

  /** Mobs drop only their enchanted armor and held items. */
  static final String ENCHANTED_DROPS = """
      Mob Drops:
        Mobs Always Drop Armor:
          Enable: true
          Only Drop Enchanted Armor: true
        Mobs Always Drop Held Items:
          Enable: true
          Only Drop Enchanted Items: true
      """;

  /** Steve holds dirt and is at level 10, which is 160 exp and drops 70. */
  void equipSteve() {
    // Dirt is the only item, so a death that drops items drops exactly one stack.
    steve.getInventory().addItem(new ItemStack(Material.DIRT));
    steve.setLevel(10);
  }

  static ItemStack enchanted(Material type) {
    ItemStack item = new ItemStack(type);
    // Unbreaking 1, added without checks, is enough to make the item count as enchanted.
    item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
    return item;
  }

  static long count(List<ItemStack> items, Material type) {
    return items.stream().filter(item -> item.getType() == type).count();
  }

  @Test
  void keepAndClearItemsAndExp() throws Exception {
    start("GLOBAL:\n  Items:\n    Keep Items on Death: true\n  Exp:\n    Keep Exp on Death: true\n");
    equipSteve();
    PlayerDeathEvent death = die(steve, spawn(EntityType.CREEPER));
    assertTrue(death.getKeepInventory() && death.getKeepLevel());
    // Item count and exp are summed so that one assert checks both are zero, since neither can be
    // negative.
    assertEquals(0, death.getDrops().size() + death.getDroppedExp());

    // configure reloads through hdreload on the same server, so Steve still holds the dirt and
    // this death has something to clear.
    configure("GLOBAL:\n  Items:\n    Clear Inventory on Death: true\n  Exp:\n    Lose All Exp on Death: true\n");
    death = die(steve, spawn(EntityType.CREEPER));
    assertFalse(death.getKeepInventory() || death.getKeepLevel());
    assertEquals(0, death.getDrops().size() + death.getDroppedExp());
  }

  @Test
  void pvpDeathsDropAsUsual() throws Exception {
    start("""
        GLOBAL:
          Items:
            Keep Items on Death: true
            Items Drop Normally in PVP: true
          Exp:
            Lose All Exp on Death: true
            Exp Drops Normally in PVP: true
        """);
    equipSteve();
    // Alex is a player, so die records him as killer. The PVP rules then outweigh Keep Items and
    // Lose All Exp: one stack of dirt, and 70 exp, which is level 10 times 7 as die sets it.
    PlayerDeathEvent death = die(steve, alex);
    assertFalse(death.getKeepInventory());
    assertEquals(1, death.getDrops().size());
    assertEquals(70, death.getDroppedExp());
  }

  @Test
  void opsKeepWhileOthersLose() throws Exception {
    start("""
        Op Behavior:
          Ops Keep Items on Death: true
          Ops Keep Exp on Death: true
        GLOBAL:
          Items:
            Clear Inventory on Death: true
          Exp:
            Lose All Exp on Death: true
        """);
    equipSteve();
    alex.getInventory().addItem(new ItemStack(Material.DIRT));
    // Alex is the op, so he keeps both despite the global clear and loss rules, while Steve, not
    // an op, loses everything.
    PlayerDeathEvent death = die(alex, spawn(EntityType.CREEPER));
    assertTrue(death.getKeepInventory() && death.getKeepLevel());
    death = die(steve, spawn(EntityType.CREEPER));
    assertFalse(death.getKeepInventory() || death.getKeepLevel());
    assertEquals(0, death.getDrops().size() + death.getDroppedExp());
  }

  @Test
  void aWorldSectionAppliesOnlyInThatWorld() throws Exception {
    // A section is named by the world's name in upper case. Steve starts in world, which has no
    // section, so his first death keeps nothing.
    start("WORLD_NETHER:\n  Items:\n    Keep Items on Death: true\n");
    equipSteve();
    assertFalse(die(steve, spawn(EntityType.CREEPER)).getKeepInventory());
    steve.teleport(new Location(Bukkit.getWorld("world_nether"), 0, 64, 0));
    assertTrue(die(steve, spawn(EntityType.CREEPER)).getKeepInventory());
  }

  @Test
  void mobsStealTheDropsAndExpAndGiveThemBackOnce() throws Exception {
    start(STEAL + "Custom Messages:\n  Enable: true\n  Mob Avenge: \"null\"\n");
    equipSteve();
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    PlayerDeathEvent death = die(steve, zombie);
    assertEquals(0, death.getDrops().size() + death.getDroppedExp());
    // The thief is kept from despawning when far from players, so the stolen goods are not lost
    // with it.
    assertFalse(zombie.getRemoveWhenFarAway());

    EntityDeathEvent mobDeath = kill(zombie, steve);
    assertEquals(List.of(Material.DIRT), mobDeath.getDrops().stream().map(ItemStack::getType).toList());
    // 5 is what kill gives every mob; 160 is Steve's whole exp at level 10, not the 70 his death
    // would have dropped.
    assertEquals(5 + 160, mobDeath.getDroppedExp());
    assertEquals("\u00a7bSteve took revenge on the ZOMBIE that killed them!", alex.getMessages().get(0));
    // A second kill of the same zombie drops nothing, since the goods come back only once.
    assertEquals(0, kill(zombie, steve).getDrops().size());

    LivingEntity skeleton = spawn(EntityType.SKELETON);
    // The arrow's shooter, the skeleton, is taken as the thief.
    die(steve, new Projectile(skeleton));
    alex.getMessages().clear();
    // With Mob Avenge set to the text null, no message is sent when another player kills the
    // thief, though the stolen drop still comes back.
    assertEquals(1, kill(skeleton, alex).getDrops().size());
    assertEquals(List.of(), alex.getMessages());
  }

  @Test
  void theLastVictimsAvengerIsAnnounced() throws Exception {
    start(STEAL + "Custom Messages:\n  Enable: true\n");
    equipSteve();
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    die(steve, zombie);
    kill(zombie, alex);
    assertEquals("\u00a7bAlex avenged Steve by slaying the ZOMBIE!", steve.getMessages().get(0));
  }

  @Test
  void aCreeperStealsNothing() throws Exception {
    start(STEAL);
    equipSteve();
    PlayerDeathEvent death = die(steve, spawn(EntityType.CREEPER));
    // A creeper takes nothing: the dirt stays in the drops, the exp is Steve's whole 160 rather
    // than the 70 die set, and hdinfo lists no mob.
    assertEquals(1, death.getDrops().size());
    assertEquals(160, death.getDroppedExp());
    assertTrue(console("hdinfo").get(0).endsWith("0"));
  }

  @Test
  void theOldestMobLeavesTheListPastTenPerPlayerSlot() throws Exception {
    start(STEAL);
    equipSteve();
    LivingEntity first = spawn(EntityType.ZOMBIE);
    die(steve, first);
    // 201 zombies each kill Steve. The list holds at most 200, ten for each of the stub server's
    // 20 player slots, so the first zombie drops out.
    for (int i = 0; i < 200; i++) die(steve, spawn(EntityType.ZOMBIE));
    assertTrue(console("hdinfo").get(0).endsWith("200"));
    assertEquals(0, kill(first, steve).getDrops().size());
  }

  @Test
  void mobsWearTheStolenEquipment() throws Exception {
    start(STEAL + "Mobs Wear Stolen Equipment: true\n");
    steve.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
    steve.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    zombie.getEquipment().setItemInMainHand(new ItemStack(Material.STONE_SWORD));
    die(steve, zombie);
    // The empty helmet slot takes the stolen helmet, but the zombie's own stone sword stays in its
    // hand; the helmet's drop chance is set to 0.
    assertEquals(Material.DIAMOND_HELMET, zombie.getEquipment().getHelmet().getType());
    assertEquals(Material.STONE_SWORD, zombie.getEquipment().getItemInMainHand().getType());
    assertEquals(0, zombie.getEquipment().getHelmetDropChance());
  }

  @Test
  void enchantedGearWornByTheThiefDropsOnce() throws Exception {
    start(STEAL + "Mobs Wear Stolen Equipment: true\n" + ENCHANTED_DROPS);
    steve.getEquipment().setHelmet(enchanted(Material.DIAMOND_HELMET));
    steve.getEquipment().setItemInMainHand(enchanted(Material.IRON_SWORD));
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    die(steve, zombie);
    List<ItemStack> drops = kill(zombie, steve).getDrops();
    // The zombie wears both stolen items, yet each drops exactly once.
    assertEquals(1, count(drops, Material.DIAMOND_HELMET));
    assertEquals(1, count(drops, Material.IRON_SWORD));
  }

  @Test
  void mobsAlwaysDropTheirArmorAndHeldItems() throws Exception {
    start("Mob Drops:\n  Mobs Always Drop Armor:\n    Enable: true\n  Mobs Always Drop Held Items:\n    Enable: true\n");
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    zombie.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
    zombie.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
    List<ItemStack> drops = kill(zombie, steve).getDrops();
    // With Always Drop on, the drop chances are set to 0 and the gear is put straight into the
    // drops instead.
    assertEquals(0, zombie.getEquipment().getHelmetDropChance() + zombie.getEquipment().getItemInMainHandDropChance());
    assertEquals(1, count(drops, Material.DIAMOND_HELMET));
    assertEquals(1, count(drops, Material.IRON_SWORD));

    configure(ENCHANTED_DROPS);
    zombie = spawn(EntityType.ZOMBIE);
    zombie.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
    zombie.getEquipment().setItemInMainHand(enchanted(Material.IRON_SWORD));
    drops = kill(zombie, steve).getDrops();
    // Only the enchanted sword is dropped; the plain helmet is left out of the drops and keeps a
    // drop chance above 0.
    assertEquals(0, count(drops, Material.DIAMOND_HELMET));
    assertEquals(1, count(drops, Material.IRON_SWORD));
    assertTrue(zombie.getEquipment().getHelmetDropChance() > 0);
  }

  @Test
  void expGoesDirectlyToTheKiller() throws Exception {
    start("GLOBAL:\n  Exp:\n    Exp Goes Directly to Player: true\n");
    // The kill's 5 exp drops as 0, and an orb of 5 appears at Steve's own Location object.
    assertEquals(0, kill(spawn(EntityType.ZOMBIE), steve).getDroppedExp());
    ExperienceOrb orb = (ExperienceOrb) steve.getWorld().getEntities().stream()
        .filter(entity -> entity.getType() == EntityType.EXPERIENCE_ORB).findFirst().get();
    assertEquals(5, orb.getExperience());
    assertSame(steve.getLocation(), orb.getLocation());
  }

  @Test
  void theRespawnKitFollowsTheCooldown() throws Exception {
    start("Respawn Kit:\n  Enable: true\n  Cooldown: 5m\nCustom Messages:\n  Enable: true\n");
    // TIME_SINCE_DEATH counts ticks, and 5m is 6000 ticks at 20 a second, so 6001 allows a kit and
    // 6000 does not.
    steve.setStatistic(Statistic.TIME_SINCE_DEATH, 6001);
    die(steve, spawn(EntityType.CREEPER));
    server.getPluginManager().callEvent(new PlayerRespawnEvent(steve));
    assertEquals(List.of(Material.STONE_SWORD, Material.BREAD), CommandsTest.items(steve));
    assertEquals("\u00a7aYou have received a respawn kit!", steve.getMessages().get(0));

    // A respawn without a new death gives no second kit, so the inventory still holds the two
    // items.
    server.getPluginManager().callEvent(new PlayerRespawnEvent(steve));
    assertEquals(2, CommandsTest.items(steve).size());

    // Emptying the kit's two slots lets the last check show that nothing new was given.
    steve.getInventory().setItem(0, null);
    steve.getInventory().setItem(1, null);
    steve.setStatistic(Statistic.TIME_SINCE_DEATH, 6000);
    die(steve, spawn(EntityType.CREEPER));
    server.getPluginManager().callEvent(new PlayerRespawnEvent(steve));
    assertEquals(List.of(), CommandsTest.items(steve));
    // The index is 1 because the kit message is still first in the list and the second respawn
    // sent nothing.
    assertEquals("\u00a7cYou died too soon for another respawn kit.", steve.getMessages().get(1));
  }
}

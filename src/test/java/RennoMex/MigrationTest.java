/*
 * Checks that the plug-in rewrites an old flat config.yml into its current sectioned layout, and
 * keeps the per-world sections in step with the worlds that are loaded. Tests read what the
 * plug-in wrote through written, and read the .worlds file, which holds one world name per line.
 */
package RennoMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MigrationTest extends ServerFixture {

  static final String STEAL = "Items.Mobs Steal Items/Equipment From Player";

  @Test
  void anOldConfigIsMigratedOnce() throws Exception {
    // Old flat keys; the Mobs Steal Inventory block is spread over the world sections.
    start("""
        Clear Inventory: true
        Keep Exp: true
        Op Immunity: true
        PVP Disable: true
        Mobs Steal Inventory:
          Enable: true
          Enable For The End: true
          Enable For Nether: false
        Items:
          Mobs Always Drop Worn Equipment: true
        Respawn Kit:
          Cooldown: 2d 5h
        """);
    // Each old key maps to one or two new keys, and all of them are written as true.
    for (String key : List.of("GLOBAL.Items.Clear Inventory on Death", "GLOBAL.Exp.Keep Exp on Death",
        "Op Behavior.Ops Keep Items on Death", "Op Behavior.Ops Keep Exp on Death",
        "GLOBAL.Items.Items Drop Normally in PVP", "GLOBAL.Exp.Exp Drops Normally in PVP",
        "WORLD." + STEAL, "WORLD_THE_END." + STEAL,
        "Mob Drops.Mobs Always Drop Armor.Enable", "Mob Drops.Mobs Always Drop Held Items.Enable")) {
      assertEquals(true, written(key), key);
    }
    // Enable For Nether false leaves the nether off, and the old Enable sets each world's section
    // rather than GLOBAL.
    assertEquals(false, written("WORLD_NETHER." + STEAL));
    assertEquals(false, written("GLOBAL." + STEAL));
    assertNull(written("Clear Inventory"));
    // Only the 5h of the old 2d 5h cooldown is written back.
    assertEquals("5h", written("Respawn Kit.Cooldown"));
    // Permissions follow the migrated values, so Clear Inventory gives Steve, who is not an op,
    // the global lose permission.
    assertTrue(steve.hasPermission("global.rennomex.items.lose"));
    assertTrue(steve.hasPermission("world.rennomex.items.steal"));

    // An old key added after migration is not applied on restart, so the migrated Keep Exp stays
    // true.
    Files.writeString(CONFIG, Files.readString(CONFIG) + "Keep Exp: false\n");
    restart();
    assertEquals(true, written("GLOBAL.Exp.Keep Exp on Death"));

    start("Mobs Steal Inventory:\n  Enable: true\n  Enable For The End: false\n  Enable For Nether: false\n");
    assertEquals(true, written("WORLD." + STEAL));
    assertEquals(false, written("WORLD_THE_END." + STEAL));
    assertEquals(false, written("WORLD_NETHER." + STEAL));
  }

  @Test
  void aWorldNoLongerLoadedLosesItsSection() throws Exception {
    start(null);
    Files.writeString(CONFIG, Files.readString(CONFIG) + "LOST:\n  Items:\n    Keep Items on Death: true\n");
    Files.write(FOLDER.resolve(".worlds"), List.of("world", "lost", "world_nether", "world_the_end"));
    // LOST has a section and a .worlds line but is not a loaded world, so the restart drops both.
    restart();
    assertNull(written("LOST"));
    assertEquals(List.of("world", "world_nether", "world_the_end"), Files.readAllLines(FOLDER.resolve(".worlds")));
  }

  @Test
  void aWorldLoadedOrUnloadedWhileRunningIsTracked() throws Exception {
    start(null);
    World mining = server.createWorld("mining", World.Environment.NORMAL);
    // After the tick, the new world's section is written under its upper-case name.
    server.tick();
    assertEquals(false, written("MINING.Items.Keep Items on Death"));
    configure(Files.readString(CONFIG).replace("MINING:\n  Items:\n    Keep Items on Death: false",
        "MINING:\n  Items:\n    Keep Items on Death: true"));
    steve.teleport(new Location(mining, 0, 64, 0));
    steve.getInventory().addItem(new ItemStack(Material.DIRT));
    assertTrue(die(steve, spawn(EntityType.CREEPER)).getKeepInventory());

    // Unloading removes the world's section, its permissions and its .worlds line, while the
    // loaded worlds keep theirs.
    server.unloadWorld(mining);
    server.tick();
    assertNull(written("MINING"));
    assertNull(server.getPluginManager().getPermission("mining.rennomex.items.keep"));
    assertFalse(Files.readAllLines(FOLDER.resolve(".worlds")).contains("mining"));
    assertNotNull(server.getPluginManager().getPermission("world.rennomex.items.keep"));
  }
}

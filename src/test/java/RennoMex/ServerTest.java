/*
 * Checks what the plug-in's first start in an empty folder registers and writes, and that a stop
 * followed by a restart keeps the list of mobs holding stolen goods.
 */
package RennoMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ServerTest extends ServerFixture {

  @Test
  void startRegistersEverythingAndWritesConfig() throws Exception {
    start(null);
    assertTrue(Files.isDirectory(FOLDER));
    // The global scope and each loaded world get their own permissions, named by the lower-case
    // world name.
    for (String world : List.of("global", "world", "world_nether", "world_the_end")) {
      assertNotNull(server.getPluginManager().getPermission(world + ".rennomex.exp.direct"));
    }
    assertNotNull(server.getPluginManager().getPermission("rennomex.items.spawn"));
    assertEquals("1.0.0", written("Version"));
    for (String section : List.of("GLOBAL", "WORLD", "WORLD_NETHER", "WORLD_THE_END")) {
      assertEquals(false, written(section + ".Items.Keep Items on Death"));
    }
    assertEquals(List.of("world", "world_nether", "world_the_end"), Files.readAllLines(FOLDER.resolve(".worlds")));
    assertEquals(List.of("\u00a7aMobs with stolen items/exp: \u00a7f0"), console("hdinfo"));
    assertFalse(steve.hasPermission("global.rennomex.items.keep"));

    // A fresh start with Keep Items on Death true grants the global keep permission to a non-op.
    start("GLOBAL:\n  Items:\n    Keep Items on Death: true\n");
    assertTrue(steve.hasPermission("global.rennomex.items.keep"));
  }

  @Test
  void stopAndStartKeepTheMobListAndRenameTheOldWorldLog() throws Exception {
    start("GLOBAL:\n  Items:\n    Mobs Steal Items/Equipment From Player: true\n");
    steve.getInventory().addItem(new ItemStack(Material.DIRT, 3));
    LivingEntity zombie = spawn(EntityType.ZOMBIE);
    die(steve, zombie);
    // Stop writes the mob list. The rename gives the log the name worlds, which the restart moves
    // back to .worlds.
    server.stop();
    Files.move(FOLDER.resolve(".worlds"), FOLDER.resolve("worlds"));

    // Server.start loads the plug-in's classes anew, so the listed mob comes from disk, and
    // killing it returns the three dirt as one stack.
    restart();
    assertTrue(Files.exists(FOLDER.resolve(".worlds")));
    assertFalse(Files.exists(FOLDER.resolve("worlds")));
    assertEquals("\u00a7aMobs with stolen items/exp: \u00a7f1", console("hdinfo").get(0));
    List<ItemStack> drops = kill(zombie, alex).getDrops();
    assertEquals(1, drops.size());
    assertEquals(Material.DIRT, drops.get(0).getType());
    assertEquals(3, drops.get(0).getAmount());
  }
}

/*
 * Tests for the four commands against a server fixture. Each test starts the plugin, with config
 * text or with null, then sends commands from the console or as a player. It checks the reply
 * lines, permission results and inventory contents.
 */
package RennoMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerFixture {

  /**
   * Empty slots are null in the contents array and are skipped, so the list holds only the filled
   * slots' materials in slot order; comparing lists checks both contents and order.
   */
  static List<Material> items(Player player) {
    return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).map(ItemStack::getType).toList();
  }

  @Test
  void hdreloadAppliesTheEditedConfig() throws Exception {
    start(null);
    // The first two reply lines are expected to be the start and end of the reload.
    List<String> answer = configure("GLOBAL:\n  Exp:\n    Keep Exp on Death: true\nRespawn Kit:\n  Contents: iron_sword\n");
    assertTrue(answer.get(0).endsWith("Reloading..."));
    assertTrue(answer.get(1).endsWith("Reload Complete"));
    // The reloaded GLOBAL exp setting shows up as a permission Steve holds without it being
    // granted.
    assertTrue(steve.hasPermission("global.rennomex.exp.keep"));
    console("hdkit Steve");
    assertEquals(List.of(Material.IRON_SWORD), items(steve));
  }

  @Test
  void hdinfoShowsTheMobCountAndAPlayersStatus() throws Exception {
    start("GLOBAL:\n  Items:\n    Keep Items on Death: true\n");
    assertEquals(1, console("hdinfo").size());
    List<String> status = console("hdinfo Steve");
    // The colour codes and text must match the reply exactly as it is sent, spelling included.
    assertEquals("\u00a7eSatus of: \u00a7bSteve", status.get(1));
    assertTrue(status.get(3).startsWith("\u00a7aKeep Items: \u00a7ftrue"));
    assertEquals("\u00a7eSatus of: \u00a7bAlex", run(alex, "hdinfo", alex.getMessages()).get(1));
  }

  @Test
  void hdkitGivesTheConfiguredKit() throws Exception {
    start(null);
    assertTrue(console("hdkit Steve").get(0).endsWith("You have given Steve a re-spawn kit!"));
    assertEquals(List.of(Material.STONE_SWORD, Material.BREAD), items(steve));
    // Slot 1 is the bread, which the default kit is expected to give as a stack of five.
    assertEquals(5, steve.getInventory().getContents()[1].getAmount());
    assertTrue(steve.getMessages().get(0).endsWith("You have been given a re-spawn kit!"));
    run(alex, "hdkit", alex.getMessages());
    assertEquals(List.of(Material.STONE_SWORD, Material.BREAD), items(alex));
  }

  @Test
  void hdpurgeForgetsTheMobsWithLoot() throws Exception {
    start("GLOBAL:\n  Exp:\n    Mobs Steal Exp From Player: true\n");
    steve.setLevel(5);
    die(steve, spawn(EntityType.ZOMBIE));
    // The first hdinfo line ends with the tracked mob count: 1 after Steve dies to the zombie with
    // exp stealing on, 0 after the purge.
    assertTrue(console("hdinfo").get(0).endsWith("1"));
    assertTrue(console("hdpurge").get(0).endsWith("Purging complete"));
    assertTrue(console("hdinfo").get(0).endsWith("0"));
  }

  @Test
  void wrongArgumentsAndUnknownPlayersAreAnswered() throws Exception {
    start(null);
    configure("GLOBAL:\n  Exp:\n    Keep Exp on Death: true\n");
    // The file is changed before a malformed hdreload, so keeping the permission shows the usage
    // reply does not reload.
    Files.writeString(CONFIG, "GLOBAL:\n  Exp:\n    Keep Exp on Death: false\n");
    assertTrue(console("hdreload now").get(0).contains("Usage: /hdreload"));
    assertTrue(steve.hasPermission("global.rennomex.exp.keep"));
    for (String command : List.of("hdinfo", "hdkit")) {
      assertTrue(console(command + " Nobody").get(0).endsWith("Couldn't find Nobody!"));
      assertTrue(console(command + " Steve Alex").get(0).contains("Usage: /" + command + " <player>"));
    }
    assertTrue(console("hdkit").get(0).contains("A player must be specified!"));
    assertEquals(List.of(), items(steve));
  }

  @Test
  void aPlayerWithoutTheCommandPermissionIsRefused() throws Exception {
    start(null);
    for (String command : List.of("hdreload", "hdinfo", "hdkit", "hdpurge")) {
      // Each command is expected to send Steve a single refusal line and nothing else.
      List<String> answer = run(steve, command, steve.getMessages());
      assertEquals(1, answer.size());
      assertTrue(answer.get(0).contains("You do not have permission"));
    }
    assertEquals(List.of(), items(steve));
  }
}

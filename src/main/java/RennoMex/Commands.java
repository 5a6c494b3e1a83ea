/*
 * Handles the plugin's four commands by the alias typed and answers the sender in colored chat
 * text. The reload command resets the default of each global and per-world permission node to
 * FALSE, reloads the config and reruns the plugin's onEnable. The info command reports the size of
 * the shared mob map and one player's permission results. The kit command hands out a respawn kit
 * through Methods.giveKit, and the purge command empties Listener.mobList. State is shared through
 * Listener's static mobList and RennoMex's worldList.
 */
package RennoMex;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;

public class Commands implements CommandExecutor {

  /** Handles commands for the plugin. */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // The alias is lower-cased, so "/HDInfo" and "/hdinfo" route alike. An unknown alias breaks
    // out and returns false, which Bukkit treats as a failed command and answers with the usage
    // text.
    switch (label.toLowerCase()) {
      case "hdreload":
        return hdReload(sender, args);
      case "hdpurge":
        return hdPurge(sender);
      case "hdinfo":
        return hdInfo(sender, args);
      case "hdkit":
        return hdKit(sender, args);
      default:
        break;
    }
    return false;
  }

  /**
   * Any argument is rejected with a usage message. Returning true there keeps Bukkit from printing
   * its own usage line as well.
   */
  boolean hdReload(CommandSender sender, String[] args) {
    if (args.length != 0) {
      sender.sendMessage(ChatColor.RED + "Wrong number of arguments!\nUsage: /hdreload");
      return true;
    } else {
      sender
          .sendMessage(
              ChatColor.YELLOW + "RennoMex: " + ChatColor.GREEN + "Reloading...");
      // Index -1 stands for the "global" prefix, so the loop covers global and then every entry of
      // worldList. For example, worlds [World, Nether] give the prefixes global, world and nether.
      for (int i = -1; i < RennoMex.worldList.size(); i++) {
        String world;
        if (i == -1) {
          world = "global";
        } else {
          world = RennoMex.worldList.get(i).toLowerCase();
        }
        // A node that isn't registered makes getPermission return null, so the chained setDefault
        // throws. The catch prints the trace, the remaining nodes of that prefix are skipped, and
        // the loop moves on to the next prefix.
        try {
          Bukkit.getPluginManager().getPermission(world + ".rennomex.items.keep")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.items.lose")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.items.steal")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.items.pvp")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.exp.keep")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.exp.lose")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.exp.steal")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.exp.pvp")
              .setDefault(PermissionDefault.FALSE);
          Bukkit.getPluginManager().getPermission(world + ".rennomex.exp.direct")
              .setDefault(PermissionDefault.FALSE);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // The spawn-kit node has no world prefix, so it is reset once, outside the loop.
      Bukkit.getPluginManager().getPermission("rennomex.items.spawn")
          .setDefault(PermissionDefault.FALSE);
      // reloadConfig runs before onEnable, so any getConfig read during the rerun sees the file's
      // current contents.
      Bukkit.getPluginManager().getPlugin("RennoMex").reloadConfig();
      Bukkit.getPluginManager().getPlugin("RennoMex").onEnable();
      System.gc();
      sender.sendMessage(ChatColor.YELLOW + "RennoMex: "
          + ChatColor.GREEN + "Reload Complete");
      return true;
    }
  }

  /**
   * With no argument, a console sender gets only the mob count and a player gets their own status.
   * One argument targets an online player by exact name. Two or more arguments get the usage text.
   */
  boolean hdInfo(CommandSender sender, String[] args) {
    Player t;
    boolean console = false;
    switch (args.length) {
      case 0:
        if (!(sender instanceof Player)) {
          console = true;
          t = null;
        } else {
          t = (Player) sender;
        }
        break;
      case 1:
        t = Bukkit.getPlayerExact(args[0]);
        if (t == null) {
          sender.sendMessage(ChatColor.RED + "Couldn't find " + args[0] + "!");
          return true;
        }
        break;
      default:
        sender.sendMessage(ChatColor.RED + "Wrong number of arguments!\nUsage: /hdinfo <player>");
        return true;
    }
    /* Mob info is same regardless of player being target */
    sender.sendMessage(ChatColor.GREEN + "Mobs with stolen items/exp: " + ChatColor.WHITE
        + Listener.mobList.size());
    // The console has no player to describe, so it stops after the mob count and t is never
    // dereferenced while null.
    if (console) {
      return true;
    }

    /* Player info below */
    sender.sendMessage(ChatColor.YELLOW + "Satus of: " + ChatColor.AQUA + t.getDisplayName());
    sender.sendMessage(ChatColor.GREEN + "World: " + ChatColor.WHITE + t.getWorld().getName());
    String line1 = ChatColor.GREEN + "Keep Items: " + ChatColor.WHITE
        + Methods.checkPerm(t, "rennomex.items.keep");
    String line2 = ChatColor.GREEN + " Lose Items: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.items.lose");
    // %1$-35s pads the first column to 35 characters so the second column lines up. The width
    // counts the ChatColor codes too, and the last two rows use 30 and 33 instead.
    sender.sendMessage(String.format("%1$-35s %2$s", line1, line2));
    line1 = ChatColor.GREEN + "Mobs Steal Items: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.items.steal");
    line2 = ChatColor.GREEN + "Items Drop Normal in PVP: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.items.pvp");
    sender.sendMessage(String.format("%1$-35s %2$s", line1, line2));
    line1 = ChatColor.GREEN + "Keep EXP: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.exp.keep");
    line2 = ChatColor.GREEN + " Lose EXP: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.exp.lose");
    sender.sendMessage(String.format("%1$-35s %2$s", line1, line2));
    line1 = ChatColor.GREEN + "Mobs Steal EXP: " + ChatColor.WHITE + Methods.checkPerm(
        t, "rennomex.exp.steal");
    line2 = ChatColor.GREEN + "EXP Drops Normal in PVP: " + ChatColor.WHITE
        + Methods.checkPerm(t, "rennomex.exp.pvp");
    sender.sendMessage(String.format("%1$-35s %2$s", line1, line2));
    // The respawn-kit row and the reload, kit and info rows call hasPermission directly, while the
    // other rows, the purge row included, go through Methods.checkPerm.
    line1 = ChatColor.GREEN + "Respawn Kit: " + ChatColor.WHITE + t.hasPermission(
        "rennomex.items.spawn");
    line2 = ChatColor.GREEN + " Direct Experience: " + ChatColor.WHITE
        + Methods.checkPerm(t, "rennomex.exp.direct");
    sender.sendMessage(String.format("%1$-35s %2$s", line1, line2));
    line1 = ChatColor.GREEN + "/hdReload Command: " + ChatColor.WHITE +
        t.hasPermission("rennomex.cmd.reload");
    line2 = ChatColor.GREEN + "  /hdKit Command: " + ChatColor.WHITE +
        t.hasPermission("rennomex.cmd.kit");
    sender.sendMessage(String.format("%1$-30s %2$s", line1, line2));
    line1 = ChatColor.GREEN + "/hdInfo Command: " + ChatColor.WHITE
        + t.hasPermission("rennomex.cmd.info");
    line2 = ChatColor.GREEN + "/hdPurge Command: " + ChatColor.WHITE
        + Methods.checkPerm(t, "rennomex.cmd.purge");
    sender.sendMessage(String.format("%1$-33s %2$s", line1, line2));
    return true;
  }

  /**
   * With no argument, a player gives the kit to themselves and a console sender gets an error.
   * With one argument, the sender gets a confirmation. In both accepted cases the target is told
   * they received the kit.
   */
  boolean hdKit(CommandSender sender, String[] args) {
    Player t;
    if (args.length == 0) {
      if (!(sender instanceof Player)) {
        sender.sendMessage(ChatColor.RED + "A player must be specified!\nUsage: /hdkit <player>");
        return true;
      }
      t = (Player) sender;
    } else if (args.length == 1) {
      t = Bukkit.getPlayerExact(args[0]);
      if (t == null) {
        sender.sendMessage(ChatColor.RED + "Couldn't find " + args[0] + "!");
        return true;
      }
      sender.sendMessage(ChatColor.YELLOW + "RennoMex: " + ChatColor.GREEN
          + "You have given " + t.getDisplayName() + " a re-spawn kit!");
    } else {
      sender.sendMessage(ChatColor.RED + "Wrong number of arguments!\nUsage: /hdkit <player>");
      return true;
    }
    Methods.giveKit(t);
    t.sendMessage(ChatColor.GREEN + "You have been given a re-spawn kit!");
    return true;
  }

  /**
   * Clearing every saved record means mobs still carrying stolen loot drop only their normal loot,
   * because mobDeath no longer finds an entry for them.
   */
  boolean hdPurge(CommandSender sender) {
    /* Clears out the hash map and suggest garbage collection. */
    Listener.mobList.clear();
    System.gc();
    sender.sendMessage(ChatColor.YELLOW + "RennoMex: " + ChatColor.GREEN + "Purging complete");
    return true;
  }
}

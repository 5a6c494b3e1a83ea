package RennoMex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts the stand-in server with the plug-in, in an empty plugins folder, and plays the host's
 * part: the events that a server fires on a hit and a death.
 */
abstract class ServerFixture {

  static final Path FOLDER = Paths.get("plugins/RennoMex");
  static final Path CONFIG = FOLDER.resolve("config.yml");
  Server server;
  /** Not an op. */
  Player steve;
  /** An op. */
  Player alex;

  /** Starts in an empty folder; config.yml holds the given text, if any, before the start. */
  void start(String config) throws Exception {
    if (Files.exists(Paths.get("plugins"))) {
      try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
        files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
      }
    }
    if (config != null) {
      Files.createDirectories(FOLDER);
      Files.writeString(CONFIG, config);
    }
    restart();
  }

  /** Starts a new server in the same folder, as after a stop. */
  void restart() throws Exception {
    server = new Server("Steve", "Alex");
    server.start();
    steve = server.getPlayerExact("Steve");
    alex = server.getPlayerExact("Alex");
    alex.setOp(true);
  }

  /** Writes config.yml, applies it by /hdreload and gives the answer. */
  List<String> configure(String config) throws IOException {
    Files.writeString(CONFIG, config);
    return console("hdreload");
  }

  /** Dispatches a console command, runs the next tick and gives what the console was sent. */
  List<String> console(String command) {
    return run(server.getConsoleSender(), command, server.getConsoleSender().getMessages());
  }

  List<String> run(CommandSender sender, String command, List<String> messages) {
    messages.clear();
    Bukkit.dispatchCommand(sender, command);
    server.tick();
    return messages;
  }

  /** The value at a dotted path in the config.yml that the plug-in wrote. */
  static Object written(String path) throws IOException {
    Object value;
    try (InputStream in = Files.newInputStream(CONFIG)) {
      value = new Yaml().load(in);
    }
    for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    return value;
  }

  LivingEntity spawn(EntityType type) {
    return (LivingEntity) steve.getWorld().spawnEntity(steve.getLocation(), type);
  }

  /** A lethal hit from the damager, then the death, dropping the inventory and level * 7 exp. */
  PlayerDeathEvent die(Player player, Entity damager) {
    server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, player, 100));
    player.setKiller(damager instanceof Player ? (Player) damager : null);
    List<ItemStack> drops = new ArrayList<>();
    for (ItemStack item : player.getInventory().getContents()) if (item != null) drops.add(item);
    PlayerDeathEvent death = new PlayerDeathEvent(player, drops, Math.min(player.getLevel() * 7, 100));
    server.getPluginManager().callEvent(death);
    return death;
  }

  /** A lethal hit from the player, then the mob's death, dropping nothing and 5 exp. */
  EntityDeathEvent kill(LivingEntity mob, Player killer) {
    server.getPluginManager().callEvent(new EntityDamageByEntityEvent(killer, mob, 100));
    mob.setKiller(killer);
    EntityDeathEvent death = new EntityDeathEvent(mob, new ArrayList<>(), 5);
    server.getPluginManager().callEvent(death);
    return death;
  }
}

package RennoMex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.permissions.DefaultPermissions;

public class RennoMex extends JavaPlugin {
	
	/**
	 * Kept as a field because inside the BukkitRunnable below, this refers to the runnable.
	 */
	private Plugin plugin = this;
	
	private static PluginCommand hdreload;
	private static PluginCommand hdinfo;
	private static PluginCommand hdkit;
	private static PluginCommand hdpurge;
	
	private static FileConfiguration config;
	
	private final static Listener listener = new Listener();
	private final static Commands commands = new Commands();
	
	/**
	 * Original-case names of the worlds seen at first enable, in Bukkit.getWorlds() order; filled
	 * only inside the init block.
	 */
	final static ArrayList<String> worldList = new ArrayList<>();
	private static boolean init = false;
	
	static int version;
	
	public void onLoad() {
		String v = Bukkit.getBukkitVersion();
		// The build suffix is cut first and a '.' is appended, so "1.13-R0.1-SNAPSHOT" gives 13.
		v = v.replaceAll("-.*", "").replaceAll("[^0-9.]","") + ".";
		for (int i = v.indexOf('.') + 1; i < v.length(); i++) {
			if (v.charAt(i) == '.') {
				v = v.substring(v.indexOf('.') + 1, i);
				break;
			}
		}
		version = Integer.valueOf(v);
		
		try {
			if (!Files.exists(Paths.get("plugins/RennoMex"))) Files.createDirectory(Paths.get("plugins/RennoMex"));
			// A world log from the older unhidden name is renamed to .worlds before resolveWorlds
			// reads it during enable.
			if (Files.exists(Paths.get("plugins/RennoMex/worlds"))) {
				File file = new File("plugins/RennoMex/worlds");
				file.renameTo(new File("plugins/RennoMex/.worlds"));
				if (System.getProperty("os.name").toLowerCase().contains("windows")) Files.setAttribute(Paths.get("plugins/RennoMex/.worlds"), "dos:hidden", true);
			}
			
			// The mob list written by onDisable is read back here, before any world or listener is
			// set up.
			File f = new File("plugins/RennoMex/.mobs");
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				Methods.deserializeMobList(fis);
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // onLoad()
	
 	@Override
	public void onEnable() {
 		
 		// Deferred to the first scheduler tick so that Bukkit.getWorlds() already lists every
 		// world loaded at startup; worldList, the per-world defaults and the permissions all
 		// depend on it.
 		new BukkitRunnable() {
 			
 			@Override
 			public void run() {
 				
 				// The guarded block runs once per class load. DefaultPermissions registration goes
 				// through the plugin manager, which rejects a permission name that is already
 				// defined, so repeating it would throw. Config loading below runs on every pass.
 				if (!init) {
 					String world;
		 			// Index -1 stands for the "global" permission set, so it is registered before
		 			// any world. Permission prefixes use lowercase world names, config sections
		 			// use uppercase names, and worldList keeps the original case.
		 			for (int i = -1; i < Bukkit.getWorlds().size(); i++) { // set up perms for worlds
		 				if (i == -1) world = "global";
		 				else {
		 					world = Bukkit.getWorlds().get(i).getName().toLowerCase();
		 					worldList.add(Bukkit.getWorlds().get(i).getName());
		 				}
		 				loadWorldPerms(world);
		 			}
		 				
		 			// Registered as FALSE and raised to TRUE only when the respawn kit is enabled.
		 			DefaultPermissions.registerPermission("rennomex.items.spawn", "", PermissionDefault.FALSE);
		 				
					getServer().getPluginManager().registerEvents(listener, plugin);
	 					
	 				// setting up command framework
		 			hdreload = getCommand("hdreload");
		 			hdinfo = getCommand("hdinfo");
					hdkit = getCommand("hdkit");
					hdpurge = getCommand("hdpurge");
					
					hdreload.setExecutor(commands);
					hdinfo.setExecutor(commands);
					hdkit.setExecutor(commands);
					hdpurge.setExecutor(commands);
					
					hdreload.setPermission("rennomex.cmd.reload");
					hdinfo.setPermission("rennomex.cmd.info");
					hdkit.setPermission("rennomex.cmd.kit");
					hdpurge.setPermission("rennomex.cmd.purge");
						
					init = true;
 				}
	 				
	 			// copyDefaults makes the per-world defaults added below appear in the config, so
	 			// each world gets a full section even when the file has none.
	 			config = getConfig();
	 				
	 			config.options().copyDefaults(true);
	 			
	 			for (int i = 0; i < worldList.size(); i++) { // load settings per world
	 				String s = worldList.get(i).toUpperCase();
	 				config.addDefault(s + ".Items.Keep Items on Death", false);
	 				config.addDefault(s + ".Items.Clear Inventory on Death", false);
	 				config.addDefault(s + ".Items.Items Drop Normally in PVP", false);
	 				config.addDefault(s + ".Items.Mobs Steal Items/Equipment From Player", false);
	 				config.addDefault(s + ".Exp.Keep Exp on Death", false);
					config.addDefault(s + ".Exp.Lose All Exp on Death", false);
	 				config.addDefault(s + ".Exp.Exp Drops Normally in PVP", false);
					config.addDefault(s + ".Exp.Exp Goes Directly to Player", false);
					config.addDefault(s + ".Exp.Mobs Steal Exp From Player", false);
	 			}
	 			
	 			// configUpdate must run after worldList is filled, because its mob-steal migration
	 			// looks each listed world up by name and checks its environment.
	 			if (!config.contains("Version") || !config.getString("Version").equals(plugin.getDescription().getVersion())) {
	 				configUpdate(); // updating new values from older versions
	 			}
	 	
	 			resolveWorlds(); // handling worlds file
	 				
	 			// saveConfig is overridden to write a fixed layout, so only the keys it lists
	 			// survive this call; a new setting has to be added there or it is dropped.
	 			saveConfig(); // condenses the config file
	 			
	 			listener.load(config);
	 			
	 			// updating/setting op permission defaults
				for (int i = -1; i < worldList.size(); i++) {
					String s = null, ss = null;
					if (i == -1) {
						s = "GLOBAL";
						ss = "global";
					} else {
						s = worldList.get(i).toUpperCase();
						ss = s.toLowerCase();
					}
					
					// With ops exempt, keep defaults to OP and lose/pvp/steal to NOT_OP, so ops
					// keep everything while others get the configured behaviour. Keep outranks
					// clear: when both are set, only keep is applied.
					if (config.getBoolean("Op Behavior.Ops Keep Items on Death")) {
						if (config.getBoolean(s + ".Items.Keep Items on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.keep").setDefault(PermissionDefault.TRUE);
						else {
							Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.keep").setDefault(PermissionDefault.OP);
							if (config.getBoolean(s + ".Items.Clear Inventory on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.lose").setDefault(PermissionDefault.NOT_OP);
						}
						if (config.getBoolean(s + ".Items.Items Drop Normally in PVP")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.pvp").setDefault(PermissionDefault.NOT_OP);
						if (config.getBoolean(s + ".Items.Mobs Steal Items/Equipment From Player")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.steal").setDefault(PermissionDefault.NOT_OP);
					} else {
						if (config.getBoolean(s + ".Items.Keep Items on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.keep").setDefault(PermissionDefault.TRUE);
						else if (config.getBoolean(s + ".Items.Clear Inventory on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.lose").setDefault(PermissionDefault.TRUE);
						if (config.getBoolean(s + ".Items.Items Drop Normally in PVP")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.pvp").setDefault(PermissionDefault.TRUE);
						if (config.getBoolean(s + ".Items.Mobs Steal Items/Equipment From Player")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.items.steal").setDefault(PermissionDefault.TRUE);
					}
					// Same op rules as items, applied to exp.
					if (config.getBoolean("Op Behavior.Ops Keep Exp on Death")) {
						if (config.getBoolean(s + ".Exp.Keep Exp on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.keep").setDefault(PermissionDefault.TRUE);
						else {
							Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.keep").setDefault(PermissionDefault.OP);
							if (config.getBoolean(s + ".Exp.Lose All Exp on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.lose").setDefault(PermissionDefault.NOT_OP);
						}
						if (config.getBoolean(s + ".Exp.Exp Drops Normally in PVP")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.pvp").setDefault(PermissionDefault.NOT_OP);
						if (config.getBoolean(s + ".Exp.Mobs Steal Exp From Player")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.steal").setDefault(PermissionDefault.NOT_OP);
					} else {
						if (config.getBoolean(s + ".Exp.Keep Exp on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.keep").setDefault(PermissionDefault.TRUE);
						else if (config.getBoolean(s + ".Exp.Lose All Exp on Death")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.lose").setDefault(PermissionDefault.TRUE);
						if (config.getBoolean(s + ".Exp.Exp Drops Normally in PVP")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.pvp").setDefault(PermissionDefault.TRUE);
						if (config.getBoolean(s + ".Exp.Mobs Steal Exp From Player")) Bukkit.getPluginManager().getPermission(ss + ".rennomex.exp.steal").setDefault(PermissionDefault.TRUE);
					}
					// Applies whether or not ops are exempt.
					if (config.getBoolean(s + ".Exp.Exp Goes Directly to Player")) Bukkit.getPluginManager().getPermission(s + ".rennomex.exp.direct").setDefault(PermissionDefault.TRUE);
				}
				
				// The respawn kit permission has no world prefix, so one setting covers every
				// world.
				if (config.getBoolean("Respawn Kit.Enable")) Bukkit.getPluginManager().getPermission("rennomex.items.spawn").setDefault(PermissionDefault.TRUE); // respawn kit is per server
				
 			}
 			
 		}.runTask(this);
 		
	} // onEnable()

	public void onDisable() {
		HandlerList.unregisterAll(getPlugin(RennoMex.class));
		
		File f;
		FileOutputStream fos;
		try {
			f = new File("plugins/RennoMex/.mobs");
			
			// Windows does not let a hidden file be opened for writing, so the hidden flag is
			// cleared first and set again after the write.
			if (f.exists() && System.getProperty("os.name").toLowerCase().contains("windows")) Files.setAttribute(Paths.get("plugins/RennoMex/.mobs"), "dos:hidden", false);
			fos = new FileOutputStream(f);
			Methods.serializeMobList(fos);
			fos.close();
			if (System.getProperty("os.name").toLowerCase().contains("windows")) Files.setAttribute(Paths.get("plugins/RennoMex/.mobs"), "dos:hidden", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // onDisable()
	
	/**
	 * Migrates keys from older config layouts in stages, and each block feeds a later one. For
	 * example, "Clear Inventory" becomes "Items.Clear Inventory on Death" and then
	 * "GLOBAL.Items.Clear Inventory on Death". Reordering the blocks would leave keys in an
	 * intermediate form.
	 */
	private static void configUpdate() {
		if (config.contains("Clear Inventory")) {
			if (config.getBoolean("Clear Inventory")) config.set("Items.Clear Inventory on Death", true);
			config.set("Clear Inventory", null);
		}
		
		if (config.contains("Keep Exp")) {
			if (config.getBoolean("Keep Exp")) config.set("Exp.Keep Exp on Death", true);
			config.set("Keep Exp", null);
		}
		if (config.contains("Lose All Exp")) {
			if (config.getBoolean("Lose All Exp")) config.set("Exp.Lose All Exp on Death", true);
			config.set("Lose All Exp", null);
		}
		
		if (config.contains("Op Immunity")) {
			if (config.getBoolean("Op Immunity")) {
				config.set("Op Behavior.Ops Keep Items on Death", true);
				config.set("Op Behavior.Ops Keep Exp on Death", true);
			}
			config.set("Op Immunity", null);
		}
		
		if (config.contains("PVP Disable")) {
			if (config.getBoolean("PVP Disable")) {
				config.set("PVP.Items Drop Normally in PVP", true);
				config.set("PVP.Exp Drops Normally in PVP", true);
			}
			config.set("PVP Disable", null);
		}
		
		if (config.contains("Mobs Steal Inventory")) {
			config.set("Mobs Steal From Player.Mobs Steal Items", config.getBoolean("Mobs Steal Inventory.Enable"));
			config.set("Mobs Steal From Player.Tag Mob With Player Name", config.getBoolean("Mobs Steal Inventory.Tag Mob With Player Name"));
			
			// The old Enable flags are inverted into the Disable flags used further down.
			config.set("Mobs Steal From Player.Disable For The End", !config.getBoolean("Mobs Steal Inventory.Enable For The End"));
			config.set("Mobs Steal From Player.Disable For Nether", !config.getBoolean("Mobs Steal Inventory.Enable For Nether"));
			
			config.set("Mobs Steal Inventory", null);
		}
		if (config.contains("Mobs Steal From Player.Enable")) config.set("Mobs Steal From Player.Enable", null);
		if (config.contains("Mobs Steal From Player.Enable For The End")) {
			config.set("Mobs Steal From Player.Disable For The End", !config.getBoolean("Mobs Steal From Player.Enable For The End"));
			config.set("Mobs Steal From Player.Enable For The End", null);
		}
		if (config.contains("Mobs Steal From Player.Enable For Nether")) {
			config.set("Mobs Steal From Player.Disable For Nether", !config.getBoolean("Mobs Steal From Player.Enable For Nether"));
			config.set("Mobs Steal From Player.Enable For Nether", null);
		}
		
		if (config.contains("Items.Mobs Always Drop Worn Equipment")) {
			if (config.getBoolean("Items.Mobs Always Drop Worn Equipment")) {
				config.set("Items.Mobs Always Drop Armor", true);
				config.set("Items.Mobs Always Drop Held Items", true);
			}
			config.set("Items.Mobs Always Drop Worn Equipment", null);
		}
		
		if (config.contains("PVP")) {
			if (config.contains("PVP.Items Drop Normally in PVP")) {
				config.set("Items.Items Drop Normally in PVP", config.getBoolean("PVP.Items Drop Normally in PVP"));
				config.set("PVP.Items Drop Normally in PVP", null);
			}
			if (config.contains("PVP.Exp Drops Normally in PVP")) {
				config.set("Exp.Exp Drops Normally in PVP", config.getBoolean("PVP.Exp Drops Normally in PVP"));
				config.set("PVP.Exp Drops Normally in PVP", null);
			}
			config.set("PVP", null);
		}
		
		if (config.contains("Mobs Steal From Player.Mobs Steal Items")) {
			config.set("Items.Mobs Steal Items/Equipment From Player", config.getBoolean("Mobs Steal From Player.Mobs Steal Items"));
			config.set("Mobs Steal From Player.Mobs Steal Items", null);
		}
		if (config.contains("Mobs Steal From Player.Mobs Steal Exp")) {
			config.set("Exp.Mobs Steal Exp From Player", config.getBoolean("Mobs Steal From Player.Mobs Steal Exp"));
			config.set("Mobs Steal From Player.Mobs Steal Exp", null);
		}
		if (config.contains("Mobs Steal From Player.Mobs Wear Player Equipment")) {
			config.set("Items.Mobs Wear Stolen Equipment", config.getBoolean("Mobs Steal From Player.Mobs Wear Player Equipment"));
			config.set("Mobs Steal From Player.Mobs Wear Player Equipment", null);
		}
		if (config.contains("Mobs Steal From Player.Tag Mob With Player Name")) {
			config.set("Tag Killer With Player Name", config.getBoolean("Mobs Steal From Player.Tag Mob With Player Name"));
			config.set("Mobs Steal From Player.Tag Mob With Player Name", null);
		}
		
		if (config.contains("Items.Mobs Wear Stolen Equipment")) {
			config.set("Mobs Wear Stolen Equipment", config.getBoolean("Items.Mobs Wear Stolen Equipment"));
			config.set("Items.Mobs Wear Stolen Equipment", null);
		}
		if (config.contains("Items.Mobs Always Drop Armor")) {
			config.set("Mobs Always Drop Armor", config.getBoolean("Items.Mobs Always Drop Armor"));
			config.set("Items.Mobs Always Drop Armor", null);
		}
		if (config.contains("Items.Mobs Always Drop Held Items")) {
			config.set("Mobs Always Drop Held Items", config.getBoolean("Items.Mobs Always Drop Held Items"));
			config.set("Items.Mobs Always Drop Held Items", null);
		}
		
		if (config.contains("Mobs Always Drop Armor")) {
			config.set("Mob Drops.Mobs Always Drop Armor.Enable", config.getBoolean("Mobs Always Drop Armor"));
			config.set("Mobs Always Drop Armor", null);
		}
		if (config.contains("Mobs Always Drop Held Items")) {
			config.set("Mob Drops.Mobs Always Drop Held Items.Enable", config.getBoolean("Mobs Always Drop Held Items"));
			config.set("Mobs Always Drop Held Items", null);
		}
		
		// Turns the old End/Nether switches into per-world flags. Both disabled: only NORMAL
		// worlds get true. Only End disabled: every world except THE_END. Only Nether disabled:
		// every world except NETHER. In those cases the flat key is removed so it is not copied
		// into GLOBAL below. With neither disabled, it stays and becomes the GLOBAL value.
		if (config.contains("Mobs Steal From Player")) {
			if (config.getBoolean("Items.Mobs Steal Items/Equipment From Player")) {
				if (config.getBoolean("Mobs Steal From Player.Disable For The End")) {
					if (config.getBoolean("Mobs Steal From Player.Disable For Nether")) {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() == World.Environment.NORMAL) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Items.Mobs Steal Items/Equipment From Player", true);
							}
						}
					} else {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() != World.Environment.THE_END) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Items.Mobs Steal Items/Equipment From Player", true);
							}
						}
					}
					config.set("Items.Mobs Steal Items/Equipment From Player", null);
				} else {
					if (config.getBoolean("Mobs Steal From Player.Disable For Nether")) {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() != World.Environment.NETHER) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Items.Mobs Steal Items/Equipment From Player", true);
							}
						}
						config.set("Items.Mobs Steal Items/Equipment From Player", null);
					}
				}
			}
			if (config.getBoolean("Exp.Mobs Steal Exp From Player")) {
				if (config.getBoolean("Mobs Steal From Player.Disable For The End")) {
					if (config.getBoolean("Mobs Steal From Player.Disable For Nether")) {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() == World.Environment.NORMAL) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Exp.Mobs Steal Exp From Player", true);
							}
						}
					} else {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() != World.Environment.THE_END) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Exp.Mobs Steal Exp From Player", true);
							}
						}
					}
					config.set("Exp.Mobs Steal Exp From Player", null);
				} else {
					if (config.getBoolean("Mobs Steal From Player.Disable For Nether")) {
						for (int i = 0; i < worldList.size(); i++) {
							if (Bukkit.getWorld(worldList.get(i)).getEnvironment() != World.Environment.NETHER) {
								String s = worldList.get(i).toUpperCase();
								config.set(s + ".Exp.Mobs Steal Exp From Player", true);
							}
						}
						config.set("Exp.Mobs Steal Exp From Player", null);
					}
				}
			}
			config.set("Mobs Steal From Player", null);
		}
		
		if (config.contains("Items")) {
			if (config.contains("Items.Keep Items on Death")) {
				config.set("GLOBAL.Items.Keep Items on Death", config.getBoolean("Items.Keep Items on Death"));
				config.set("Items.Keep Items on Death", null);
			}
			if (config.contains("Items.Clear Inventory on Death")) {
				config.set("GLOBAL.Items.Clear Inventory on Death", config.getBoolean("Items.Clear Inventory on Death"));
				config.set("Items.Clear Inventory on Death", null);
			}
			if (config.contains("Items.Items Drop Normally in PVP")) {
				config.set("GLOBAL.Items.Items Drop Normally in PVP", config.getBoolean("Items.Items Drop Normally in PVP"));
				config.set("Items.Items Drop Normally in PVP", null);
			}
			if (config.contains("Items.Mobs Steal Items/Equipment From Player")) {
				config.set("GLOBAL.Items.Mobs Steal Items/Equipment From Player", config.getBoolean("Items.Mobs Steal Items/Equipment From Player"));
				config.set("Items.Mobs Steal Items/Equipment From Player", null);
			}
			config.set("Items", null);
		}
		if (config.contains("Exp")) {
			if (config.contains("Exp.Keep Exp on Death")) {
				config.set("GLOBAL.Exp.Keep Exp on Death", config.getBoolean("Exp.Keep Exp on Death"));
				config.set("Exp.Keep Exp on Death", null);
			}
			if (config.contains("Exp.Lose All Exp on Death")) {
				config.set("GLOBAL.Exp.Lose All Exp on Death", config.getBoolean("Exp.Lose All Exp on Death"));
				config.set("Exp.Lose All Exp on Death", null);
			}
			if (config.contains("Exp.Exp Drops Normally in PVP")) {
				config.set("GLOBAL.Exp.Exp Drops Normally in PVP", config.getBoolean("Exp.Exp Drops Normally in PVP"));
				config.set("Exp.Exp Drops Normally in PVP", null);
			}
			if (config.contains("Exp.Exp Goes Directly to Player")) {
				config.set("GLOBAL.Exp.Exp Goes Directly to Player", config.getBoolean("Exp.Exp Goes Directly to Player"));
				config.set("Exp.Exp Goes Directly to Player", null);
			}
			if (config.contains("Exp.Mobs Steal Exp From Player")) {
				config.set("GLOBAL.Exp.Mobs Steal Exp From Player", config.getBoolean("Exp.Mobs Steal Exp From Player"));
				config.set("Exp.Mobs Steal Exp From Player", null);
			}
			config.set("Exp", null);
		}
		
		if (config.contains("Tag Killer With Player Name")) config.set("Tag Killer With Player Name", null);
		
		// Days are no longer part of the cooldown. Example: "2d 5h" becomes "5h". A value of only
		// "3d" becomes an empty string.
		String s = config.getString("Respawn Kit.Cooldown");
		if (s != null) {
			s = s.replaceAll("[0-9]+d", "");
			s = s.trim();
			config.set("Respawn Kit.Cooldown", s);
		}
	} // configUpdate()
	
	/**
	 * .worlds holds the world names from the previous start. Sections and permissions of worlds
	 * listed there but not loaded now are dropped, and the file is rewritten. On the first run it
	 * is only created.
	 */
	private void resolveWorlds() { // handles updating the worlds file and removing settings of missing worlds
		try {
			Path path = Paths.get("plugins/RennoMex/.worlds");
			if (!Files.exists(path)) { // if the "log" does not already exist, create it and finish here
				Files.write(path, worldList);
				if (System.getProperty("os.name").toLowerCase().contains("windows")) Files.setAttribute(path, "dos:hidden", true);
				return;
			}
			List<String> worlds = Files.readAllLines(path); // worlds that were previously loaded
			
			// The comparison is order- and case-sensitive, so a reordered list also leads to a
			// rewrite, which removes nothing.
			if (!worlds.equals(worldList)) { // removes settings and permissions of worlds that are no longer loaded
				for (int i = 0; i < worlds.size(); i++) {
					String s = worlds.get(i);
					if (!worldList.contains(s)) {
						// Permissions are removed only for worlds that still had a config section.
						if (config.contains(s.toUpperCase())) {
							config.set(s.toUpperCase(), null);
							s = s.toLowerCase();
							Bukkit.getPluginManager().removePermission(s + ".rennomex.items.keep");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.items.lose");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.items.steal");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.items.pvp");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.exp.keep");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.exp.lose");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.exp.steal");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.exp.pvp");
							Bukkit.getPluginManager().removePermission(s + ".rennomex.exp.direct");
						}
					}
				}
				Files.write(path, worldList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // resolveWorlds()
	
	/**
	 * Registers the nine per-world permissions with default FALSE; onEnable later raises the
	 * defaults that the config switches on. The world name is lowercased here, so callers may pass
	 * any case.
	 */
	static void loadWorldPerms(String world) {
		world = world.toLowerCase();
		DefaultPermissions.registerPermission(world + ".rennomex.items.keep", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.items.lose", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.items.steal", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.items.pvp", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.exp.keep", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.exp.lose", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.exp.steal", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.exp.pvp", "", PermissionDefault.FALSE);
		DefaultPermissions.registerPermission(world + ".rennomex.exp.direct", "", PermissionDefault.FALSE);
	} // loadWorldPerms()
	
	/**
	 * Builds config.yml by hand instead of saving the FileConfiguration. getBoolean yields false
	 * for a missing key, and a missing string is written as null. Version comes first so the check
	 * in onEnable matches on the next start.
	 */
	public void saveConfig() {
		
		String s = "Version: " + getDescription().getVersion() + "\n" +
				"#Thanks for using RennoMex!\n" +
				"#For information on settings and permissions, please consult the project page\n" +
				"#https://dev.bukkit.org/projects/rennomex\n\n" +
				"Mobs Wear Stolen Equipment: " + config.getBoolean("Mobs Wear Stolen Equipment") + "\n" +
				"Mob Drops:\n" +
				"  Mobs Always Drop Armor:\n" +
				"    Enable: " + config.getBoolean("Mob Drops.Mobs Always Drop Armor.Enable") + "\n" +
				"    Only Drop Enchanted Armor: " + config.getBoolean("Mob Drops.Mobs Always Drop Armor.Only Drop Enchanted Armor") + "\n" +
				"  Mobs Always Drop Held Items:\n" +
				"    Enable: " + config.getBoolean("Mob Drops.Mobs Always Drop Held Items.Enable") + "\n" +
				"    Only Drop Enchanted Items: " + config.getBoolean("Mob Drops.Mobs Always Drop Held Items.Only Drop Enchanted Items") + "\n" +
				"Op Behavior:\n" +
				"  Ops Keep Items on Death: " + config.getBoolean("Op Behavior.Ops Keep Items on Death") + "\n" +
				"  Ops Keep Exp on Death: " + config.getBoolean("Op Behavior.Ops Keep Exp on Death") + "\n" +
				"Respawn Kit:\n" +
				"  Enable: " + config.getBoolean("Respawn Kit.Enable") + "\n" +
				"  Contents: " + config.getString("Respawn Kit.Contents") + "\n" +
				"  Cooldown: " + config.getString("Respawn Kit.Cooldown") + "\n" +
				"Custom Messages:\n" +
				"  Enable: " + config.getBoolean("Custom Messages.Enable") + "\n" +
				"  Respawn Kit Receive: \"" + config.getString("Custom Messages.Respawn Kit Receive") + "\"\n" +
				"  Respawn Kit Deny: \"" + config.getString("Custom Messages.Respawn Kit Deny") + "\"\n" +
				"  Mob Revenge: \"" + config.getString("Custom Messages.Mob Revenge") + "\"\n" +
				"  Mob Avenge: \"" + config.getString("Custom Messages.Mob Avenge") + "\"\n" +
				"GLOBAL:\n" +
				"  Items:\n" +
				"    Keep Items on Death: " + config.getBoolean("GLOBAL.Items.Keep Items on Death") + "\n" +
				"    Clear Inventory on Death: " + config.getBoolean("GLOBAL.Items.Clear Inventory on Death") + "\n" +
				"    Items Drop Normally in PVP: " + config.getBoolean("GLOBAL.Items.Items Drop Normally in PVP") + "\n" +
				"    Mobs Steal Items/Equipment From Player: " + config.getBoolean("GLOBAL.Items.Mobs Steal Items/Equipment From Player") + "\n" +
				"  Exp:\n" +
				"    Keep Exp on Death: " + config.getBoolean("GLOBAL.Exp.Keep Exp on Death") + "\n" +
				"    Lose All Exp on Death: " + config.getBoolean("GLOBAL.Exp.Lose All Exp on Death") + "\n" +
				"    Exp Drops Normally in PVP: " + config.getBoolean("GLOBAL.Exp.Exp Drops Normally in PVP") + "\n" +
				"    Exp Goes Directly to Player: " + config.getBoolean("GLOBAL.Exp.Exp Goes Directly to Player") + "\n" +
				"    Mobs Steal Exp From Player: " + config.getBoolean("GLOBAL.Exp.Mobs Steal Exp From Player") + "\n";
		
		// One section per loaded world, named in uppercase to match the keys read in onEnable.
		for (int i = 0; i < worldList.size(); i++) {
			String ss = worldList.get(i).toUpperCase();
			s += ss + ":\n" +
				"  Items:\n" +
				"    Keep Items on Death: " + config.getBoolean(ss + ".Items.Keep Items on Death") + "\n" +
				"    Clear Inventory on Death: " + config.getBoolean(ss + ".Items.Clear Inventory on Death") + "\n" +
				"    Items Drop Normally in PVP: " + config.getBoolean(ss + ".Items.Items Drop Normally in PVP") + "\n" +
				"    Mobs Steal Items/Equipment From Player: " + config.getBoolean(ss + ".Items.Mobs Steal Items/Equipment From Player") + "\n" +
				"  Exp:\n" +
				"    Keep Exp on Death: " + config.getBoolean(ss + ".Exp.Keep Exp on Death") + "\n" +
				"    Lose All Exp on Death: " + config.getBoolean(ss + ".Exp.Lose All Exp on Death") + "\n" +
				"    Exp Drops Normally in PVP: " + config.getBoolean(ss + ".Exp.Exp Drops Normally in PVP") + "\n" +
				"    Exp Goes Directly to Player: " + config.getBoolean(ss + ".Exp.Exp Goes Directly to Player") + "\n" +
				"    Mobs Steal Exp From Player: " + config.getBoolean(ss + ".Exp.Mobs Steal Exp From Player") + "\n";
		}
		
		try ( PrintWriter out = new PrintWriter("plugins/RennoMex/config.yml")) {
			out.print(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // saveConfig()
	
} // RennoMex class

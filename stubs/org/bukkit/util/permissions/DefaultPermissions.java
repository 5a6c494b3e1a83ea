// Stand-in for the Bukkit server API: registers a permission with the plugin manager.
package org.bukkit.util.permissions;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public final class DefaultPermissions {

	/**
	 * Throws IllegalArgumentException when the name is already defined.
	 */
	public static Permission registerPermission(String name, String description, PermissionDefault def) {
		Permission permission = new Permission(name, def);
		Bukkit.getPluginManager().addPermission(permission);
		return permission;
	}
}

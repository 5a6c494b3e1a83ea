// Stand-in for the Bukkit server API: a command and the permission that it needs.
package org.bukkit.command;

public class Command {

	private String permission;

	public String getPermission() {return permission;}

	public void setPermission(String permission) {this.permission = permission;}
}

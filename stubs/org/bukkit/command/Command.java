// Stand-in for the Bukkit server API: a command and the permission that it needs.
package org.bukkit.command;

public class Command {

	private final String name;
	private String permission;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {return name;}

	public String getPermission() {return permission;}

	public void setPermission(String permission) {this.permission = permission;}
}

// Stand-in for the Bukkit server API: whoever can send a command and be sent a message.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);
}

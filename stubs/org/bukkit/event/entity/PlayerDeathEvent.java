// Stand-in for the Bukkit server API: a player dies; handlers of EntityDeathEvent receive it too.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

	private boolean keepLevel;
	private boolean keepInventory;

	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp) {
		super(player, drops, droppedExp);
	}

	@Override
	public Player getEntity() {return (Player) super.getEntity();}

	public boolean getKeepLevel() {return keepLevel;}

	public void setKeepLevel(boolean keepLevel) {this.keepLevel = keepLevel;}

	public boolean getKeepInventory() {return keepInventory;}

	public void setKeepInventory(boolean keepInventory) {this.keepInventory = keepInventory;}
}

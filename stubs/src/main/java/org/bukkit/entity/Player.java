// Stand-in of the Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public interface Player extends CommandSender {
    boolean isSneaking();

    PlayerInventory getInventory();

    PersistentDataContainer getPersistentDataContainer();
}

// Stand-in of the Bukkit API.
package org.bukkit.inventory;

public interface PlayerInventory {
    /** AIR when the hand is empty. */
    ItemStack getItemInMainHand();
}

// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // Skips Bukkit's check that this runnable is not already scheduled.
        return plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
    }
}

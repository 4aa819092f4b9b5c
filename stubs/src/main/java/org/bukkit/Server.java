// Stand-in of the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    int broadcastMessage(String message);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}

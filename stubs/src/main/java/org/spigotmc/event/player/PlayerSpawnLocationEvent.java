// Stand-in of the Bukkit API.
package org.spigotmc.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerSpawnLocationEvent extends Event {
    private final Player player;

    /**
     * Carries no spawn location, unlike Spigot's event.
     */
    public PlayerSpawnLocationEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

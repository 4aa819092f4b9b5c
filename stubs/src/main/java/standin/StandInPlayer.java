// Stand-in of a Minecraft server's player, not the real one: a name, a main hand, sneaking and persistent data.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** The player is its own inventory (one main hand) and its own persistent data container. */
public class StandInPlayer implements Player, PlayerInventory, PersistentDataContainer {
    private final Consumer<String> chat;
    private final Map<NamespacedKey, Object> data = new HashMap<>();
    boolean sneaking;
    ItemStack hand = new ItemStack(Material.AIR);

    StandInPlayer(Consumer<String> chat) {
        this.chat = chat;
    }

    @Override
    public void sendMessage(String message) {
        chat.accept(message);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return hand;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return this;
    }

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        data.put(key, value);
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getComplexType().isInstance(data.get(key));
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getComplexType().cast(data.get(key));
    }
}

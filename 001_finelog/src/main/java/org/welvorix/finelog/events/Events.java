/*
 * Listens for player actions on logs, and acts only for players whose enabled flag is on.
 * Right-clicking a log with anything but a log in the main hand cycles that log's axis.
 * Shift-left-clicking a log locks placement to its axis, or unlocks when that axis is already
 * locked. Placing a log while locked turns it to the stored axis. On spawn, enabled players get
 * their status a little later. All state is shared with FineLog through the player's persistent
 * data keys FineLog_Persist and FineLog_Axis.
 */
package org.welvorix.finelog.events;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.data.Orientable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.welvorix.finelog.FineLog;
import org.welvorix.finelog.language.Lang;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class Events implements Listener {
    private final FineLog plugin;

    public Events(FineLog pl) {
        plugin = pl;
    }

    /**
     * Matches the log and stem materials, stripped forms included. The Orientable casts below
     * depend on only these materials getting through.
     */
    private boolean isTree(Material mat) {
        switch (mat) {
            case OAK_LOG:
            case ACACIA_LOG:
            case DARK_OAK_LOG:
            case SPRUCE_LOG:
            case BIRCH_LOG:
            case JUNGLE_LOG:

            case CRIMSON_STEM:
            case WARPED_STEM:

            case STRIPPED_OAK_LOG:
            case STRIPPED_ACACIA_LOG:
            case STRIPPED_DARK_OAK_LOG:
            case STRIPPED_SPRUCE_LOG:
            case STRIPPED_BIRCH_LOG:
            case STRIPPED_JUNGLE_LOG:

            case STRIPPED_CRIMSON_STEM:
            case STRIPPED_WARPED_STEM:
                return true;
            default:
                return false;
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onRightClick(PlayerInteractEvent event) {
        // The interact event can fire once for each hand. Handling only the main hand keeps one
        // click to one rotation.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Block block = event.getClickedBlock();
        if (block == null) {
            return;
        }

        if (isTree(block.getType())) {
            Player who = event.getPlayer();

            if (plugin.isPlayer(who)) {
                boolean sneaking = event.getPlayer().isSneaking();

                if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    ItemStack handItem = who.getInventory().getItemInMainHand();
                    // A log in hand means the click is a placement, so the clicked log is left as
                    // it is.
                    if (isTree(handItem.getType())) {
                        return;
                    }

                    Orientable ori = (Orientable) block.getBlockData();
                    Axis axis = ori.getAxis();

                    // Sneaking cycles X→Y→Z→X, and a plain click goes the other way, X→Z→Y→X. For
                    // example, a vertical Y log becomes X on a plain right-click and Z when
                    // sneaking.
                    if (sneaking) {
                        switch (axis) {
                            case X:
                                ori.setAxis(Axis.Y);
                                break;
                            case Y:
                                ori.setAxis(Axis.Z);
                                break;
                            case Z:
                                ori.setAxis(Axis.X);
                                break;
                        }
                    } else {
                        switch (axis) {
                            case X:
                                ori.setAxis(Axis.Z);
                                break;
                            case Y:
                                ori.setAxis(Axis.X);
                                break;
                            case Z:
                                ori.setAxis(Axis.Y);
                                break;
                        }
                    }
                    // Changes to the data object show in the world only once they are written back
                    // to the block.
                    block.setBlockData(ori);
                } else if (event.getAction() == Action.LEFT_CLICK_BLOCK && sneaking) {
                    // Cancelled so the shift-left-click serves as the lock toggle instead of a
                    // normal interaction.
                    event.setCancelled(true);

                    Orientable ori = (Orientable) block.getBlockData();
                    // Enum toString gives "X", "Y" or "Z", which is the form stored in
                    // FineLog_Axis and compared below.
                    String axis = ori.getAxis().toString();

                    PersistentDataContainer data = who.getPersistentDataContainer();

                    String CurAxis = "";
                    if (data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING)) {
                        CurAxis = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING);
                        // An absent key leaves CurAxis as "", which equals no axis name, so the
                        // compare below falls through to locking.
                        if (CurAxis == null) return;
                    }

                    boolean CurEnabled = false;
                    if (data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER)) {
                        CurEnabled = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER) == 1;
                    }

                    String prefix = FineLog.getPlugin().prefix;
                    // Clicking a log whose axis is already locked unlocks. Any other case locks to
                    // the clicked axis. For example, when locked on Y, shift-clicking an X log
                    // keeps the lock on, switches it to X, and sends only the lock message,
                    // because PERSISTENCE_ENABLED is sent only when the lock was off.
                    if (CurEnabled && CurAxis.equals(axis)) {
                        // Only the flag is cleared, and FineLog_Axis keeps its last value.
                        data.set(new NamespacedKey(FineLog.getPlugin(),"FineLog_Persist"), PersistentDataType.INTEGER, 0);
                        who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_DISABLED));
                    } else {
                        if (!CurEnabled)
                            who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_ENABLED));

                        data.set(new NamespacedKey(FineLog.getPlugin(),"FineLog_Persist"), PersistentDataType.INTEGER, 1);
                        data.set(new NamespacedKey(FineLog.getPlugin(),"FineLog_Axis"), PersistentDataType.STRING, axis);
                        who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_LOCK)
                                .replace("{axis}", ori.getAxis().toString()));
                    }
                }
            }
        }
    }

    /**
     * Sets the axis on a fresh copy of the block data, writes it back, then forces a state update.
     */
    private void rotateBlock(Block block, Axis axis) {
        Orientable ori = (Orientable) block.getBlockData();
        ori.setAxis(axis);

        block.setBlockData(ori);
        block.getState().update(true);
    }

    /**
     * HIGH priority runs after lower-priority listeners, and ignoreCancelled skips placements that
     * an earlier listener cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Block block = event.getBlockPlaced();
        if (isTree(block.getType())) {
            Player who = event.getPlayer();

            if (plugin.isPlayer(who)) {
                PersistentDataContainer data = who.getPersistentDataContainer();

                // A player who has never locked an axis has no Persist key, so their placement is
                // left alone.
                if (!data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER)) {
                    return;
                }
                boolean CurEnabled = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER) == 1;
                if (!CurEnabled) {
                    return;
                }

                String CurAxis = "";
                if (data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING)) {
                    CurAxis = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING);
                    if (CurAxis == null) return;
                } else { // This shouldn't be possible, but just in case we'll tell the player.
                    who.sendMessage("This shouldn't be possible:");
                    who.sendMessage("Shift+LClick a log to lock the placement Axis first!");
                }

                Orientable ori = (Orientable) block.getBlockData();
                String axis = ori.getAxis().toString();

                // Rotates only when the placed axis differs; Axis.valueOf turns the stored name
                // back into the enum.
                if (!CurAxis.equals(axis)) {
                    Axis newAxis = Axis.valueOf(CurAxis);
                    rotateBlock(block, newAxis);
                }
            }
        }
    }

    @EventHandler
    public void onSpawn(PlayerSpawnLocationEvent event) {
        Player who = event.getPlayer();

        if (plugin.isPlayer(who)) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    FineLog.SendStatus(who);
                }
            }.runTaskLater(FineLog.getPlugin(), 20);
        }
    }

}

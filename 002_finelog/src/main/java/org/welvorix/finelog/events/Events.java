/*
 * Lets players turn log and stem blocks by clicking them, and lock an axis that logs they place
 * are forced onto. A right click with an empty main hand cycles the clicked log's axis, and a
 * sneaking left click sets or clears the lock. The lock is two values in the player's persistent
 * data: an integer flag under "FineLog_Persist" and the axis name under "FineLog_Axis". onPlace
 * reads both values back, and onSpawn sends the player a status message shortly after they spawn.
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
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.welvorix.finelog.FineLog;
import org.welvorix.finelog.language.Lang;
import org.welvorix.finelog.language.Lang.Message;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class Events implements Listener {
	private final FineLog plugin;
	public Events(FineLog pl) {
		plugin = pl;
	}
	
	/**
	 * Lists the plain and stripped logs of six wood types and the crimson and warped stems. Every
	 * listed type has Orientable block data, so the casts below rely on this check passing first.
	 */
	private boolean isTree(Material mat) {
		switch(mat) {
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
		default: return false;
		}
	}
	
	//Simple debug print function
	private static void print(String message) {
		FineLog.getPlugin().getServer().broadcastMessage(message);
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onRightClick(PlayerInteractEvent event) {
		//Don't run if main Event is an offhand interact
		if(event.getHand() != EquipmentSlot.HAND) {
			return;
		}
		
		Block block = event.getClickedBlock();
		
		if(block == null) {
			return;
		}
		
		if(isTree(block.getType())) {
			Player who = event.getPlayer();
			if(plugin.isPlayer(who)) {
				// Only a click that turns the log or sets the lock asks for permission below.
				if(event.getAction() == Action.RIGHT_CLICK_BLOCK ? who.getInventory().getItemInMainHand().getType() != Material.AIR
						: !(event.getAction() == Action.LEFT_CLICK_BLOCK && who.isSneaking())) {
					return;
				}
				//Test for block break permission so that we don't modify others' blocks
				BlockBreakEvent e = new BlockBreakEvent(block, who);
				FineLog.getPlugin().getServer().getPluginManager().callEvent(e);
				if(e.isCancelled()) {
					who.sendMessage(plugin.prefix + Lang.getMessage(Message.NO_BUILD));
					return;
				}
				
				
				// Past the filter above, this is either a right click with an empty hand or a
				// sneaking left click.
				boolean sneaking = event.getPlayer().isSneaking();
				if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {	
					
					//Test for blocks in main hand
					ItemStack handItem = who.getInventory().getItemInMainHand();
					if(handItem.getType() != Material.AIR) {
						return;
					}
					
					Orientable ori = (Orientable) block.getBlockData();
					Axis axis = ori.getAxis();
					// Sneaking cycles X to Y to Z to X, while a plain click runs the reverse
					// cycle, X to Z to Y to X. For example, a vertical Y log becomes Z when
					// sneaking and X otherwise.
					if(sneaking) {
						switch(axis) {
						case X:
							ori.setAxis(Axis.Y);
							break;
						case Y:
							ori.setAxis(Axis.Z);
							break;
						case Z:
							ori.setAxis(Axis.X);
							break;
						default:
							break;
						}
					} else {
						switch(axis) {
						case X:
							ori.setAxis(Axis.Z);
							break;
						case Y:
							ori.setAxis(Axis.X);
							break;
						case Z:
							ori.setAxis(Axis.Y);
							break;
						default:
							break;
						}
					}
					block.setBlockData(ori);
				} else if(event.getAction() == Action.LEFT_CLICK_BLOCK && sneaking) {
					// Cancelling stops the left click from going on as a normal hit on the log
					// while it sets the lock.
					event.setCancelled(true);
					Orientable ori = (Orientable) block.getBlockData();
					// The axis name is "X", "Y" or "Z", and onPlace turns it back into an Axis
					// with valueOf.
					String axis = ori.getAxis().toString();
					
					// Pull persistent data from the player
					PersistentDataContainer data = who.getPersistentDataContainer();
					
					//Retrieve Axis from player
					String CurAxis = "";
					if(data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING)) {
						CurAxis = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING);
						if(CurAxis == null) {
							return;
						}
					}
					
					//Retrieve enable/disable from player
					boolean CurEnabled = false;
					if(data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER)) {
						CurEnabled = (data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER) == 1);
					}
					
					String prefix = FineLog.getPlugin().prefix;
					
					// Clicking a log whose axis matches an active lock turns the lock off. Any
					// other axis, or a disabled lock, enables it with the new axis. For example,
					// with Y locked, clicking a Y log disables the lock, but clicking an X log
					// keeps it on and relocks to X.
					if(CurEnabled && CurAxis.equals(axis)) {
						//Disable the banding
						data.set(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER, 0);
						who.sendMessage(prefix + Lang.getMessage(Message.PERSISTENCE_DISABLED));
					} else {
						// The enabled notice appears only on the transition from off to on, while
						// the lock notice appears each time an axis is stored.
						if(!CurEnabled) {
							who.sendMessage(prefix + Lang.getMessage(Message.PERSISTENCE_ENABLED));
						}
						//Enable the banding
						data.set(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER, 1);
						data.set(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING, axis);
						who.sendMessage(prefix + Lang.getMessage(Message.PERSISTENCE_LOCK)
								.replace("{axis}", ori.getAxis().toString()));
					}
						
				}
			}
		}
		
		
	}
	
	private void rotateBlock(Block block, Axis axis) {
		Orientable ori = (Orientable) block.getBlockData();
		ori.setAxis(axis);
		block.setBlockData(ori);
		block.getState().update(true);
	}

	// This shouldn't get called if the event is cancelled for other reasons
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent event) {
		if(event.isCancelled()) return;

		Block block = event.getBlockPlaced();
		
		if(isTree(block.getType())) {
			Player who = event.getPlayer();
			if(plugin.isPlayer(who)) {
				// Pull persistent data from the player
				PersistentDataContainer data = who.getPersistentDataContainer();
				
				// Check for banded placement enabled
				if(!data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER)) {
					return;
				}
				// The flag is stored as an integer, and only 1 counts as on.
				boolean CurEnabled = (data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER) == 1);
				if(!CurEnabled) {
					return;
				}
				
				// Retrieve Axis from player
				String CurAxis = "";
				if(data.has(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING)) {
					CurAxis = data.get(new NamespacedKey(FineLog.getPlugin(), "FineLog_Axis"), PersistentDataType.STRING);
					if(CurAxis == null) {
						return;
					}
				} else {
					who.sendMessage("This shouldn't be possible:");
					who.sendMessage("Shift+LClick a log to lock the placement Axis first!");
				}
				
				// Check if the block is running the correct way
				Orientable ori = (Orientable) block.getBlockData();
				String axis = ori.getAxis().toString();
				// The block is rewritten only when its placed axis differs from the locked one.
				if(!CurAxis.equals(axis)) {
					Axis newAxis = Axis.valueOf(CurAxis);
					rotateBlock(block, newAxis);
				}
			}
		}
	}
	
	@EventHandler
	public void onSpawn(PlayerSpawnLocationEvent event) {

		Player who = event.getPlayer();
		if(plugin.isPlayer(who)) {
			//Schedule a send in 1 second
			new BukkitRunnable() {
				@Override
				public void run() {
					FineLog.SendStatus(who);
				}
			}.runTaskLater(FineLog.getPlugin(), 20);
		}
	}
}

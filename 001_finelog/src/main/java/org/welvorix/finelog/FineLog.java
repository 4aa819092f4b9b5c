/*
 * The plugin's entry point stores itself in a static field, writes out the default config, loads
 * the chat messages, and then registers the /log executor and the event listener. Each player's
 * state lives in their persistent data container under three keys. FineLog_Enabled is an integer,
 * 1 for on and 0 for off. FineLog_Persist is an integer that is 1 while an axis is locked.
 * FineLog_Axis holds the locked axis name as a string. addPlayer, removePlayer and isPlayer manage
 * the enabled flag, and SendStatus reads the two keys that the listener writes.
 */
package org.welvorix.finelog;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.welvorix.finelog.commands.FineLogCommand;
import org.welvorix.finelog.events.Events;
import org.welvorix.finelog.language.Lang;

public class FineLog extends JavaPlugin {
    /**
     * Chat prefix put in front of every plugin message, including those sent by the command and
     * listener classes.
     */
    public String prefix = ChatColor.GRAY + "" + ChatColor.BOLD + "[" +
            ChatColor.GOLD + "" + ChatColor.BOLD + "FineLog" + ChatColor.GRAY
            + "" + ChatColor.BOLD + "] " + ChatColor.RESET;
    /**
     * Static handle returned by getPlugin. It is null until onEnable runs.
     */
    private static FineLog plugin;


    @Override
    public void onEnable() {
        // Must be assigned before Lang.loadLanguage, because Lang reaches the config through
        // getPlugin().
        plugin = this;

        saveDefaultConfig();

        Lang.loadLanguage();

        // Bukkit's getCommand returns null when "log" is not declared in plugin.yml.
        getCommand("log").setExecutor(new FineLogCommand(this));
        getServer().getPluginManager().registerEvents(new Events(this), this);
        getLogger().info("Done!");
    }

    public void addPlayer(Player p) {
        PersistentDataContainer data = p.getPersistentDataContainer();

        data.set(new NamespacedKey(this, "FineLog_Enabled"), PersistentDataType.INTEGER, 1);
    }
    public void removePlayer(Player p) {
        PersistentDataContainer data = p.getPersistentDataContainer();

        data.set(new NamespacedKey(this, "FineLog_Enabled"), PersistentDataType.INTEGER, 0);
    }
    /**
     * Returns true only when the stored flag equals 1. When the key is absent, it also writes 0,
     * so this read has a side effect on first contact.
     */
    public boolean isPlayer(Player p) {
        PersistentDataContainer data = p.getPersistentDataContainer();

        if (data.has(new NamespacedKey(this, "FineLog_Enabled"), PersistentDataType.INTEGER)) {
            return data.get(new NamespacedKey(this, "FineLog_Enabled"), PersistentDataType.INTEGER) == 1;
        }
        data.set(new NamespacedKey(this, "FineLog_Enabled"), PersistentDataType.INTEGER, 0);
        return false;
    }

    /**
     * Always opens with the ENABLED line, so callers use it only for players whose flag is on. A
     * missing FineLog_Persist key is reported as disabled.
     */
    public static void SendStatus(Player who) {
        String prefix = getPlugin().prefix;
        PersistentDataContainer data = who.getPersistentDataContainer();

        who.sendMessage(prefix + Lang.getMessage(Lang.Message.ENABLED));

        boolean CurEnabled = false;
        if (data.has(new NamespacedKey(getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER)) {
            CurEnabled = data.get(new NamespacedKey(getPlugin(), "FineLog_Persist"), PersistentDataType.INTEGER) == 1;
        }
        if (CurEnabled) {
            who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_ENABLED));
            // FineLog_Axis is written together with Persist=1 in Events, so it is present whenever
            // this branch runs.
            who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_LOCK)
                    .replace("{axis}",
                            data.get(new NamespacedKey(getPlugin(), "FineLog_Axis"), PersistentDataType.STRING)));
        } else {
            who.sendMessage(prefix + Lang.getMessage(Lang.Message.PERSISTENCE_DISABLED));
        }
    }

    public static FineLog getPlugin() {
        return plugin;
    }
}

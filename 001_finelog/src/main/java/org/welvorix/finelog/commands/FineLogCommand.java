/*
 * Handles /log by flipping the sending player's enabled flag and confirming the new state in chat;
 * senders other than players are refused.
 */
package org.welvorix.finelog.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.welvorix.finelog.FineLog;
import org.welvorix.finelog.language.Lang;

public class FineLogCommand implements CommandExecutor {
    private final FineLog plugin;

    public FineLogCommand(FineLog pl) {
        plugin = pl;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // isPlayer sets a missing flag to 0, so a player's first /log turns the feature on.
            if (plugin.isPlayer(player)) {
                plugin.removePlayer(player);
                player.sendMessage(plugin.prefix + Lang.getMessage(Lang.Message.DISABLED));
            } else {
                plugin.addPlayer(player);
                player.sendMessage(plugin.prefix + Lang.getMessage(Lang.Message.ENABLED));
            }

            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "You must be a player!");
            // Returning false makes Bukkit also show the command's usage text.
            return false;
        }
    }
}

// Stand-in of the Bukkit API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only five of Bukkit's chat codes.
     */
    GRAY('7'), GOLD('6'), RED('c'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}

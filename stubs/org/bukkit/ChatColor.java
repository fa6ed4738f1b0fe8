package org.bukkit;

/**
 * Stand-in for the Bukkit API's ChatColor: each colour prints as its section-sign code.
 */
public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

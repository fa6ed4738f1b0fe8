package org.bukkit.event.block;

/**
 * Stand-in for the Bukkit API's Action: which click a PlayerInteractEvent reports.
 */
public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK
}

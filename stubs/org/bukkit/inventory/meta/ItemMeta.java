package org.bukkit.inventory.meta;

/**
 * Stand-in for the Bukkit API's ItemMeta: a copy of an item's data.
 */
public interface ItemMeta {
}

package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API's EquipmentSlot: the hand a PlayerInteractEvent is fired for.
 */
public enum EquipmentSlot {
    HAND,
    OFF_HAND
}

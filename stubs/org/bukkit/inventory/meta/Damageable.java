package org.bukkit.inventory.meta;

/**
 * Stand-in for the Bukkit API's Damageable item meta.
 */
public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}

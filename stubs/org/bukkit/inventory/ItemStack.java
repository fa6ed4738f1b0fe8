package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for the Bukkit API's ItemStack: getItemMeta hands out a copy that counts only after
 * setItemMeta.
 */
public class ItemStack {
    private final Material type;
    private int amount;
    private int damage;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /**
     * Every type, AIR included, gets a Damageable meta here; Bukkit gives null for AIR.
     */
    public ItemMeta getItemMeta() {
        Meta meta = new Meta();
        meta.damage = damage;
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        damage = ((Damageable) meta).getDamage();
        return true;
    }

    private static class Meta implements Damageable {
        private int damage;

        @Override
        public int getDamage() { return damage; }

        @Override
        public void setDamage(int damage) { this.damage = damage; }
    }
}

package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API's PlayerInventory: 41 slots, slot 0 the main hand, 36-39 the armour;
 * a stack whose amount drops to 0 leaves its slot empty.
 */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        if (slots[index] != null && slots[index].getAmount() <= 0) {
            slots[index] = null;
        }
        return slots[index];
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public ItemStack[] getArmorContents() {
        ItemStack[] armor = new ItemStack[4];
        for (int i = 0; i < armor.length; i++) {
            armor[i] = getItem(36 + i);
        }
        return armor;
    }

    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null && slots[i].getType() == material) {
                found.put(i, slots[i]);
            }
        }
        return found;
    }

    /**
     * Fills the first free storage slots, in stacks of 64 (1 for items with durability).
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            int max = item.getType().getMaxDurability() > 0 ? 1 : 64;
            for (int i = 0; i < 36 && left > 0; i++) {
                if (getItem(i) == null) {
                    slots[i] = new ItemStack(item.getType(), Math.min(left, max));
                    slots[i].setItemMeta(item.getItemMeta());
                    left -= slots[i].getAmount();
                }
            }
        }
    }
}

package org.bukkit;

/**
 * Stand-in for the Bukkit API's Material: the materials used here, with their real durability.
 */
public enum Material {
    /**
     * Only these constants exist, unlike Bukkit's Material, which lists every block and item.
     */
    AIR, STONE, DIRT, DIAMOND, EMERALD, EXPERIENCE_BOTTLE, WATER(0, false),
    STONE_BUTTON, OAK_BUTTON, BIRCH_BUTTON,
    WOODEN_SWORD(59), IRON_SWORD(250), DIAMOND_SWORD(1561), IRON_PICKAXE(250), DIAMOND_PICKAXE(1561),
    BOW(384), SHEARS(238), IRON_HELMET(165), IRON_CHESTPLATE(240), DIAMOND_CHESTPLATE(528), ELYTRA(432);

    private final short maxDurability;
    private final boolean item;

    Material() {
        this(0, true);
    }

    Material(int maxDurability) {
        this(maxDurability, true);
    }

    Material(int maxDurability, boolean item) {
        this.maxDurability = (short) maxDurability;
        this.item = item;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isItem() {
        return item;
    }
}

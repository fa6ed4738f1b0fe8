package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API's Block: a location and its material.
 */
public class Block {
    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public Material getType() {
        return type;
    }

    /**
     * This only stores the material, whereas Bukkit's setType also applies physics.
     */
    public void setType(Material type) {
        this.type = type;
    }
}

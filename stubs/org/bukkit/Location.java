// Paper API stand-in.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World world, double x, double y, double z) {
    public World getWorld() { return world; }
    public Location clone() { return this; }
    /**
     * Returns a new Location; Bukkit's subtract alters this one.
     */
    public Location subtract(double dx, double dy, double dz) { return new Location(world, x - dx, y - dy, z - dz); }
    public Block getBlock() { return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}

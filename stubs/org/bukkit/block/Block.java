// Paper API stand-in.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public record Block(World world, int x, int y, int z) {
    public Location getLocation() { return new Location(world, x, y, z); }
    public BlockData getBlockData() { return world.blocks.getOrDefault(this, Material.AIR); }
}

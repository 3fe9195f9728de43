// WorldEdit stand-in.
package com.sk89q.worldedit.bukkit;

import org.bukkit.Location;

public class BukkitAdapter {
    /**
     * Returns its argument; WorldEdit's adapt gives its own Location type.
     */
    public static Location adapt(Location location) { return location; }
}

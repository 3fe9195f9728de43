// WorldGuard stand-in: cuboid regions, and their own query.
package com.sk89q.worldguard.protection.regions;

import java.util.*;
import org.bukkit.Location;

public class RegionContainer {
    public record Cuboid(Location min, Location max) {}
    public final List<Cuboid> regions = new ArrayList<>();

    public RegionContainer createQuery() { return this; }
    public List<Cuboid> getRegions() { return regions; }

    /**
     * Returns a container of cuboids holding the point; WorldGuard returns an ApplicableRegionSet.
     */
    public RegionContainer getApplicableRegions(Location at) {
        RegionContainer found = new RegionContainer();
        for (Cuboid c : regions)
            if (c.min.x() <= at.x() && at.x() <= c.max.x() && c.min.y() <= at.y() && at.y() <= c.max.y()
                    && c.min.z() <= at.z() && at.z() <= c.max.z()) found.regions.add(c);
        return found;
    }
}

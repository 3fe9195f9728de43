// WorldGuard stand-in: its own platform and region container.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard extends RegionContainer {
    static WorldGuard instance;

    public WorldGuard() { instance = this; }
    public static WorldGuard getInstance() { return instance; }
    /**
     * Returns itself; WorldGuard returns a separate platform.
     */
    public WorldGuard getPlatform() { return this; }
    public RegionContainer getRegionContainer() { return this; }
}

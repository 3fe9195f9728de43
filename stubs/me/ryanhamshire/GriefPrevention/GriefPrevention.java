// GriefPrevention stand-in: its own data store; claims span all heights.
package me.ryanhamshire.GriefPrevention;

import java.util.*;
import org.bukkit.Location;

public class GriefPrevention {
    public static GriefPrevention instance;
    public final GriefPrevention dataStore = this;
    public final List<Claim> claims = new ArrayList<>();

    public record Claim(Location lesser, Location greater) {}

    public GriefPrevention() { instance = this; }

    /**
     * Ignores ignoreHeight and the cached claim, unlike GriefPrevention, and tests x and z.
     */
    public Claim getClaimAt(Location at, boolean ignoreHeight, Claim cached) {
        for (Claim c : claims) if (c.lesser.x() <= at.x() && at.x() <= c.greater.x() && c.lesser.z() <= at.z() && at.z() <= c.greater.z()) return c;
        return null;
    }
}

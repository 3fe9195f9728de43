// Paper API stand-in: an op has every permission; what the client is sent is kept as text lines.
package org.bukkit.entity;

import static net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer.legacyAmpersand;

import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    final UUID id = UUID.randomUUID();
    public boolean op;
    public final List<String> received = new ArrayList<>();

    public UUID getUniqueId() { return id; }
    /**
     * Always null here; Bukkit gives the player's position.
     */
    public Location getLocation() { return null; }
    public boolean isOnline() { return true; }
    /**
     * True only for an op, whatever the permission; Bukkit also checks granted permissions.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(Component message) { received.add(legacyAmpersand().serialize(message)); }
    public void sendActionBar(Component message) { sendMessage(Component.text("bar ").append(message)); }
    public void playSound(Location at, Sound sound, float volume, float pitch) { received.add("sound " + sound); }
    public void sendBlockChange(Location at, BlockData data) { received.add((int) at.x() + " " + (int) at.y() + " " + (int) at.z() + " " + data); }
    public void setHealth(double health) { received.add("health " + health); }
}

// Paper API stand-in.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerDeathEvent extends PlayerEvent {
    final List<?> drops;

    public PlayerDeathEvent(Player player, List<?> drops) { super(player); this.drops = drops; }
    public Player getEntity() { return getPlayer(); }
    /**
     * Any element type here; Bukkit's drops are ItemStacks.
     */
    public List<?> getDrops() { return drops; }
}

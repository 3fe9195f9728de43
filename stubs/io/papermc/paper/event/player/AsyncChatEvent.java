// Paper API stand-in.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class AsyncChatEvent extends PlayerEvent {
    /**
     * Holds only the player; Paper's event also carries the message.
     */
    public AsyncChatEvent(Player player) { super(player); }
}

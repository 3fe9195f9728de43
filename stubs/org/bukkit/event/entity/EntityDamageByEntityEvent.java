// Paper API stand-in.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {
    final Object damager, entity;

    /**
     * Takes any two objects; Bukkit's event also carries a cause and damage.
     */
    public EntityDamageByEntityEvent(Object damager, Object entity) { this.damager = damager; this.entity = entity; }
    public Object getDamager() { return damager; }
    public Object getEntity() { return entity; }
}

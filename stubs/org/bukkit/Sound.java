// Paper API stand-in.
package org.bukkit;

public enum Sound { ENTITY_PLAYER_ATTACK_CRIT, ENTITY_VILLAGER_NO }

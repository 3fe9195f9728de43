/*
 * Paper plugin that puts two players into combat when one player damages the other. While they are
 * tagged it keeps them out of WorldGuard regions and GriefPrevention claims, and config settings
 * can also block item dropping, chat and commands. combatMap stores each tagged player's remaining
 * seconds: onDamage writes it, the one-second timer counts it down and removes it, and quit or
 * death clear it. Every restriction handler asks isInCombat for membership. Settings are read from
 * the config on every event, so a reload takes effect at once.
 */
package com.gartavex;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class GartaVex extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Remaining combat seconds per player UUID; having a key at all means the player is tagged. It
     * is a concurrent map because onChat reads it from Paper's asynchronous chat event while the
     * timer changes it.
     */
    private final Map<UUID, Integer> combatMap = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last border warning per player. sendBorderWarning uses it to
     * throttle warnings, and quit, death and the timer's expiry remove entries.
     */
    private final Map<UUID, Long> messageCooldown = new HashMap<>();
    private boolean worldGuardEnabled;
    private boolean griefPreventionEnabled;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Both plugins are detected only once, at enable. The flags gate the region lookups in
        // onMove, so the hook classes are not touched when a plugin is absent.
        worldGuardEnabled = getServer().getPluginManager().getPlugin("WorldGuard") != null;
        griefPreventionEnabled = getServer().getPluginManager().getPlugin("GriefPrevention") != null;

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when plugin.yml does not declare the command, so the guard
        // avoids a NullPointerException at startup.
        if (getCommand("wc") != null) getCommand("wc").setExecutor(this);
        else getLogger().warning("Command 'wc' is not defined in plugin.yml!");

        startTimer();
        getLogger().info("GartaVex enabled for modern Paper API!");
        getLogger().info("WorldGuard support: " + worldGuardEnabled);
        getLogger().info("GriefPrevention support: " + griefPreventionEnabled);
    }

    @Override
    public void onDisable() {
        combatMap.clear();
        messageCooldown.clear();
    }

    // --- Helpers
    private Component getMsg(String path) {
        // Text uses legacy ampersand codes such as "&c". A missing key produces a visible red
        // placeholder rather than null.
        String msg = getConfig().getString("messages." + path);
        if (msg == null) return Component.text("Missing message: " + path, NamedTextColor.RED);
        return LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
    }

    private Component getPrefixedMsg(String path) {
        // The prefix goes through getMsg too, so a missing prefix shows its own placeholder ahead
        // of the message.
        return getMsg("prefix").append(Component.space()).append(getMsg(path));
    }

    private boolean isInCombat(Player player) {
        return combatMap.containsKey(player.getUniqueId());
    }

    // --- Temporary red glass boundary
    private void sendTemporaryBorderGlass(Player player, Location location) {
        if (location == null || location.getWorld() == null) return;
        // Snaps to the block grid so the fake glass covers the whole destination block and the
        // block under it. Both revert after 10 ticks, which is half a second at 20 ticks per
        // second.
        Location blockLoc = location.getBlock().getLocation();
        Location floorLoc = blockLoc.clone().subtract(0, 1, 0);
        showTemporaryBlock(player, blockLoc, Material.RED_STAINED_GLASS.createBlockData(), 10L);
        showTemporaryBlock(player, floorLoc, Material.RED_STAINED_GLASS.createBlockData(), 10L);
    }

    private void showTemporaryBlock(Player player, Location location, BlockData fakeData, long revertTicks) {
        Block block = location.getBlock();
        // The real block state is captured before the fake one is sent, so the revert restores
        // what the world held at that moment. Only this player's client ever sees the glass.
        BlockData realData = block.getBlockData();
        player.sendBlockChange(location, fakeData);
        new BukkitRunnable() {
            @Override
            public void run() {
                // A player who logged off in the meantime has no client to correct, so the revert
                // is skipped.
                if (player.isOnline()) player.sendBlockChange(location, realData);
            }
        }.runTaskLater(this, revertTicks);
    }

    private void sendBorderWarning(Player player) {
        long now = System.currentTimeMillis();
        long last = messageCooldown.getOrDefault(player.getUniqueId(), 0L);
        // Allows at most one warning per second per player. For example, last=5000 and now=5600
        // gives 600 < 1000, so nothing is sent. The first call uses last=0, so it always passes.
        if (now - last < 1000) return;
        messageCooldown.put(player.getUniqueId(), now);

        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        Component warningMsg = getMsg("prefix").append(Component.space())
                .append(Component.text("You cannot enter protected areas during combat!", NamedTextColor.RED));
        player.sendMessage(warningMsg);
    }

    // --- Command
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Only a first argument of "reload" (any case) is handled. Anything else, including no
        // arguments, prints the usage line.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("gartavex.admin")) {
                sender.sendMessage(Component.text("You don't have permission!", NamedTextColor.RED));
                return true;
            }
            reloadConfig();
            sender.sendMessage(Component.text("GartaVex config reloaded!", NamedTextColor.GREEN));
            return true;
        }
        sender.sendMessage(Component.text("/wc reload", NamedTextColor.YELLOW));
        return true;
    }

    // --- Damage event
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only direct player hits count: a projectile's damager is the projectile entity, not a
        // Player, so it returns here.
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof Player victim)) return;
        // The handler does not ignore cancelled events, so this check keeps hits blocked by other
        // plugins from tagging anyone.
        if (event.isCancelled()) return;
        if (attacker.equals(victim)) return;

        // Every hit resets both players to the full time, 15 seconds by default, whatever time
        // they had left.
        int time = getConfig().getInt("settings.combat-time", 15);
        combatMap.put(attacker.getUniqueId(), time);
        combatMap.put(victim.getUniqueId(), time);

        // play sound when combat starts
        attacker.playSound(attacker.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.0f, 1.0f);

        attacker.sendMessage(getPrefixedMsg("combat-mode"));
        victim.sendMessage(getPrefixedMsg("combat-mode"));
    }

    // --- Movement event with dual-protection check
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // The map check comes first so untagged players never reach the block and region lookups.
        if (!isInCombat(player)) return;
        if (event.getTo() == null) return;

        Block from = event.getFrom().getBlock();
        Block to = event.getTo().getBlock();
        // Moves within the same block, such as turning the head, end here, so region queries only
        // run when the player crosses into another block.
        if (from.equals(to)) return;

        boolean checkWG = getConfig().getBoolean("settings.worldguard-protection", true);
        boolean checkGP = getConfig().getBoolean("settings.griefprevention-protection", true);

        boolean inRegion = false, inClaim = false;

        // WorldGuard check
        if (checkWG && worldGuardEnabled) {
            try {
                RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                // Any applicable region counts, whatever its flags.
                inRegion = !container.createQuery().getApplicableRegions(BukkitAdapter.adapt(event.getTo())).getRegions().isEmpty();
            } catch (Exception ex) {
                getLogger().warning("WorldGuard check failed: " + ex.getMessage());
            }
        }

        // GriefPrevention check
        if (checkGP && griefPreventionEnabled && GriefPrevention.instance != null) {
            try {
                // The true argument ignores claim height, so every height within the claim's
                // horizontal area counts.
                inClaim = GriefPrevention.instance.dataStore.getClaimAt(event.getTo(), true, null) != null;
            } catch (Exception ex) {
                getLogger().warning("GriefPrevention check failed: " + ex.getMessage());
            }
        }

        if (inRegion || inClaim) {
            sendTemporaryBorderGlass(player, event.getTo());
            // Setting the destination to the origin cancels the step. The glass is drawn at the
            // rejected destination so the player sees where the border is.
            event.setTo(event.getFrom());
            sendBorderWarning(player);
        }
    }

    // --- Other protections
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (!getConfig().getBoolean("settings.disable-item-dropping", false)) return;
        if (!isInCombat(event.getPlayer())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(getPrefixedMsg("drop-denied"));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The kill happens before the entries are removed below.
        if (isInCombat(player) && getConfig().getBoolean("settings.kill-on-quit", false)) player.setHealth(0.0);
        combatMap.remove(player.getUniqueId());
        messageCooldown.remove(player.getUniqueId());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (!isInCombat(player)) return;
        // Drops are cleared only for tagged players, and only when the setting is false.
        if (!getConfig().getBoolean("settings.drop-items-on-death", true)) event.getDrops().clear();
        combatMap.remove(player.getUniqueId());
        messageCooldown.remove(player.getUniqueId());
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        // This runs off the main thread, which is why combatMap is a concurrent map.
        if (!getConfig().getBoolean("settings.disable-chat", false)) return;
        if (!isInCombat(event.getPlayer())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(getPrefixedMsg("chat-denied"));
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (!getConfig().getBoolean("settings.disable-commands", false)) return;
        if (!isInCombat(event.getPlayer())) return;
        // Only the exact text "/wc reload" gets through. "/wc" alone or extra arguments are still
        // blocked.
        if (event.getMessage().equalsIgnoreCase("/wc reload")) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(getPrefixedMsg("command-denied"));
    }

    // --- Action bar timer
    private void startTimer() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Returning true removes the entry. For example, a fresh tag of 15 shows 14 down
                // to 1 on the action bar over the next ticks, and on the tick after showing 1 the
                // value is 1, so the player gets the safe message and leaves the map.
                combatMap.keySet().removeIf(uuid -> {
                    Integer time = combatMap.get(uuid);
                    // A null value means the key was removed after iteration reached it, so the
                    // entry is dropped.
                    if (time == null) return true;
                    if (time > 1) {
                        int newTime = time - 1;
                        // Writing the decremented value during iteration is allowed because the
                        // map is a ConcurrentHashMap.
                        combatMap.put(uuid, newTime);
                        Player player = getServer().getPlayer(uuid);
                        if (player != null && player.isOnline()) {
                            // Each tick reads the template from the config, falling back to a
                            // default, and fills %time% with the new remaining seconds.
                            String bar = getConfig().getString("messages.timer-bar", "&cCombat: %time%s")
                                    .replace("%time%", String.valueOf(newTime));
                            player.sendActionBar(LegacyComponentSerializer.legacyAmpersand().deserialize(bar));
                        }
                        return false;
                    } else {
                        Player player = getServer().getPlayer(uuid);
                        if (player != null && player.isOnline()) player.sendMessage(getPrefixedMsg("safe-message"));
                        messageCooldown.remove(uuid);
                        return true;
                    }
                });
            }
        }.runTaskTimer(this, 20L, 20L);
    }
}

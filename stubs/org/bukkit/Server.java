// Paper server stand-in: loads a plug-in and runs its code.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<UUID, Player> players = new HashMap<>();
    public final Map<String, Object> plugins = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    final List<Listener> listeners = new ArrayList<>();

    /**
     * Returns the server itself; Bukkit returns a separate PluginManager.
     */
    public Server getPluginManager() { return this; }
    public Object getPlugin(String name) { return plugins.get(name); }
    public Player getPlayer(UUID id) { return players.get(id); }
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public Player join() { Player player = new Player(); players.put(player.getUniqueId(), player); return player; }

    /**
     * Returns the event and runs matching handlers in registration order; Bukkit's callEvent
     * returns nothing and orders handlers by priority.
     */
    public <E extends Event> E callEvent(E event) throws Exception {
        for (Listener listener : listeners)
            for (Method m : listener.getClass().getMethods())
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(listener, event);
        return event;
    }

    public void tick(int ticks) {
        for (; ticks > 0; ticks--) for (BukkitRunnable task : List.copyOf(tasks)) if (task.tick()) tasks.remove(task);
    }

    public JavaPlugin load(Path dataFolder) throws Exception {
        Map<String, Map<String, ?>> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName("" + yml.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.config = dataFolder.resolve("config.yml");
        for (String name : yml.get("commands").keySet()) plugin.commands.put(name, new Command());
        plugins.put("" + yml.get("name"), plugin);
        plugin.onEnable();
        return plugin;
    }
}

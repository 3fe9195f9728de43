// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.apache.commons.configuration2.YAMLConfiguration;
import org.bukkit.Server;
import org.bukkit.command.Command;

public class JavaPlugin {
    public Server server;
    public Path config;
    public final Map<String, Command> commands = new HashMap<>();
    YAMLConfiguration loaded;

    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }
    public Command getCommand(String name) { return commands.get(name); }

    public YAMLConfiguration getConfig() { if (loaded == null) reloadConfig(); return loaded; }

    public void saveDefaultConfig() {
        try {
            Files.createDirectories(config.getParent());
            if (Files.notExists(config)) Files.copy(getClass().getResourceAsStream("/config.yml"), config);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Throws on a missing or unreadable file; Bukkit instead loads an empty config with the jar's
     * defaults.
     */
    public void reloadConfig() {
        try (Reader in = Files.newBufferedReader(config)) {
            loaded = new YAMLConfiguration();
            loaded.read(in);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}

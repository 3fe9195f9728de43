// Example start: a stand-in Paper server loads GartaVex and plays out one fight.
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer.Cuboid;
import java.nio.file.Path;
import java.util.Map;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Example {
    static final World world = new World();
    static JavaPlugin plugin;
    static Player alex, sam;

    static Location at(double x) { return new Location(world, x, 64, 1); }

    // A WorldGuard region at x 5 to 9, a GriefPrevention claim at x -9 to -5; alex hits sam (an op).
    static Server start(Path dataFolder) throws Exception {
        Server server = new Server();
        new WorldGuard().regions.add(new Cuboid(at(5), at(9)));
        new GriefPrevention().claims.add(new GriefPrevention.Claim(at(-9), at(-5)));
        server.plugins.putAll(Map.of("WorldGuard", WorldGuard.getInstance(), "GriefPrevention", GriefPrevention.instance));
        plugin = server.load(dataFolder);
        alex = server.join();
        sam = server.join();
        sam.op = true;
        server.callEvent(new EntityDamageByEntityEvent(alex, sam));
        return server;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(Path.of("target/server/GartaVex"));
        server.tick(40);
        server.callEvent(new PlayerMoveEvent(alex, at(4), at(5)));
        server.tick(10);
        plugin.getCommand("wc").execute(sam, "wc", "reload");
        System.out.println("Alex:\n" + String.join("\n", alex.received) + "\nSam:\n" + String.join("\n", sam.received));
    }
}

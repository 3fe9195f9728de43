import static org.junit.Assert.*;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.junit.*;

// GartaVex on the example's server, where alex has hit sam.
public class GartaVexTest {
    static final String TAGGED = "&c[GartaVex] In combat!";
    Path config = Path.of("target/tests/" + UUID.randomUUID() + "/config.yml");
    List<String> log = new ArrayList<>();
    Server server;
    Player alex, sam;

    @Before
    public void start() throws Exception {
        // Collects each logged message; add returns true, so the handler still publishes it. The
        // root logger must have a handler.
        Logger.getLogger("").getHandlers()[0].setFilter(record -> log.add(record.getMessage()));
        server = Example.start(config.getParent());
        alex = Example.alex;
        sam = Example.sam;
    }

    // Writes "key: value" to config.yml, then runs /wc with args.
    void wc(Player sender, String setting, String... args) throws Exception {
        // For "combat-time: 3" the regex combat-time:.* swaps that line's value; a key not in the
        // file leaves it unchanged.
        Files.writeString(config, Files.readString(config).replaceAll(setting.split(":")[0] + ":.*", setting));
        Example.plugin.getCommand("wc").execute(sender, "wc", args);
    }

    /**
     * True when getTo still lies at x, so the step from x - 0.5 was not turned back.
     */
    boolean moves(double x) throws Exception { return server.callEvent(new PlayerMoveEvent(alex, Example.at(x - 0.5), Example.at(x))).getTo().x() == x; }

    @Test
    public void reloadNeedsPermission() throws Exception {
        wc(alex, "combat-time: 3", "reload");
        server.tick(20);
        wc(sam, "combat-time: 3", "reload");
        wc(sam, "combat-time: 3");
        server.callEvent(new EntityDamageByEntityEvent(alex, sam));
        server.tick(20);
        assertTrue(log.containsAll(List.of("WorldGuard support: true", "GriefPrevention support: true")));
        assertEquals("&cYou don't have permission!", alex.received.get(2));
        // One second into the default tag shows 14s; after the reload to 3, one second into the
        // new hit's tag shows 2s.
        assertEquals(List.of("bar &cCombat: 14s", "&aGartaVex config reloaded!", "&e/wc reload", TAGGED, "bar &cCombat: 2s"), sam.received.subList(1, 6));
    }

    @Test
    public void tagCountsDown() throws Exception {
        server.callEvent(new EntityDamageByEntityEvent(sam, sam));
        server.tick(320);
        assertEquals(List.of("sound ENTITY_PLAYER_ATTACK_CRIT", TAGGED), alex.received.subList(0, 2));
        // One earlier line, 14 bars from 14s down to 1s and the out-of-combat line make 16, so the
        // self-hit sent sam nothing.
        assertEquals(List.of("bar &cCombat: 1s", "&c[GartaVex] &aOut of combat."), sam.received.subList(14, 16));
        assertEquals(16, sam.received.size());
    }

    @Test
    public void protectedAreasAreClosed() throws Exception {
        // 6.0 to 6.5 stays in block 6 and passes, but 5.5 to 6.0 crosses from block 5 into 6 and
        // is turned back, though all four ends lie in the region.
        assertTrue(moves(6.5));
        assertFalse(moves(6));
        server.tick(10);
        assertFalse(moves(-6));
        assertEquals(List.of("6 64 1 RED_STAINED_GLASS", "6 63 1 RED_STAINED_GLASS", "sound ENTITY_VILLAGER_NO",
                "&c[GartaVex] You cannot enter protected areas during combat!", "6 64 1 AIR", "6 63 1 AIR", "-6 64 1 RED_STAINED_GLASS"),
                alex.received.subList(2, 9));
        // Ten lines leave one after the -6 64 1 glass, so entering the claim does not resend both
        // sound and message.
        assertEquals(10, alex.received.size());
    }

    @Test
    public void deniedInCombatAndEndedByQuitOrDeath() throws Exception {
        for (String s : List.of("disable-item-dropping", "disable-chat", "disable-commands", "kill-on-quit")) wc(sam, s + ": true", "reload");
        wc(sam, "drop-items-on-death: false", "reload");
        assertTrue(server.callEvent(new PlayerDropItemEvent(alex)).isCancelled());
        assertTrue(server.callEvent(new AsyncChatEvent(alex)).isCancelled());
        assertTrue(server.callEvent(new PlayerCommandPreprocessEvent(alex, "/spawn")).isCancelled());
        assertFalse(server.callEvent(new PlayerCommandPreprocessEvent(alex, "/wc reload")).isCancelled());
        server.callEvent(new PlayerQuitEvent(alex));
        List<Material> drops = new ArrayList<>(List.of(Material.RED_STAINED_GLASS));
        server.callEvent(new PlayerDeathEvent(sam, drops));
        server.tick(20);
        assertEquals(List.of(), drops);
        assertEquals(List.of("&c[GartaVex] No dropping in combat!", "&c[GartaVex] No chat in combat!", "&c[GartaVex] No commands in combat!",
                "health 0.0"), alex.received.subList(2, 6));
        // Alex's six are the sound, the tag and the four checked lines; sam's are one line and
        // five reload replies; twelve means tick(20) sent neither player a bar.
        assertEquals(12, alex.received.size() + sam.received.size());
    }
}

/*
 * Drives the whole plug-in through scripted console lines, then checks what players are told,
 * whether they are tagged, what lies in the world and what their sidebars show. Each test calls
 * start, which writes optional config.yml lines into the temporary plugins folder and builds a new
 * Server, console and plug-in; a later start in the same test replaces all three, while the folder
 * and its config remain. Simulated time passes only through ticks, and one test also sleeps in
 * real time before ticking.
 */
package me.torlalor.combatlog;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.torlalor.standin.Console;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server, acting through its console. */
class CombatLogTest {
    @TempDir File plugins;
    Server server;
    Console console;
    Main plugin;

    void start(String... config) throws Exception {
        // With no lines, the config left by an earlier start is read again; with lines, the whole
        // file is replaced, so every other key falls back to the defaults the plug-in adds.
        if (config.length > 0) write(config);
        server = new Server(plugins);
        console = new Console(server);
        plugin = (Main) server.loadPlugin();
    }

    File config() { return new File(plugins, "CombatLog/config.yml"); }

    void write(String... lines) throws Exception {
        config().getParentFile().mkdirs();
        Files.write(config().toPath(), Arrays.asList(lines));
    }

    void run(String... lines) throws Exception {
        for (String line : lines) console.run(line);
    }

    void ticks(int n) {
        while (n-- > 0) server.tick();
    }

    Player p(String name) { return server.getPlayer(name); }

    /**
     * Asks the plug-in's combat listener by UUID; the player must be online, since p gives null
     * otherwise and this throws.
     */
    boolean tagged(String name) { return plugin.getCombatListener().isInCombat(p(name).getUniqueId()); }

    /**
     * Counts messages that contain the text anywhere, so a count of 1 means exactly one matching
     * message.
     */
    long told(String name, String text) { return p(name).getMessages().stream().filter(m -> m.contains(text)).count(); }

    List<Entity> world() { return server.getWorld().getEntities(); }

    @Test
    void startWritesDefaultsKeepsValuesAndRefusesBrokenYaml() throws Exception {
        start();
        List<String> written = Files.readAllLines(config().toPath());
        // 17 lines, one per default key, because the file started empty and every default was
        // written.
        assertEquals(17, written.size());
        assertTrue(written.containsAll(Arrays.asList("combatTime: 15", "villagerProfession: FARMER", "scoreboardEnabled: true")));
        start("logoutDelay: 3");
        run("join alice", "chat alice /logout");
        assertEquals(1, told("alice", "in 3 seconds"));
        // The key read from the file stays first and the added defaults follow it, so the value 3
        // both drives the /logout reply and survives the rewrite.
        assertEquals("logoutDelay: 3", Files.readAllLines(config().toPath()).get(0));
        // An unclosed flow list fails to parse; enabling the plug-in is expected to rethrow that
        // as a RuntimeException wrapping InvalidConfigurationException.
        Exception broken = assertThrows(RuntimeException.class, () -> start("combatTime: ["));
        assertTrue(broken.getCause() instanceof InvalidConfigurationException);
    }

    @Test
    void reloadAndSaveDefaultConfigPickUpChanges() throws Exception {
        start();
        run("join alice", "join bob", "hit bob alice");
        write("logoutDelay: 0");
        // The test expects saveDefaultConfig to make the plug-in read the rewritten file: with a
        // delay of 0, /logout must answer and untag without any ticks.
        plugin.saveDefaultConfig();
        run("chat alice /logout");
        assertEquals(1, told("alice", "You may safely leave now."));
        assertFalse(tagged("alice"));
        write("logoutEnabled: false");
        plugin.reloadConfig();
        // Bob is tagged by the earlier hit too, since tagBothPlayers defaults to true.
        run("chat bob /logout");
        assertEquals(1, told("bob", "isn't enabled"));
    }

    @Test
    void clTellsWhetherTagged() throws Exception {
        start();
        // Before the hit /cl answers not tagged, after it /combatlog answers tagged, so both names
        // reach the same command.
        run("join alice", "join bob", "chat alice /cl", "hit bob alice", "chat alice /combatlog");
        assertEquals(1, told("alice", "You are not currently combat tagged."));
        assertEquals(1, told("alice", "You are currently combat tagged."));
        run("cl");
        assertEquals("[§cYou must be a player to use this command.]", console.getMessages().toString());
    }

    @Test
    void playerHitsAndArrowsTagUntilCombatTimeEnds() throws Exception {
        start();
        // Two hits in a row give alice only one notice; the arrow bob shoots tags carol as a
        // direct hit would.
        run("join alice", "join bob", "join carol", "hit bob alice", "hit bob alice", "shoot bob carol");
        assertTrue(tagged("alice") && tagged("bob") && tagged("carol"));
        assertEquals(1, told("alice", "now in combat"));
        assertEquals(1, told("bob", "now in combat"));
        start("tagBothPlayers: false", "combatTime: 1");
        run("join alice", "join bob", "hit bob alice");
        assertTrue(tagged("alice"));
        assertFalse(tagged("bob"));
        // Sleeping 1.1 s outlasts the 1 s combatTime; the eight ticks then let the plug-in's
        // scheduled work notice and end the tag.
        Thread.sleep(1100);
        ticks(8);
        assertEquals(1, told("alice", "You are no longer in combat."));
        assertFalse(tagged("alice"));
    }

    @Test
    void noTagForExemptCancelledMobOrOwnArrow() throws Exception {
        start();
        run("join alice", "join bob", "join carol", "perm carol vcombatlog.exempt", "hit bob carol",
                "hit zombie alice", "shoot zombie alice", "shoot alice alice");
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(p("bob"), p("alice"));
        cancelled.setCancelled(true);
        server.getPluginManager().callEvent(cancelled);
        // None of the five cases may tag anyone: exempt victim, zombie melee, zombie arrow, own
        // arrow and cancelled hit.
        assertFalse(tagged("alice") || tagged("bob") || tagged("carol"));
    }

    @Test
    void blockedCommandsOnlyWhileTagged() throws Exception {
        start();
        run("join alice", "join bob", "chat alice /spawn", "hit bob alice", "chat alice /spawn", "chat alice /list");
        assertEquals(1, told("alice", "can't use that command in combat"));
        // Only the /spawn sent before tagging reaches the server, which has no such command; /list
        // is not in blockedCommands and passes while tagged.
        assertEquals(1, told("alice", "Unknown command: spawn"));
        assertEquals(1, told("alice", "Unknown command: list"));
        // An empty blockedCommands must block nothing, /cl included.
        start("blockedCommands: ''");
        run("join alice", "join bob", "hit bob alice", "chat alice /cl");
        assertEquals(1, told("alice", "You are currently combat tagged."));
    }

    @Test
    void logoutCountsDownThenUntagsAndIsRefusedOtherwise() throws Exception {
        start("logoutDelayMessage: '%time%'");
        // bob's permission is set false explicitly, because a perm line without a flag grants it.
        run("logout", "join alice", "join bob", "perm bob vcombatlog.logout false", "hit bob alice", "chat bob /logout", "chat alice /logout");
        assertEquals("[§cOnly players can use this command!]", console.getMessages().toString());
        assertEquals(1, told("bob", "You lack permission"));
        // After 20 ticks, one second, the second /logout reports the time left instead of starting
        // over.
        ticks(20);
        run("chat alice /logout");
        ticks(179);
        // 20 + 179 = 199 ticks since the first /logout, one short of 10 s at 20 ticks a second, so
        // alice is still tagged; the next tick ends it.
        assertTrue(tagged("alice"));
        ticks(1);
        assertFalse(tagged("alice"));
        List<String> messages = p("alice").getMessages();
        // subList skips the combat notice that came first.
        assertEquals(Arrays.asList("§aYou can safely log out in 10 seconds.", "§cYou have 9 seconds until you can safely log out!",
                "4", "3", "2", "1", "§aYou may now safely log out."), messages.subList(1, messages.size()));
    }

    @Test
    void combatLogLeavesVillagerForItsLifeTime() throws Exception {
        start("villagerHealth: 10", "villagerProfession: LIBRARIAN", "villagerLifeTime: 1");
        run("join alice", "join bob", "give alice diamond 3", "armor alice iron_helmet", "hit bob alice", "quit alice");
        assertEquals("[VILLAGER alice, health 10.0, LIBRARIAN]", world().toString());
        assertEquals("[3 DIAMOND, 1 IRON_HELMET]", plugin.getVManager().getVillagerContents((Villager) world().get(0)).toString());
        // A villagerLifeTime of 1 is 20 ticks: after 19 the villager remains, and the 20th removes
        // it.
        ticks(19);
        assertEquals(1, world().size());
        ticks(1);
        assertTrue(world().isEmpty());
    }

    @Test
    void noVillagerUnlessTaggedLivingAndInSurvival() throws Exception {
        start("villagerProfession: NOBODY");
        // Of the six players only f, tagged as the attacker, leaves a villager: b is exempt by the
        // time it quits, c is dead, d is in creative and e was never hit.
        run("join a", "join b", "join c", "join d", "join e", "join f", "give f bread", "hit f b", "hit f c", "hit f d",
                "perm b vcombatlog.exempt", "kill c", "gamemode d creative", "quit b", "quit c", "quit d", "quit e", "quit f");
        // The unknown profession NOBODY falls back to FARMER.
        assertEquals("[VILLAGER f, health 20.0, FARMER]", world().toString());
        assertEquals("[1 BREAD]", plugin.getVManager().getVillagerContents((Villager) world().get(0)).toString());
    }

    @Test
    void killedVillagerDropsAndItsOwnerDiesOnJoinElseOwnerKeepsAll() throws Exception {
        start();
        // carol's villager is still alive when she rejoins, so it is removed and she keeps her
        // bread and her life.
        run("join carol", "join bob", "give carol bread", "hit bob carol", "quit carol", "join carol");
        assertTrue(world().isEmpty());
        assertFalse(p("carol").isDead());
        assertEquals("1 BREAD", p("carol").getInventory().getContents()[0].toString());
        run("join alice", "give alice diamond 3", "armor alice iron_helmet", "xp alice 30", "hit bob alice",
                "quit alice", "kill alice");
        assertEquals("[EXPERIENCE_ORB, xp 30, DROPPED_ITEM, 3 DIAMOND, DROPPED_ITEM, 1 IRON_HELMET]", world().toString());
        assertEquals(1, told("bob", "§calice logged out in combat!"));
        run("join alice");
        assertTrue(p("alice").isDead());
        // 40 counts every slot of contents and armour together, all null: the rejoining owner dies
        // with nothing.
        assertEquals(40, Collections.frequency(Arrays.asList(p("alice").getInventory().getContents()), null)
                + Collections.frequency(Arrays.asList(p("alice").getInventory().getArmorContents()), null));
    }

    @Test
    void customVillagerSpawnIsUncancelledAndCombatVillagerNotTargeted() throws Exception {
        start();
        CreatureSpawnEvent spawn = new CreatureSpawnEvent(new Villager(null), CreatureSpawnEvent.SpawnReason.CUSTOM);
        spawn.setCancelled(true);
        server.getPluginManager().callEvent(spawn);
        // The plug-in uncancels a CUSTOM spawn that was cancelled before it.
        assertFalse(spawn.isCancelled());
        run("join alice", "join bob", "hit bob alice", "quit alice");
        for (Entity target : Arrays.asList(world().get(0), p("bob"), new Villager(new Location(server.getWorld())))) {
            EntityTargetEvent event = new EntityTargetEvent(target);
            server.getPluginManager().callEvent(event);
            // Only the combat villager, world().get(0), cannot be targeted; bob and a new plain
            // villager can.
            assertEquals(target == world().get(0), event.isCancelled());
        }
    }

    @Test
    void sidebarCountsDownAndGoes() throws Exception {
        start("logoutDelay: 0");
        run("join alice", "join bob", "hit bob alice");
        Objective sidebar = p("alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals("§c§lCombat", sidebar.getDisplayName());
        double left = secondsLeft(sidebar);
        assertTrue(left > 14.5 && left <= 15, "" + left);
        ticks(4);
        // Four ticks lower the value by exactly 0.2, so the sidebar counts down 0.05 s per tick.
        assertEquals(left - 0.2, secondsLeft(sidebar), 1e-9);
        run("chat alice /logout");
        // Logging out with a delay of 0 ends combat and gives back the main scoreboard.
        assertSame(server.getScoreboardManager().getMainScoreboard(), p("alice").getScoreboard());
        Player bob = p("bob");
        // bob is kept from before he quits, since p gives null for an offline player; kill then
        // kills his villager, and his scoreboard record must be gone.
        run("quit bob", "kill bob");
        assertFalse(plugin.getSManager().hasScoreboard(bob.getUniqueId()));
        start("combatTime: 1");
        run("join alice", "join bob", "hit bob alice");
        ticks(20);
        run("hit bob alice");
        // Twenty ticks have worn the sidebar down, and the new hit resets it to the full 1 s.
        assertEquals(1, secondsLeft(p("alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR)), 0.1);
        start("scoreboardEnabled: false");
        run("join alice", "join bob", "hit bob alice");
        assertNull(p("alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR));
    }

    double secondsLeft(Objective sidebar) {
        assertEquals(1, sidebar.getEntries().size());
        // Entries look like "§7Time left: §f14.95": the configured text with its & codes
        // translated, then §f and the seconds.
        return Double.parseDouble(sidebar.getEntries().iterator().next().replace("§7Time left: §f", ""));
    }
}

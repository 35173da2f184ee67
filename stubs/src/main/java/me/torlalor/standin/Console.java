// The stand-in server's console: starts a Server on ./plugins with the plug-in and acts out typed lines.
package me.torlalor.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class Console {
    private final Server server;

    public Console(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.loadPlugin();
        System.out.println("Plug-in enabled. Type lines; stop ends.");
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                console.run(line.trim());
            } catch (RuntimeException ex) {
                System.out.println("Error: " + ex);
            }
        }
    }

    public void run(String line) throws InterruptedException {
        String[] a = line.split(" +");
        switch (a[0]) {
            case "":
                return;
            case "join":
                server.join(a[1]);
                return;
            case "quit":
                server.quit(player(a[1]));
                return;
            case "hit":
                hit(attacker(a[1]), named(a[2]));
                return;
            case "shoot":
                hit(new Projectile(new Location(server.getWorld()), attacker(a[1])), named(a[2]));
                return;
            case "chat":
                server.chat(player(a[1]), line.split(" +", 3)[2]);
                return;
            case "give":
                player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2].toUpperCase()), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                return;
            case "armor":
                PlayerInventory inventory = player(a[1]).getInventory();
                ItemStack[] armor = inventory.getArmorContents();
                armor[Arrays.asList(armor).indexOf(null)] = new ItemStack(Material.valueOf(a[2].toUpperCase()), 1);
                inventory.setArmorContents(armor);
                return;
            case "xp":
                player(a[1]).setTotalExperience(Integer.parseInt(a[2]));
                return;
            case "gamemode":
                player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
                return;
            case "perm":
                player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
                return;
            case "kill":
                server.kill(named(a[1]));
                return;
            case "target":
                EntityTargetEvent target = new EntityTargetEvent(named(a[1]));
                server.getPluginManager().callEvent(target);
                System.out.println(target.isCancelled() ? "The mob was stopped." : "The mob targets " + a[1] + ".");
                return;
            case "wait":
                for (int i = 0; i < 20 * Integer.parseInt(a[1]); i++) {
                    server.tick();
                    Thread.sleep(50);
                }
                return;
            case "show":
                show(player(a[1]));
                return;
            case "entities":
                server.getWorld().getEntities().forEach(System.out::println);
                return;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private void hit(Entity damager, Entity victim) {
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, victim));
    }

    private void show(Player p) {
        PlayerInventory inventory = p.getInventory();
        System.out.println(p.getName() + ": health " + p.getHealth() + (p.isDead() ? ", dead" : "") + ", xp " + p.getTotalExperience()
                + ", inventory " + items(inventory.getContents()) + ", armour " + items(inventory.getArmorContents()));
        Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) System.out.println("sidebar " + sidebar.getDisplayName() + ": " + sidebar.getEntries());
    }

    private static Object items(ItemStack[] slots) {
        return Arrays.asList(Arrays.stream(slots).filter(Objects::nonNull).toArray());
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** A player that is online, or else a mob. */
    private Entity attacker(String name) {
        Player p = server.getPlayer(name);
        return p != null ? p : new Entity(EntityType.ZOMBIE, new Location(server.getWorld()));
    }

    /** An online player, or else the entity with that custom name. */
    private Entity named(String name) {
        Player p = server.getPlayer(name);
        if (p != null) return p;
        for (Entity e : server.getWorld().getEntities()) if (name.equals(e.getCustomName())) return e;
        throw new IllegalArgumentException("No entity is named " + name);
    }
}

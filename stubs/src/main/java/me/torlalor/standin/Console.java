// The stand-in server's console: starts a Server on ./plugins with the plug-in and acts out typed lines.
package me.torlalor.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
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

/**
 * Reads standard input line by line until "stop" or end of input, and turns each trimmed line's
 * first word into an action on the Server: joining, damage and target events, inventory,
 * experience and permission changes, or "wait", which runs 20 ticks per second with 50 ms sleeps.
 * Any other line goes to dispatchCommand with this console as sender, and every message it gets is
 * printed and kept. A RuntimeException from one line, such as an unknown name or a missing word,
 * is printed, and reading goes on.
 */
public class Console implements CommandSender {
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public Console(Server server) { this.server = server; }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[console] " + message);
    }

    public List<String> getMessages() { return messages; }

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
            case "": break;
            case "join": server.join(a[1]); break;
            case "quit": server.quit(player(a[1])); break;
            case "hit": hit(attacker(a[1]), named(a[2])); break;
            case "shoot": hit(new Projectile(new Location(server.getWorld()), attacker(a[1])), named(a[2])); break;
            case "chat": server.chat(player(a[1]), line.split(" +", 3)[2]); break;
            case "give": player(a[1]).getInventory().addItem(item(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1)); break;
            case "armor":
                PlayerInventory inventory = player(a[1]).getInventory();
                ItemStack[] armor = inventory.getArmorContents();
                armor[Arrays.asList(armor).indexOf(null)] = item(a[2], 1);
                inventory.setArmorContents(armor);
                break;
            case "xp": player(a[1]).setTotalExperience(Integer.parseInt(a[2])); break;
            case "gamemode": player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase())); break;
            case "perm": player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3])); break;
            case "kill": server.kill(named(a[1])); break;
            case "target":
                EntityTargetEvent target = new EntityTargetEvent(named(a[1]));
                server.getPluginManager().callEvent(target);
                System.out.println(target.isCancelled() ? "The mob was stopped." : "The mob targets " + a[1] + ".");
                break;
            case "wait":
                for (int i = 0; i < 20 * Integer.parseInt(a[1]); i++) {
                    server.tick();
                    Thread.sleep(50);
                }
                break;
            case "show": show(player(a[1])); break;
            case "entities": server.getWorld().getEntities().forEach(System.out::println); break;
            default: server.dispatchCommand(this, line);
        }
    }

    private static ItemStack item(String material, int amount) { return new ItemStack(Material.valueOf(material.toUpperCase()), amount); }

    private void hit(Entity damager, Entity victim) { server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, victim)); }

    private void show(Player p) {
        Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        System.out.println(p.getName() + ": health " + p.getHealth() + (p.isDead() ? ", dead" : "") + ", xp " + p.getTotalExperience() + ", inventory "
                + items(p.getInventory().getContents()) + ", armour " + items(p.getInventory().getArmorContents())
                + (sidebar == null ? "" : ", sidebar " + sidebar.getDisplayName() + " " + sidebar.getEntries()));
    }

    private static Object items(ItemStack[] slots) { return Arrays.asList(Arrays.stream(slots).filter(Objects::nonNull).toArray()); }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private Entity attacker(String name) {
        Player p = server.getPlayer(name);
        return p != null ? p : new Entity(EntityType.ZOMBIE, new Location(server.getWorld()));
    }

    private Entity named(String name) {
        Player p = server.getPlayer(name);
        if (p != null) return p;
        for (Entity e : server.getWorld().getEntities()) if (name.equals(e.getCustomName())) return e;
        throw new IllegalArgumentException("No entity is named " + name);
    }
}

/*
 * Runs the logout command, which lets a player clear their own combat tag after a countdown of
 * logoutDelay seconds. The toRemove map holds each player's remaining seconds. A repeating task
 * started for each request lowers that count once a second and sends the configured delay message
 * at chosen points. At zero it removes the entry and calls removeFromCombat.
 */
package me.torlalor.combatlog;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CmdLogout implements CommandExecutor {
    /**
     * Keyed by player UUID; an entry exists only while that player's countdown task is running,
     * and its presence is what refuses a second request.
     */
    private final HashMap<UUID, Integer> toRemove = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (commandLabel.equalsIgnoreCase("logout")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Only players can use this command!");
                return true;
            }
            Player p = (Player) sender;
            if (!Main.getMain().getConfig().getBoolean("logoutEnabled")) {
                p.sendMessage(ChatColor.RED + "This command isn't enabled on this server.");
                return true;
            }
            if (!p.hasPermission("vcombatlog.logout")) {
                sender.sendMessage(ChatColor.RED + "You lack permission to use this command!");
                return true;
            }
            if (toRemove.containsKey(p.getUniqueId())) {
                p.sendMessage(ChatColor.RED + "You have " + toRemove.get(p.getUniqueId()) + " seconds until you can safely log out!");
                return true;
            }
            int time = Main.getMain().getConfig().getInt("logoutDelay");
            // A delay of zero or less skips the countdown and untags the player at once.
            if (time <= 0) {
                p.sendMessage(ChatColor.GREEN + "You may safely leave now.");
                Main.getMain().getCombatListener().removeFromCombat(p.getUniqueId());
                return true;
            }
            p.sendMessage(ChatColor.GREEN + "You can safely log out in " + time + " seconds.");
            toRemove.put(p.getUniqueId(), time);
            String msg = Main.getMain().getConfig().getString("logoutDelayMessage");
            UUID player = p.getUniqueId();
            // Scheduled with a 20-tick start delay and a 20-tick period, so the count drops once a
            // second at the usual 20 ticks per second.
            new BukkitRunnable() {
                public void run() {
                    Integer time = toRemove.get(player);
                    // Pre-decrement stores and reads the new value: with logoutDelay 3, the ticks
                    // leave 2, 1, then 0, which ends the task after about three seconds.
                    toRemove.put(player, --time);
                    if (time <= 0) {
                        toRemove.remove(player);
                        Main.getMain().getCombatListener().removeFromCombat(player);
                        this.cancel();
                        if (Bukkit.getServer().getPlayer(player) != null) {
                            Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GREEN + "You may now safely log out.");
                        }
                        return;
                    }
                    if (msg != null && !msg.equals("")) {
                        // Sends the message on multiples of ten and on every second below five:
                        // with a 30 second delay, that is at 20, 10, 4, 3, 2 and 1.
                        if (time % 10 == 0 || time < 5) {
                            String toSend = msg.replaceAll("%time%", time.toString());
                            if (Bukkit.getServer().getPlayer(player) != null) {
                                Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.translateAlternateColorCodes('&', toSend));
                            }
                        }
                    }
                }
            }.runTaskTimer(Main.getMain(), 20, 20);
        }
        return true;
    }
}

/*
 * Tracks combat tags and handles players who quit while tagged. A tag is the last-hit time in
 * lastHit; isInCombat compares it with combatTime seconds and drops expired entries. Hits between
 * players tag the victim, and the attacker too when tagBothPlayers is set. A tagged player who
 * quits leaves a named villager holding copies of their items and experience. If that villager is
 * killed, its loot drops and the owner is marked, so their next join empties their inventory and
 * kills them. A repeating task announces expired tags, and listed commands are cancelled while
 * tagged.
 */
package me.torlalor.combatlog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CombatListener implements Listener {

    /**
     * Both fields read Main's getters at construction, so Main must create the managers before
     * this listener, as onEnable does.
     */
    VillagerManager vMan = Main.getMain().getVManager();
    PlayerManager pMan = Main.getMain().getPManager();

    /**
     * Player UUID to the epoch-millisecond time of their last qualifying hit.
     */
    private HashMap<UUID, Long> lastHit = new HashMap<>();

    // This saves the player that was killed UUID, so when a player logs, the name can be pulled from memory
    private HashMap<UUID, String> names = new HashMap<>();
    /**
     * Read once in the constructor; later config changes are not picked up here.
     */
    private List<String> blockedCommands;

    public CombatListener() {
        notifyPlayer();
        blockedCommands = Arrays.asList(registerBlockedCommands());
    }

    @EventHandler
    public void onPlayerUseCommand(PlayerCommandPreprocessEvent e) {
        if (!isInCombat(e.getPlayer().getUniqueId())) return;
        // Matching is a prefix test on the raw message, so an entry home also blocks /homes; every
        // matching entry sends the message again.
        blockedCommands.forEach(s -> {
            if (e.getMessage().startsWith("/" + s)) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                        Main.getMain().getConfig().getString("blockedCommandMessage")));
            }
        });
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        // Exempt, untagged and dead players leave no villager, and neither do non-survival players
        // when survivalOnly is set.
        if (e.getPlayer().hasPermission("vcombatlog.exempt")) return;
        if (!isInCombat(e.getPlayer().getUniqueId())) return;
        if (e.getPlayer().isDead()) return;
        if (e.getPlayer().getGameMode() != GameMode.SURVIVAL && (Main.getMain().getConfig().getBoolean("survivalOnly"))) return;
        List<ItemStack> items = new ArrayList<ItemStack>();
        // Inventory contents and then armour, with null and air slots skipped by fillList.
        fillList(items, e.getPlayer().getInventory().getContents());
        fillList(items, e.getPlayer().getInventory().getArmorContents());
        final UUID u = e.getPlayer().getUniqueId();
        vMan.addCombatVillager(u, e.getPlayer().getDisplayName(), e.getPlayer().getLocation(), items, (float) e.getPlayer().getTotalExperience());
        // Kept so the death broadcast can still name the player after they have left.
        names.put(u, e.getPlayer().getName());
        // After villagerLifeTime seconds (20 ticks each), despawns and untracks the player's
        // villager if one is still tracked.
        new BukkitRunnable() {
            @Override public void run() {
                VillagerManager vManager = Main.getMain().getVManager();
                if (vManager.hasVillagerByUUID(u)) {
                    Villager v = vManager.getVillagerByUUID(u);
                    v.remove();
                    vManager.removeVillager(v);
                }
            }
        }.runTaskLater(Main.getPlugin(Main.class), 20 * Main.getMain().getConfig().getInt("villagerLifeTime"));
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        if (e.getPlayer().hasPermission("vcombatlog.exempt")) return;
        // Called only to drop an expired tag from lastHit; the result is ignored.
        isInCombat(e.getPlayer().getUniqueId());
        // A player whose villager was killed rejoins with an empty inventory and armour and is
        // killed; the mark is then cleared so this happens once.
        if (pMan.wasKilled(e.getPlayer().getUniqueId())) {
            e.getPlayer().getInventory().clear();
            e.getPlayer().getInventory().setArmorContents(null);
            e.getPlayer().setHealth(0);
            pMan.removeKilled(e.getPlayer().getUniqueId());
        }
        // A villager still standing for this player is removed from tracking and from the world,
        // discarding its stored copy of the items.
        if (!vMan.hasVillagerByUUID(e.getPlayer().getUniqueId())) return;
        Villager v = vMan.getVillagerByUUID(e.getPlayer().getUniqueId());
        if (v == null) return;
        vMan.removeVillager(v);
        v.remove();
        names.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e)
    {
        if (!(e.getEntity() instanceof Villager))
            return;

        Villager v = (Villager) e.getEntity();
        if (!vMan.isVillager(v))
            return;

        // The owner is read and the loot dropped before removeVillager clears the owner, contents
        // and experience entries.
        UUID owner = vMan.getVillagerPlayer(v);
        pMan.addKilled(owner);
        vMan.dropInventory(v, v.getLocation());
        vMan.removeVillager(v);
        // The scoreboard manager exists only when scoreboardEnabled is set, hence this null check
        // and the ones below.
        if (Main.getMain().getSManager() != null) Main.getMain().getSManager().removePlayer(owner);
        // No broadcast without a stored name, which onPlayerLeave records when it spawns the
        // villager.
        if (!names.containsKey(owner)) return;
        String s = Main.getMain().getConfig().getString("combatLogMessage");
        s = s.replaceAll("%name%", names.get(owner));
        Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
        names.remove(owner);
    }

    /**
     * Runs at HIGHEST and returns on cancelled events, so hits cancelled at lower priorities tag
     * nobody.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        if (e.isCancelled())
            return;
        if (!(e.getEntity() instanceof Player))
            return;
        Player damager;
        Player player = (Player) e.getEntity();
        if (player.hasPermission("vcombatlog.exempt")) return;

        // Only player attackers count: direct hits, or projectiles whose shooter is a player.
        // Hitting oneself, such as with one's own arrow, is ignored below.
        if (e.getDamager() instanceof Projectile) {
            if (!(((Projectile) e.getDamager()).getShooter() instanceof Player))
                return;
            damager = (Player) ((Projectile) e.getDamager()).getShooter();
        } else if (e.getDamager() instanceof Player) {
            damager = (Player) e.getDamager();
        } else {
            return;
        }

        if (damager == player) return;
        Long time = System.currentTimeMillis();
        String notification = Main.getMain().getConfig().getString("enterCombatNotification");

        // The enter message goes out only on the hit that starts a tag, not on refreshes.
        if (!isInCombat(player.getUniqueId())) player.sendMessage(notification);
        lastHit.put(player.getUniqueId(), time);
        // The scoreboard gets the tag's end time: with combatTime 15 and a hit at t ms, it is t +
        // 15000.
        if (Main.getMain().getSManager() != null) Main.getMain().getSManager().updatePlayer(player, time + Main.getMain().getConfig().getInt("combatTime") * 1000);

        if (Main.getMain().getConfig().getBoolean("tagBothPlayers") && !damager.hasPermission("vcombatlog.exempt")) {
            if (!isInCombat(damager.getUniqueId())) damager.sendMessage(notification);
            lastHit.put(damager.getUniqueId(), time);
            if (Main.getMain().getSManager() != null) Main.getMain().getSManager().updatePlayer(damager, time + Main.getMain().getConfig().getInt("combatTime") * 1000);
        }
    }

    @EventHandler
    public void onEntityTarget(EntityTargetEvent e)
    {
        // Cancels any entity targeting one of this plugin's villagers.
        if (!(e.getTarget() instanceof Villager)) return;
        if (!vMan.isVillager((Villager) e.getTarget()) ) return;
        e.setCancelled(true);
    }

    /**
     * Runs last and un-cancels villager spawns with reason CUSTOM, the reason given to API spawns
     * such as the one in addCombatVillager.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onVillagerSpawn(CreatureSpawnEvent e) {
        if (!(e.getEntity() instanceof Villager)) return;
        if (!e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.CUSTOM)) return;
        e.setCancelled(false);
    }

    /**
     * The scoreboard is also cleared, but only when a tag entry existed.
     */
    public void removeFromCombat(UUID player) {
        if (lastHit.containsKey(player))
        {
            lastHit.remove(player);
            if (Main.getMain().getSManager() != null) Main.getMain().getSManager().removePlayer(player);
        }
    }

    public boolean isInCombat(UUID player)
    {
        if (!lastHit.containsKey(player))
            return false;
        // Cut-off in ms: with combatTime 10 at time 100000, a hit at 90000 or earlier counts as
        // expired and is removed.
        Long cleared = System.currentTimeMillis() - (Main.getMain().getConfig().getInt("combatTime") * 1000);
        if (lastHit.get(player) <= cleared)
        {
            lastHit.remove(player);
            return false;
        }
        return true;
    }

    /**
     * Runs every 4 ticks; the exit message text is read once, when the task is created.
     */
    private void notifyPlayer() {
        new BukkitRunnable() {
            String notify = Main.getMain().getConfig().getString("exitCombatNotification");
            @Override
            public void run() {
                // Iterates a copy because isInCombat removes expired entries from lastHit. The exit
                // message is therefore sent once, on the pass where the tag expires.
                for (UUID combat : ((HashMap<UUID, Long>) lastHit.clone()).keySet()) {
                    if (!isInCombat(combat)) {
                        if (Bukkit.getServer().getPlayer(combat) != null) {
                            Bukkit.getServer().getPlayer(combat).sendMessage(notify);
                        }
                    }
                }
            }
        }.runTaskTimer(Main.getMain(), 4, 4);
    }

    /**
     * Reads blockedCommands as a single comma-separated string.
     */
    private String[] registerBlockedCommands() {
        String cmds = Main.getMain().getConfig().getString("blockedCommands");
        // Only the whole string is trimmed. Each entry is matched exactly as written between
        // commas; empty entries, which would block every command, are dropped.
        cmds = cmds.trim();
        return Arrays.stream(cmds.split(",")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    private void fillList(List<ItemStack> items, ItemStack[] array) {
        for (ItemStack item : array) {
            if (item != null && item.getType() != Material.AIR) items.add(item);
        }
    }

}

/*
 * Shows each tagged player a sidebar countdown of their remaining combat time, counted in tenths
 * of a second. updatePlayer creates or reuses the player's board and writes a fresh line. A task
 * every 4 ticks (0.2 s) subtracts 2 tenths, replaces the line, and drops the player's entries at
 * zero. prev holds the last line text so it can be reset before a new one is written, since the
 * text itself carries the time.
 */
package me.torlalor.combatlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

    /**
     * The three maps share the player UUID key; boards decides who has a live countdown.
     */
    private final HashMap<UUID, Scoreboard> boards = new HashMap<>();
    private final HashMap<UUID, Integer> times = new HashMap<>();
    private final HashMap<UUID, String> prev = new HashMap<>();
    private final String title;
    private final String text;

    public ScoreboardManager(Plugin p) {
        title = ChatColor.translateAlternateColorCodes('&', p.getConfig().getString("scoreboardTitle"));
        // White is appended after the label so the number shows in white.
        text = ChatColor.translateAlternateColorCodes('&', p.getConfig().getString("scoreboardText"))+  ChatColor.WHITE;
        init(p);
    }

    public void init(Plugin p) {
        new BukkitRunnable() {
            @Override
            public void run() {
                ArrayList<UUID> toRemove = new ArrayList<>();
                for (Map.Entry<UUID, Integer> t : times.entrySet()) {
                    if (!hasScoreboard(t.getKey())) continue;
                    Integer tenths = t.getValue() - 2;
                    times.put(t.getKey(), tenths);
                    // The count keeps falling while the player is offline, but the board is
                    // touched only while they are online.
                    if (Bukkit.getPlayer(t.getKey()) == null) continue;
                    Scoreboard b = boards.get(t.getKey());
                    b.resetScores(prev.get(t.getKey()));
                    if (tenths <= 0) toRemove.add(t.getKey());
                    else updateScore(b, tenths, t.getKey());
                }
                // Removed after the loop, since entries are not taken out of times while it is
                // being iterated.
                for (UUID player : toRemove) {
                    times.remove(player);
                    prev.remove(player);
                    boards.remove(player);
                }
            }
        }.runTaskTimer(p, 4, 4);
    }

    /**
     * Puts an online player back on the main scoreboard and forgets all three entries.
     */
    public void removePlayer(UUID u) {
        if (Bukkit.getServer().getPlayer(u) != null) {
            Bukkit.getServer().getPlayer(u).setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
        if (boards.containsKey(u)) boards.remove(u);
        if (times.containsKey(u)) times.remove(u);
        if (prev.containsKey(u)) prev.remove(u);
    }

    public void updatePlayer(Player p, Long millis) {
        UUID uuid = p.getUniqueId();
        Scoreboard b;
        if (hasScoreboard(uuid)) {
            b = getScoreboard(uuid);
            boards.get(uuid).resetScores(prev.get(uuid));
        } else p.setScoreboard(b = createScoreboard(uuid));
        Long msLeft = millis - System.currentTimeMillis();
        // Millis to tenths, truncating: 14950 ms left gives 149.
        Integer tenths = msLeft.intValue() / 100;
        updateScore(b, tenths, uuid);
    }

    public Scoreboard createScoreboard(UUID player) {
        Scoreboard b = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
        // Named Combat because updateScore looks the objective up by that name; a dummy objective
        // changes only when the plugin sets a score.
        Objective o = b.registerNewObjective("Combat", "dummy");
        o.setDisplayName(title);
        o.setDisplaySlot(DisplaySlot.SIDEBAR);
        boards.put(player, b);
        return b;
    }

    public boolean hasScoreboard(UUID player) {
        return boards.containsKey(player);
    }

    public Scoreboard getScoreboard(UUID player) {
        return boards.get(player);
    }

    private void updateScore(Scoreboard b, Integer tenths, UUID uuid) {
        // Tenths to seconds: 147 shows as 14.7.
        double seconds = tenths/10.0;
        String line = text + seconds;
        prev.put(uuid, line);
        Score s = b.getObjective("Combat").getScore(line);
        s.setScore(16);
        // This is also how updatePlayer seeds times for the timer.
        times.put(uuid, tenths);
    }
}

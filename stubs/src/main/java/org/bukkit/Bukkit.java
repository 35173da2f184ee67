// Stand-in for Bukkit's Bukkit: static access to the running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    public static Player getPlayer(UUID id) { return server.getPlayer(id); }

    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
}

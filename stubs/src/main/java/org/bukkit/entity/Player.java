// Stand-in for Bukkit's Player: a player, online or returning, with the messages they were sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
    /**
     * Each Player object gets a new random UUID, unlike Bukkit, which keeps a player's UUID across
     * joins.
     */
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int totalExperience;
    /**
     * This is null until set, unlike Bukkit, where players start on the main scoreboard.
     */
    private Scoreboard scoreboard;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public UUID getUniqueId() { return uniqueId; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public void sendMessage(String message) {
        // The message is recorded and printed to standard output instead of going to a client.
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() { return messages; }

    public boolean hasPermission(String permission) {
        Boolean value = permissions.get(permission);
        return value != null ? value : Bukkit.getServer().getPluginManager().getDefaultPermissions().contains(permission);
    }

    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    public PlayerInventory getInventory() { return inventory; }

    public int getTotalExperience() { return totalExperience; }

    public void setTotalExperience(int totalExperience) { this.totalExperience = totalExperience; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
}

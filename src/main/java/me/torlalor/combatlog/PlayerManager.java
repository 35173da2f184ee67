package me.torlalor.combatlog;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps, in memory, the players whose combat villager was killed, until they join again.
 */
public class PlayerManager {

    private final Set<UUID> killed = new HashSet<>();

    public PlayerManager(Main main) {
    }

    public void addKilled(UUID player) {
        killed.add(player);
    }

    public boolean wasKilled(UUID player) {
        return killed.contains(player);
    }

    public void removeKilled(UUID player) {
        killed.remove(player);
    }
}

/*
 * Keeps the villagers that stand in for players who quit in combat. Three maps keyed by the
 * villager entity record the owner's UUID, their item list and their experience. addCombatVillager
 * fills all three, dropInventory releases the loot at a location, and removeVillager clears all
 * three. Lookups by player UUID scan the owner map's values.
 */
package me.torlalor.combatlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class VillagerManager {

    // This saves the villager entities, and the UUID of the player their data is pulled from
    private HashMap<Villager, UUID> owners = new HashMap<>();

    // This saves the items from a player who logged out in combat
    private HashMap<Villager, List<ItemStack>> contents = new HashMap<>();
    private HashMap<Villager, Float> xp = new HashMap<>();

    public void addCombatVillager(UUID playerUUID, String playerName, Location spawnLoc, List<ItemStack> invItems, Float xp) {
        // Spawned at the given location and named with the given name, shown above it.
        Villager v = (Villager) spawnLoc.getWorld().spawnEntity(spawnLoc, EntityType.VILLAGER);
        v.setCustomName(playerName);
        v.setCustomNameVisible(true);
        // Bukkit's setHealth rejects values below zero or above the villager's maximum health, so
        // villagerHealth must lie in that range.
        v.setHealth(Main.getMain().getConfig().getInt("villagerHealth"));
        // A villagerProfession that names no Villager.Profession constant falls back to FARMER.
        Villager.Profession prof = null;
        try {
            prof = Villager.Profession.valueOf(Main.getMain().getConfig().getString("villagerProfession"));
        } catch (IllegalArgumentException ex) {
            // Left null for the fallback below.
        }
        if (prof == null) prof = Villager.Profession.FARMER;
        v.setProfession(prof);
        owners.put(v, playerUUID);
        contents.put(v, invItems);
        this.xp.put(v, xp);
    }

    public void dropInventory(Villager v, Location loc) {
        // The experience drops as a single orb, its float value truncated to an int.
        if (xp.containsKey(v)) loc.getWorld().spawn(loc, ExperienceOrb.class).setExperience(xp.get(v).intValue());
        if (contents.containsKey(v)) contents.get(v).forEach(i -> loc.getWorld().dropItemNaturally(loc, i));
    }

    public void removeVillager(Villager v) {
        if (contents.containsKey(v)) contents.remove(v);
        if (owners.containsKey(v)) owners.remove(v);
        if (this.xp.containsKey(v)) this.xp.remove(v);
    }

    /**
     * Scans every tracked villager.
     */
    public boolean hasVillagerByUUID(UUID u) {
        return owners.containsValue(u);
    }

    /**
     * Returns the first villager found for the UUID, or null.
     */
    public Villager getVillagerByUUID(UUID u) {
        if (!owners.containsValue(u)) return null;
        for (Map.Entry<Villager, UUID> p : owners.entrySet()) {
            if (p.getValue().equals(u)) return p.getKey();
        }
        return null;
    }

    public boolean isVillager(Villager v) {
        return owners.containsKey(v);
    }

    public UUID getVillagerPlayer(Villager v) {
        if (isVillager(v)) return owners.get(v);
        return null;
    }

    /**
     * An untracked villager gets a new empty list.
     */
    public List<ItemStack> getVillagerContents(Villager v) {
        if (contents.containsKey(v)) return contents.get(v);
        return new ArrayList<>();
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers alter tracking.
     */
    public HashMap<Villager, UUID> getVillagers() {
        return this.owners;
    }

    public HashMap<Villager, List<ItemStack>> getVillagersWithContents() {
        return this.contents;
    }
}

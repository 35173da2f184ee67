// Stand-in for Bukkit's World: the entities in it, and spawning them.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() { return entities; }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity entity = type == EntityType.VILLAGER ? new Villager(loc) : new Entity(type, loc);
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) entities.add(entity);
        return entity;
    }

    /**
     * Unlike Bukkit, spawn fires no CreatureSpawnEvent here, so no listener sees or cancels it;
     * spawnEntity does fire one.
     */
    public <T extends Entity> T spawn(Location loc, Class<T> type) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(loc);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public Entity dropItemNaturally(Location loc, ItemStack item) {
        Entity drop = new Entity(EntityType.DROPPED_ITEM, loc) {
            @Override public String toString() { return super.toString() + ", " + item; }
        };
        entities.add(drop);
        return drop;
    }
}

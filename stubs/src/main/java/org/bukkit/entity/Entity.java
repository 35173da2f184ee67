// Stand-in for Bukkit's Entity, with the health of its LivingEntity: something in a world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private final EntityType type;
    private final Location location;
    private String customName;
    private double health = 20;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Location getLocation() { return location; }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    /**
     * This stub ignores the argument; in Bukkit it shows the custom name above the entity.
     */
    public void setCustomNameVisible(boolean visible) { }

    public double getHealth() { return health; }

    public void setHealth(double health) { this.health = health; }

    public boolean isDead() { return health <= 0; }

    public void remove() { location.getWorld().getEntities().remove(this); }

    @Override public String toString() { return type + (customName == null ? "" : " " + customName); }
}

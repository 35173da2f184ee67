// Stand-in for Bukkit's Projectile: an arrow and who shot it.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private final Entity shooter;

    public Projectile(Location location, Entity shooter) {
        super(EntityType.ARROW, location);
        this.shooter = shooter;
    }

    public Entity getShooter() { return shooter; }
}

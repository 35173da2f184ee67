// Stand-in for Bukkit's Villager.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Entity {
    /**
     * Lists only some of Bukkit's villager professions.
     */
    public enum Profession { NONE, FARMER, LIBRARIAN, ARMORER, BUTCHER, CLERIC }

    private Profession profession = Profession.NONE;

    public Villager(Location location) { super(EntityType.VILLAGER, location); }

    public void setProfession(Profession profession) { this.profession = profession; }

    @Override public String toString() { return super.toString() + ", health " + getHealth() + ", " + profession; }
}

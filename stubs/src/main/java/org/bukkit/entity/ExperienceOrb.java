// Stand-in for Bukkit's ExperienceOrb: experience points lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class ExperienceOrb extends Entity {
    private int experience;

    public ExperienceOrb(Location location) { super(EntityType.EXPERIENCE_ORB, location); }

    public void setExperience(int experience) { this.experience = experience; }

    @Override public String toString() { return super.toString() + ", xp " + experience; }
}

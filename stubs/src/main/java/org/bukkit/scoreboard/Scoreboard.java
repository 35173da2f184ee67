// Stand-in for Bukkit's Scoreboard: objectives by name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();

    /**
     * A same-named objective is overwritten and no display name is set, while Bukkit throws and
     * displays the name.
     */
    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective();
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives.values()) if (objective.getDisplaySlot() == slot) return objective;
        return null;
    }

    public void resetScores(String entry) {
        if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
        for (Objective objective : objectives.values()) objective.scores.remove(entry);
    }
}

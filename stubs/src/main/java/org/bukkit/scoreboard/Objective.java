// Stand-in for Bukkit's Objective: a titled list of entries and their scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Objective {
    final Map<String, Integer> scores = new LinkedHashMap<>();
    private String displayName;
    private DisplaySlot displaySlot;

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public DisplaySlot getDisplaySlot() { return displaySlot; }

    /**
     * Any other objective in this slot keeps it, unlike Bukkit, which clears it.
     */
    public void setDisplaySlot(DisplaySlot displaySlot) { this.displaySlot = displaySlot; }

    public Score getScore(String entry) { return new Score(this, entry); }

    public Set<String> getEntries() { return scores.keySet(); }
}

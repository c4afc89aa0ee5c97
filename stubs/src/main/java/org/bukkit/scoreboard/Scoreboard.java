// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective();
        objectives.add(objective);
        return objective;
    }

    /** The objective shown in that slot, or null. */
    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() == slot) {
                return objective;
            }
        }
        return null;
    }
}

// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs delayed tasks on the tick they are due, in the order they were scheduled. */
public class BukkitScheduler {
    private final TreeMap<Long, List<Runnable>> due = new TreeMap<>();
    private long currentTick;
    private int lastId;

    /** A delay below one tick runs the task on the next tick. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        due.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
        return ++lastId;
    }

    /** Moves on one tick and runs the tasks due then. A task that throws is logged. */
    public void tick() {
        List<Runnable> tasks = due.remove(++currentTick);
        for (Runnable task : tasks == null ? List.<Runnable>of() : tasks) {
            try {
                task.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "A scheduled task failed", e);
            }
        }
    }
}

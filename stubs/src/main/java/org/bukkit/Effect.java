// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit;

/** A few particle effects, looked up by name. */
public enum Effect {
    CLOUD, FLAME, HEART, SMOKE, WITCH_MAGIC;

    /** The effect of that name, whatever its case, or null for an unknown name. */
    public static Effect getByName(String name) {
        for (Effect effect : values()) {
            if (effect.name().equalsIgnoreCase(name)) {
                return effect;
            }
        }
        return null;
    }
}

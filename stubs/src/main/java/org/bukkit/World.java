// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit;

/** A world has a name; playing an effect in it is printed on the console. */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY,
                float offsetZ, float speed, int particleCount, int radius) {
            Bukkit.getServer().getConsole().println("Effect " + effect + " played at " + location);
        }
    }
}

// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** An online player. Messages to the player are printed on the console as "[NAME] text". */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private double maxHealth = 20;
    private boolean op;
    private Scoreboard scoreboard;

    public Player(Server server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Player getPlayer() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        server.getConsole().println("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** Operators have every permission; the plug-in declares none, so nobody else has any. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        location = destination;
        return true;
    }

    public boolean teleport(Player destination) {
        return teleport(destination.getLocation());
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public double getHealth() {
        return health;
    }

    /** Refuses a value below 0 or above the maximum health. */
    public void setHealth(double value) {
        if (value < 0 || value > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + value);
        }
        health = value;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    /** Health above the new maximum is brought down to it. */
    public void setMaxHealth(double value) {
        maxHealth = value;
        health = Math.min(health, value);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard board) {
        scoreboard = board;
    }
}

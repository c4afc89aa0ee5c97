// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server's state: online players, declared commands, one world, listeners and tasks. */
public class Server {
    private final PrintStream console;
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();

    public Server(PrintStream console) {
        this.console = console;
    }

    /** Where players' messages and log records are printed. */
    public PrintStream getConsole() {
        return console;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    /** Names are matched without regard to case, as player names are. */
    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(String name) {
        return getPlayerExact(name);
    }

    public int broadcastMessage(String message) {
        for (Player player : players) {
            player.sendMessage(message);
        }
        return players.size();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Declares a command from plugin.yml. */
    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }
}

/*
 * Runs a two-player boxing plugin on a Bukkit server: on enable it stores itself in a static
 * field, sets up the data files, writes default settings into config.yml and registers the event
 * listener and six command executors. The static lists inGame, boxerjoiners and boxerinviters are
 * shared with the rest of the plugin. TargetWin and PlayerWin record a result under
 * "Players.<uuid>" in the main config, using the player and target UUIDs held in static fields of
 * Commands. PlayerWin then calls PlayerBetting, which reads the winner's "Bets" entry. The static
 * methods work only between onEnable and onDisable, while plugin is set.
 */
package me.navy12333.boxing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class BoxingMain extends JavaPlugin {
    public final Logger logger = Logger.getLogger("Minecraft");
    static Files files = Files.getInstance();
    private static Plugin plugin;

    @Override
    public void onEnable() {
        plugin = this;
        PluginDescriptionFile pdfFile = getDescription();
        this.logger.info(pdfFile.getName() + " has been enabled");
        files.setup(plugin);
        // The defaults plus copyDefaults(true) and saveConfig() write any missing key to
        // config.yml and keep values an admin already set; for example, health 60 and MatchLength
        // 30 are read later by BoxingMatch.organiseFight and activeFight.
        getConfig().addDefault("player1health", 60);
        getConfig().addDefault("player2health", 60);
        getConfig().addDefault("player1Particles", "CLOUD");
        getConfig().addDefault("player2Particles", "CLOUD");
        getConfig().addDefault("MatchLength", 30);
        getConfig().addDefault("/", "MatchLength is in seconds");
        getConfig().addDefault("DuringGamePotionEffects", "false");
        getConfig().addDefault("AllowBetting", false);
        getConfig().options().copyDefaults(true);
        saveConfig();
        registerEvents(this, new Events());
        // Each command gets its own Commands instance, so any per-match data they share has to
        // live in Commands' static fields, as TargetWin and PlayerWin read it.
        getCommand("boxi").setExecutor(new Commands());
        getCommand("boxa").setExecutor(new Commands());
        getCommand("boxtoggle").setExecutor(new Commands());
        getCommand("boxing").setExecutor(new Commands());
        getCommand("boxstats").setExecutor(new Commands());
        getCommand("boxostats").setExecutor(new Commands());
    }

    @Override
    public void onDisable() {
        PluginDescriptionFile pdfFile = getDescription();
        this.logger.info(pdfFile.getName() + " has been disabled");
        // After this, getPlugin returns null until the next onEnable.
        plugin = null;
    }

    /**
     * Registers each listener against the given plugin; with no listeners passed it does nothing.
     */
    public static void registerEvents(Plugin plugin, Listener... listeners) {
        for (Listener listener : listeners) {
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        }
    }

    public static ArrayList<String> boxerjoiners = new ArrayList<>();

    /**
     * Holds the UUID strings of players in a running match; BoxingMatch adds both fighters when a
     * match starts and removes them in restoreFight.
     */
    public static ArrayList<String> inGame = new ArrayList<>();

    public static HashMap<String, String> boxerinviters = new HashMap<>();

    /**
     * Credits the target with a win and the player with a loss, then saves config.yml.
     */
    public static void TargetWin() {
        String target = Commands.TargetUUID;
        String player = Commands.PlayerUUID;
        // A player with no record yet starts at 1 win and 0 losses instead of being incremented,
        // so both counters exist from the first match.
        if (!plugin.getConfig().contains("Players." + target)) {
            plugin.getConfig().set("Players." + target + ".Wins", 1);
            plugin.getConfig().set("Players." + target + ".Loses", 0);
        } else {
            int TWins = plugin.getConfig().getInt("Players." + target + ".Wins");
            plugin.getConfig().set("Players." + target + ".Wins", TWins + 1);
        }

        if (!plugin.getConfig().contains("Players." + player)) {
            plugin.getConfig().set("Players." + player + ".Wins", 0);
            plugin.getConfig().set("Players." + player + ".Loses", 1);
        } else {
            int PLoses = plugin.getConfig().getInt("Players." + player + ".Loses");
            plugin.getConfig().set("Players." + player + ".Loses", PLoses + 1);
        }
        plugin.saveConfig();
    }
    /**
     * Mirrors TargetWin with the roles swapped, then settles bets placed on the winning player.
     */
    public static void PlayerWin() {
        String target = Commands.TargetUUID;
        String player = Commands.PlayerUUID;
        if (!plugin.getConfig().contains("Players." + player)) {
            plugin.getConfig().set("Players." + player + ".Wins", 1);
            plugin.getConfig().set("Players." + player + ".Loses", 0);
        } else {
            int PWins = plugin.getConfig().getInt("Players." + player + ".Wins");
            plugin.getConfig().set("Players." + player + ".Wins", PWins + 1);
        }

        if (!plugin.getConfig().contains("Players." + target)) {
            plugin.getConfig().set("Players." + target + ".Wins", 0);
            plugin.getConfig().set("Players." + target + ".Loses", 1);
        } else {
            int TLoses = plugin.getConfig().getInt("Players." + target + ".Loses");
            plugin.getConfig().set("Players." + target + ".Loses", TLoses + 1);
        }
        plugin.saveConfig();
        PlayerBetting();
    }


    public static Plugin getPlugin() {
        return plugin;
    }

    /**
     * Scans every UUID under "Players" and sends the command sender each UUID that raises the
     * running maximum, so wins of 3, 5, 4 produce two messages: the first and second UUIDs.
     */
    public static void getKilsLeaderBoard() {
        int mostWins = 0;
        String mostWinsPlayer = "";
        for (String uuid : plugin.getConfig().getConfigurationSection("Players").getKeys(false)) {
            int wins = plugin.getConfig().getInt("Players." + uuid + ".Wins");
            if (wins > mostWins) {
                mostWins = wins;
                mostWinsPlayer = uuid;
                Player player = Bukkit.getPlayer(Commands.PlayerName);
                player.sendMessage(mostWinsPlayer);
            }
        }
    }
    /**
     * Set by PlayerBetting to the last key it read under the winner's "Bets" section.
     */
    static String BettedOnAmountSTR = "";
    public static void PlayerBetting() {
        String player1 = Commands.PlayerUUID;
        if (plugin.getConfig().contains("Bets." + player1)) {
            // PG is read as a whole-number percentage; with PG 25 and a pot of 200, this gives
            // 0.25 and BetAmount 200 / 0.25 = 800.
            double PercentageBetAmount = plugin.getConfig().getInt("Bets." + player1 + ".PG") / 100.0;
            int BetAmount = (int) (Commands.TotalBettingPot / PercentageBetAmount);
            // The loop keeps overwriting the field, so only the last child key of "Bets.<uuid>" is
            // sent to the player.
            for (String key : plugin.getConfig().getConfigurationSection("Bets." + player1).getKeys(false)) {

                BettedOnAmountSTR = key;
            }
            Player player = Bukkit.getPlayerExact(Commands.PlayerName);
            player.sendMessage(BettedOnAmountSTR);
        }

    }
}

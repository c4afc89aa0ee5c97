/*
 * Runs one timed boxing match between two players as a chain of calls: getInventory saves and
 * clears both inventories, organiseFight teleports and sets health and particles, activeFight
 * schedules the end, decideWinner records the result and restoreFight gives back what was saved.
 * Inventories and return locations persist in the inventories file under "Inventory.<uuid>", and
 * results go to the stats file under "Players.<uuid>". The static lists dead and diedDuringFight
 * carry per-player state: decideWinner reads diedDuringFight, and restoreFight adds to dead any
 * fighter whose health is 0 at the end. BoxingMain.inGame marks both players as fighting from the
 * first step until restoreFight.
 */
package me.navy12333.boxing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class BoxingMatch {

    static Files files = Files.getInstance();

    /**
     * UUID strings of fighters whose health was 0 or below when restoreFight ran; their saved
     * inventory and location are left in the inventories file.
     */
    public static List<String> dead = new ArrayList<>();
    /**
     * UUID strings of fighters who died in the current match; decideWinner treats membership as a
     * loss before any health comparison.
     */
    public static List<String> diedDuringFight = new ArrayList<>();

    /**
     * Only the static instance is created, so every caller shares the same object.
     */
    private BoxingMatch() {
    }

    static BoxingMatch instance = new BoxingMatch();

    public static BoxingMatch getInstance() {
        return instance;
    }

    /**
     * Entry point for a match: marks both players as in game, saves their items, armour and
     * location, then clears them and starts the fight.
     */
    public void getInventory(final Player playerOne, final Player playerTwo) {
        BoxingMain.inGame.add(playerOne.getUniqueId().toString());
        BoxingMain.inGame.add(playerTwo.getUniqueId().toString());
        ItemStack[] pcontents = playerOne.getInventory().getContents();
        ItemStack[] parmour = playerOne.getInventory().getArmorContents();
        ItemStack[] tcontents = playerTwo.getInventory().getContents();
        ItemStack[] tarmour = playerTwo.getInventory().getArmorContents();
        Location plocation = playerOne.getLocation();
        Location tlocation = playerTwo.getLocation();
        // Data is written and saved to disk before the inventories are cleared, so the items exist
        // in the file when the players lose them.
        files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".contents", pcontents);
        files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".armour", parmour);
        files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".location", plocation);
        files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".contents", tcontents);
        files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".armour", tarmour);
        files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".location", tlocation);
        files.saveInventoriesData();
        playerOne.getInventory().clear();
        playerOne.getInventory().setHelmet(null);
        playerOne.getInventory().setChestplate(null);
        playerOne.getInventory().setLeggings(null);
        playerOne.getInventory().setBoots(null);

        playerTwo.getInventory().clear();
        playerTwo.getInventory().setHelmet(null);
        playerTwo.getInventory().setChestplate(null);
        playerTwo.getInventory().setLeggings(null);
        playerTwo.getInventory().setBoots(null);

        // Control passes straight on; the match is not started separately.
        organiseFight(playerOne, playerTwo);
    }

    /**
     * Prepares both fighters from config.yml and then starts the timer.
     */
    public void organiseFight(Player playerOne, Player playerTwo) {
        playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Teleporting");
        playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Teleporting");
        // Moves playerOne to playerTwo's position, so the match takes place wherever playerTwo is
        // standing.
        playerOne.teleport(playerTwo);
        playerOne.setGameMode(GameMode.SURVIVAL);
        playerTwo.setGameMode(GameMode.SURVIVAL);
        int P1H = BoxingMain.getPlugin().getConfig().getInt("player1health");
        int P2H = BoxingMain.getPlugin().getConfig().getInt("player2health");
        String P1P = BoxingMain.getPlugin().getConfig().getString("player1Particles");
        String P2P = BoxingMain.getPlugin().getConfig().getString("player2Particles");
        int MatchTime = BoxingMain.getPlugin().getConfig().getInt("MatchLength");
        // Max health goes first because Bukkit refuses a health above the current maximum; with
        // the default of 60, setHealth(60) would fail against the normal maximum of 20.
        playerOne.setMaxHealth(P1H);
        playerTwo.setMaxHealth(P2H);
        playerOne.setHealth(P1H);
        playerTwo.setHealth(P2H);
        // getByName returns null for a name it does not know, for example a misspelt particle in
        // config.yml; the match still goes ahead and only a warning is logged.
        Effect P1E = Effect.getByName(P1P);
        Effect P2E = Effect.getByName(P2P);
        if (P1E != null) {
            playerOne.getWorld().spigot().playEffect(playerOne.getLocation(), Effect.getByName(P1P), 0, 0, 0.5f, 0.5f, 0.5f, 0.01f, 100, 100);
        } else {
            Bukkit.getServer().getLogger().log(Level.WARNING,"Boxing could not work out what effect you wanted. Check your particles in the config.");
        }
        if (P2E != null) {
            playerTwo.getWorld().spigot().playEffect(playerOne.getLocation(), Effect.getByName(P2P), 0, 0, 0.5f, 0.5f, 0.5f, 0.01f, 100, 100);
        } else {
            Bukkit.getServer().getLogger().log(Level.WARNING, "Boxing could not work out what effect you wanted. Check your particles in the config.");
        }
        playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You have " + MatchTime + " seconds to win this boxing match");
        playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You have " + MatchTime + " seconds to win this boxing match");
        activeFight(playerOne, playerTwo);
    }

    /**
     * Reads MatchLength again instead of taking it from organiseFight, so both read the same
     * config value.
     */
    public void activeFight(Player playerOne, Player playerTwo) {
        int MatchTime = BoxingMain.getPlugin().getConfig().getInt("MatchLength");
        // seconds to ticks
        MatchTime = (MatchTime * 20);
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // The task runs once on the main server thread after the delay, so decideWinner and
        // restoreFight can call the Bukkit API; with MatchLength 30 this is 600 ticks later.
        scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
            @Override
            public void run() {
                playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "End Of Match");
                playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "End Of Match");
                decideWinner(playerOne, playerTwo);
            }
        }, MatchTime);
    }

    /**
     * Picks the result in a fixed order: deaths recorded in diedDuringFight come first, and health
     * is compared only when neither player died. It broadcasts a message from the messages file
     * and adds 1 to draws, wins or loses in the stats file.
     */
    public void decideWinner(Player playerOne, Player playerTwo) {
        String message = "";


        // Both players died during the match, which counts as a draw whatever their health is now.
        if (diedDuringFight.contains(playerOne.getUniqueId().toString()) && diedDuringFight.contains(playerTwo.getUniqueId().toString())) {
            message = files.getMessagesData().getString("Players-Draw-Message").replace("[playerOne]",playerOne.getName()).replace("[playerTwo]", playerTwo.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            // getInt returns 0 for a path that is not set, so a player's first draw stores 1.
            int Draws = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".draws");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".draws", Draws + 1);

            Draws = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".draws");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".draws", Draws + 1);
        } else if (!diedDuringFight.contains(playerOne.getUniqueId().toString()) && diedDuringFight.contains(playerTwo.getUniqueId().toString())) {
            message = files.getMessagesData().getString("Player-Win-Message").replace("[winner]",playerOne.getName()).replace("[loser]", playerTwo.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            int Wins = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".wins");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".wins", Wins + 1);

            int Loses = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".loses");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".loses", Loses + 1);
        } else if (!diedDuringFight.contains(playerTwo.getUniqueId().toString()) && diedDuringFight.contains(playerOne.getUniqueId().toString())) {
            message = files.getMessagesData().getString("Player-Win-Message").replace("[winner]",playerTwo.getName()).replace("[loser]", playerOne.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            int Wins = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".wins");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".wins", Wins + 1);

            int Loses = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".loses");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".loses", Loses + 1);
        } else if (playerOne.getHealth() == playerTwo.getHealth()) {
            message = files.getMessagesData().getString("Players-Draw-Message").replace("[playerOne]",playerOne.getName()).replace("[playerTwo]", playerTwo.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            int Draws = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".draws");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".draws", Draws + 1);

            Draws = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".draws");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".draws", Draws + 1);
        } else if (playerOne.getHealth() > playerTwo.getHealth()) {
            message = files.getMessagesData().getString("Player-Win-Message").replace("[winner]",playerOne.getName()).replace("[loser]", playerTwo.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            int Wins = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".wins");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".wins", Wins + 1);

            int Loses = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".loses");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".loses", Loses + 1);
        } else if (playerOne.getHealth() < playerTwo.getHealth()) {
            message = files.getMessagesData().getString("Player-Win-Message").replace("[winner]",playerTwo.getName()).replace("[loser]", playerOne.getName());
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&f[&4Boxing&f] " + message));

            int Wins = files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".wins");
            files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".wins", Wins + 1);

            int Loses = files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".loses");
            files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".loses", Loses + 1);
        } else {
            Bukkit.getServer().getLogger().log(Level.WARNING,"Boxing could not work out who won. Report this to the Dev.");
        }

        // Whatever the result, both players leave diedDuringFight, so a death counts in its own match only.
        diedDuringFight.removeAll(Arrays.asList(playerOne.getUniqueId().toString(), playerTwo.getUniqueId().toString()));

        // Stats are saved once here after whichever branch ran.
        files.saveStatsData();
        // Restoring comes last, after the result is chosen, because it resets both players' health
        // to 20 and would hide the health comparison.
        restoreFight(playerOne, playerTwo);
    }

    /**
     * Ends the match: clears the in-game marks, then gives each living player their saved
     * location, items and armour and full normal health.
     */
    public void restoreFight(Player playerOne, Player playerTwo) {
        BoxingMain.inGame.remove(playerOne.getUniqueId().toString());
        BoxingMain.inGame.remove(playerTwo.getUniqueId().toString());
        // The casts rely on getInventory having stored a Location and ItemStack arrays under these
        // paths.
        Location plocation = (Location) files.getInventoriesData().get("Inventory." + playerOne.getUniqueId().toString() + ".location");
        Location tlocation = (Location) files.getInventoriesData().get("Inventory." + playerTwo.getUniqueId().toString() + ".location");
        ItemStack[] pcontents = (ItemStack[]) files.getInventoriesData().get("Inventory." + playerOne.getUniqueId().toString() + ".contents");
        ItemStack[] parmour = (ItemStack[]) files.getInventoriesData().get("Inventory." + playerOne.getUniqueId().toString() + ".armour");

        ItemStack[] tcontents = (ItemStack[]) files.getInventoriesData().get("Inventory." + playerTwo.getUniqueId().toString() + ".contents");
        ItemStack[] tarmour = (ItemStack[]) files.getInventoriesData().get("Inventory." + playerTwo.getUniqueId().toString() + ".armour");

        // A player at 0 health is not restored here, so their saved data stays in the file and
        // their UUID goes to dead.
        if (playerOne.getHealth() > 0) {
            playerOne.teleport(plocation);
            // The maximum goes back to 20 before health is set, because Bukkit rejects a health
            // value above the current maximum, which config.yml may have set below 20.
            playerOne.setMaxHealth(20);
            playerOne.setHealth(20);
            playerOne.getInventory().setContents(pcontents);
            playerOne.getInventory().setArmorContents(parmour);
            // Removes playerOne's whole saved entry, so the player cannot be given the same items
            // again from this file.
            files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString(), null);
            files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".location", null);
            files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".contents", null);
            files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".armour", null);
        } else {
            BoxingMatch.dead.add(playerOne.getUniqueId().toString());
        }
        if (playerTwo.getHealth() > 0) {
            playerTwo.teleport(tlocation);
            playerTwo.setMaxHealth(20);
            playerTwo.setHealth(20);
            playerTwo.getInventory().setContents(tcontents);
            playerTwo.getInventory().setArmorContents(tarmour);
            files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".location", null);
            files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".contents", null);
            files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".armour", null);
        } else {
            BoxingMatch.dead.add(playerTwo.getUniqueId().toString());
        }
        // Saves the file once after both players are handled, including entries left in place for
        // dead players.
        files.saveInventoriesData();

    }


}

/*
 * Runs one timed two-player boxing match as a chain of calls: getInventory, then organiseFight,
 * then activeFight, then (after a scheduled delay) decideWinner, then restoreFight. Each player's
 * inventory, armour and location are saved to the inventories data file before the fight and read
 * back from it afterwards. BoxingData holds the shared state, all keyed by the player's UUID
 * string: who is in a game, who died during the fight and who is dead. The result is broadcast
 * from message templates and added as wins, losses or draws to the stats file. The restore step
 * reads the snapshot that getInventory wrote, so getInventory must start the match.
 */
package me.navy12333.boxing;

import java.util.Arrays;
import java.util.logging.Level;

import me.JalviBex.boxing.Utils.BoxingData;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Holds no state of its own beyond the two collaborators below, so one instance can run matches
 * for any pair of players passed in.
 */
public class BoxingMatch {
	/**
	 * Gives access to the inventories, messages and stats configuration data and saves the
	 * inventories and stats to disk.
	 */
	Files Files;
	/**
	 * Shared lists of player UUID strings: in game, died during the fight, and dead.
	 */
	BoxingData Data;
	
	/**
	 * Starts a match: marks both players in game, snapshots their items and position to disk,
	 * empties their inventories and hands over to organiseFight.
	 */
	public void getInventory(Player playerOne, Player playerTwo){
		// Players are marked in game before anything is stored or cleared, so they are already
		// flagged while their inventories are empty.
		Data.addInGame(playerOne.getUniqueId().toString());
		Data.addInGame(playerTwo.getUniqueId().toString());
		
		//Players Inventory
		ItemStack[] pcontents = playerOne.getInventory().getContents();
		ItemStack[] parmour = playerOne.getInventory().getArmorContents();		
		//TargetsInventory
		ItemStack[] tcontents = playerTwo.getInventory().getContents();
		ItemStack[] tarmour = playerTwo.getInventory().getArmorContents();
		
		//Location
		Location plocation = playerOne.getLocation();
		Location tlocation = playerTwo.getLocation();
		
		//Store in data file		
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".contents", pcontents);
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".armour", parmour);
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".location", plocation);

		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".contents", tcontents);
		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".armour", tarmour);
		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".location", tlocation);
		
		// The snapshot is written to disk before the inventories are cleared, so the items still
		// exist in the file if the server stops during the match.
		Files.saveInventoriesData();
		
		//Clear Inventories
		playerOne.getInventory().clear();
		// The armour slots are set to null one by one after clear(), so worn armour is removed as
		// well as carried items.
		playerOne.getInventory().setHelmet(null);
		playerOne.getInventory().setChestplate(null);
		playerOne.getInventory().setLeggings(null);
		playerOne.getInventory().setBoots(null);
		playerTwo.getInventory().clear();
		playerTwo.getInventory().setHelmet(null);
		playerTwo.getInventory().setChestplate(null);
		playerTwo.getInventory().setLeggings(null);
		playerTwo.getInventory().setBoots(null);
		
		organiseFight(playerOne, playerTwo);		
	}

	
	/**
	 * Sends both players to the fight, applies the configured health and particles, tells them how
	 * long the match lasts, then starts the timer.
	 */
	public void organiseFight(final Player playerOne, final Player playerTwo) {
		playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
				+ "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY
				+ "Teleporting");
		playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
				+ "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY
				+ "Teleporting");

		// Only playerOne moves, to playerTwo's position; playerTwo stays where they were.
		playerOne.teleport(playerTwo);
		playerOne.setGameMode(GameMode.SURVIVAL);		
		playerTwo.setGameMode(GameMode.SURVIVAL);

		// A missing config key makes getInt return 0 and getString return null.
		int P1H = BoxingMain.getPlugin().getConfig().getInt("player1health");
		int P2H = BoxingMain.getPlugin().getConfig().getInt("player2health");

		String P1P = BoxingMain.getPlugin().getConfig().getString("player1Particles");
		String P2P = BoxingMain.getPlugin().getConfig().getString("player2Particles");
		
		int MatchTime = BoxingMain.getPlugin().getConfig().getInt("MatchLength");

		// The maximum is raised before health is set, because setting health above the current
		// maximum is rejected by Bukkit.
		playerOne.setMaxHealth(P1H);
		playerTwo.setMaxHealth(P2H);
		
		playerOne.setHealth(P1H);
		playerTwo.setHealth(P2H);

		
		// getByName gives null for a name it does not know, and that null chooses the warning
		// branch below.
		Effect P1E = Effect.getByName(P1P);
		Effect P2E = Effect.getByName(P2P);
		
		if (P1E != null) {			
			// The Spigot call spreads 100 particles up to 0.5 blocks on each axis at speed 0.01,
			// shown to players within 100 blocks.
			playerOne.getWorld()
					.spigot()
					.playEffect(
							playerOne.getLocation(),
							Effect.getByName(P1P),
							0,
							0,
							0.5f,
							0.5f,
							0.5f,
							0.01f,							
							100, 
							100);
		} else {			
			Bukkit.getServer()
					.getLogger()
					.log(Level.WARNING,
							"Boxing could not work out what effect you wanted. Check your particles in the config.");
		}

		if (P2E != null) {			
			// This effect is also drawn at playerOne's location, which after the teleport is
			// beside playerTwo.
			playerTwo.getWorld()
					.spigot()
					.playEffect(
							playerOne.getLocation(),
							Effect.getByName(P2P),
							0,
							0,
							0.5f,
							0.5f,
							0.5f,
							0.01f,							
							100, 							
							100);
		} else {			
			Bukkit.getServer()
					.getLogger()
					.log(Level.WARNING,
							"Boxing could not work out what effect you wanted. Check your particles in the config.");
		}

		playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
				+ "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY
				+ "You have " + MatchTime + " seconds to win this boxing match");
		playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
				+ "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY
				+ "You have " + MatchTime + " seconds to win this boxing match");

		activeFight(playerOne, playerTwo);		
	}

	/**
	 * Schedules the end of the match once the configured length has passed.
	 */
	public void activeFight(final Player playerOne, final Player playerTwo) {
		int MatchTime = BoxingMain.getPlugin().getConfig().getInt("MatchLength");
		// Seconds to ticks
		MatchTime = MatchTime * 20;

		BukkitScheduler Scheduler = Bukkit.getServer().getScheduler();

		// The task runs on the server's main thread, so the player calls inside it are made from
		// that thread too.
		Scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(),
				new Runnable() {
					@Override
					public void run() {
						playerOne.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
								+ "Boxing" + ChatColor.WHITE + "] "
								+ ChatColor.GRAY + "End Of Match");
						playerTwo.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED
								+ "Boxing" + ChatColor.WHITE + "] "
								+ ChatColor.GRAY + "End Of Match");
						decideWinner(playerOne, playerTwo);
					}
				}, MatchTime);
	}

	/**
	 * Picks the result, broadcasts it, updates stats, clears the died-during-fight marks and then
	 * restores both players.
	 */
	public void decideWinner(Player playerOne, Player playerTwo) {		
		// Deaths are checked first: both dead is a draw, and if exactly one died the other wins
		// whatever their health is.
		if(Data.getDiedDuringFight().contains(playerOne.getUniqueId().toString()) && Data.getDiedDuringFight().contains(playerTwo.getUniqueId().toString())){
			String message = Files.getMessagesData().getString("Players-Draw-Message").replace("[playerOne]", playerOne.getName()).replace("[playerTwo]", playerTwo.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			// A player with no stats yet reads 0 here, so their first draw is stored as 1.
			int Draws = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".draws");
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".draws", Draws + 1);
			Draws = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".draws");
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".draws", Draws + 1);
			
		}else if(!Data.getDiedDuringFight().contains(playerOne.getUniqueId().toString()) && Data.getDiedDuringFight().contains(playerTwo.getUniqueId().toString())){
			String message = Files.getMessagesData().getString("Player-Win-Message").replace("[winner]", playerOne.getName()).replace("[loser]", playerTwo.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			int Wins = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".wins");
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".wins", Wins + 1);
			
			int Loses = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".loses"); 
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".loses", Loses + 1);
			
		}else if(!Data.getDiedDuringFight().contains(playerTwo.getUniqueId().toString()) && Data.getDiedDuringFight().contains(playerOne.getUniqueId().toString())){
			String message = Files.getMessagesData().getString("Player-Win-Message").replace("[winner]", playerTwo.getName()).replace("[loser]", playerOne.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			int Wins = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".wins");
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".wins", Wins + 1);
			
			int Loses = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".loses"); 
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".loses", Loses + 1);
			
		}else if(playerOne.getHealth() == playerTwo.getHealth()){
			// Draw
			String message = Files.getMessagesData().getString("Players-Draw-Message").replace("[playerOne]", playerOne.getName()).replace("[playerTwo]", playerTwo.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			int Draws = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".draws");
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".draws", Draws + 1);
			Draws = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".draws");
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".draws", Draws + 1);
			
		}else if(playerOne.getHealth() > playerTwo.getHealth()){
			String message = Files.getMessagesData().getString("Player-Win-Message").replace("[winner]", playerOne.getName()).replace("[loser]", playerTwo.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			int Wins = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".wins");
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".wins", Wins + 1);
			
			int Loses = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".loses"); 
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".loses", Loses + 1);
			
		}else if(playerOne.getHealth() < playerTwo.getHealth()){
			String message = Files.getMessagesData().getString("Player-Win-Message").replace("[winner]", playerTwo.getName()).replace("[loser]", playerOne.getName());
			Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
			
			int Wins = Files.getStatsData().getInt("Players." + playerTwo.getUniqueId().toString() + ".wins");
			Files.getStatsData().set("Players." + playerTwo.getUniqueId().toString() + ".wins", Wins + 1);
			
			int Loses = Files.getStatsData().getInt("Players." + playerOne.getUniqueId().toString() + ".loses"); 
			Files.getStatsData().set("Players." + playerOne.getUniqueId().toString() + ".loses", Loses + 1);
			
		}else{
			Bukkit.getServer().getLogger().log(Level.WARNING, "Boxing could not work out who won. Report this to the Dev.");
		}
		
		// Whatever the result, both players leave the died-during-fight list, so a death counts in its
		// own match only.
		Data.getDiedDuringFight().removeAll(Arrays.asList(playerOne.getUniqueId().toString(), playerTwo.getUniqueId().toString()));
		
		// Stats are saved once, after the outcome has been written and before the players are
		// restored.
		Files.saveStatsData();
		restoreFight(playerOne, playerTwo);
	}

	/**
	 * Ends a match: removes both players from the game and, for each player still alive, returns
	 * them to their stored location and restores their stored items.
	 */
	public void restoreFight(Player playerOne, Player playerTwo) {
		Data.removeInGame(playerOne.getUniqueId().toString());
		Data.removeInGame(playerTwo.getUniqueId().toString());
		
		//Grab data
		Location plocation = (Location) Files.getInventoriesData().get("Inventory."+ playerOne.getUniqueId().toString() + ".location");
		Location tlocation = (Location) Files.getInventoriesData().get("Inventory."+ playerTwo.getUniqueId().toString() + ".location");
		
		ItemStack[] pcontents = (ItemStack[]) Files.getInventoriesData().get("Inventory." + playerOne.getUniqueId().toString() + ".contents");
		ItemStack[] parmour = (ItemStack[]) Files.getInventoriesData().get("Inventory." + playerOne.getUniqueId().toString() + ".armour");
		
		ItemStack[] tcontents = (ItemStack[]) Files.getInventoriesData().get("Inventory." + playerTwo.getUniqueId().toString() + ".contents");
		ItemStack[] tarmour = (ItemStack[]) Files.getInventoriesData().get("Inventory." + playerTwo.getUniqueId().toString() + ".armour");
		
		//TP Player 1
		if(playerOne.getHealth() > 0){
		playerOne.teleport(plocation);		
		// Health goes back to 20 for every restored player, whatever value the config applied
		// during the match.
		playerOne.setMaxHealth(20);
		playerOne.setHealth(20);

		//Restore Inventory
		playerOne.getInventory().setContents(pcontents);
		playerOne.getInventory().setArmorContents(parmour);
		
		// Setting the whole "Inventory.<uuid>" section to null already removes its three keys; the
		// lines after it clear the same paths again.
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString(), null);	
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".location", null);
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".contents", null);
		Files.getInventoriesData().set("Inventory." + playerOne.getUniqueId().toString() + ".armour", null);
		
		}else{
			//Dead
			Data.addDead(playerOne.getUniqueId().toString());
		}
		
		if(playerTwo.getHealth() > 0){
		//TP Player 2
		playerTwo.teleport(tlocation);		
		playerTwo.setMaxHealth(20);
		playerTwo.setHealth(20);
		
		//Restore Inventory
		playerTwo.getInventory().setContents(tcontents);
		playerTwo.getInventory().setArmorContents(tarmour);

		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".location", null);
		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".contents", null);
		Files.getInventoriesData().set("Inventory." + playerTwo.getUniqueId().toString() + ".armour", null);
		
		}else{
			//Dead
			Data.addDead(playerTwo.getUniqueId().toString());
		}
		// One save at the end writes both players' removals and any snapshot kept for a dead
		// player.
		Files.saveInventoriesData();
	}
}

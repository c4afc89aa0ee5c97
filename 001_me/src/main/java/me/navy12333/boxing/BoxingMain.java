/*
 * Bukkit plugin entry point. On enable it stores a static instance, sets up the Files singleton
 * and writes default config values. It then builds one BoxingMatch, one Events listener and one
 * Commands executor, gives all three the same Files and BoxingData, registers the listener and
 * routes six commands to that one executor. The win methods keep Wins and Loses counters under
 * Players.<id> in config, using the ids held by Commands. PlayerWin then also reads that player's
 * bets.
 */
package me.navy12333.boxing;

import java.util.logging.Logger;

import me.JalviBex.boxing.Utils.BoxingData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class BoxingMain extends JavaPlugin
{
	public final Logger logger = Logger.getLogger( "Minecraft" );
	/**
	 * Set in onEnable and cleared in onDisable. The win, leaderboard and betting methods read and
	 * save config through it, so they rely on the plugin being enabled.
	 */
	public static Plugin plugin;
	Files files;
	
	Commands cmd;
	
	/**
	 * Kept between calls and set by PlayerBetting to the last key found in the player's bet
	 * section.
	 */
	String BettedOnAmountSTR = "";
	
	@Override
	public void onEnable()
	{
		plugin = this;
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " has been enabled" );
		this.files = Files.getInstance();
		this.files.setup( this );
		
		config();
	
		// One match runner, listener and executor, sharing the files and the match state.
		BoxingMatch match = new BoxingMatch();
		Events events = new Events();
		cmd = new Commands();
		match.Files = events.Files = cmd.Files = files;
		match.Data = events.Data = cmd.Data = new BoxingData();
		events.BoxingMatch = cmd.BoxingMatch = match;
		registerEvents(this, events);

		//Registering Commands
		getCommand("boxi").setExecutor( cmd );
		getCommand("boxa").setExecutor( cmd );
		getCommand("boxtoggle").setExecutor( cmd );
		getCommand("boxing").setExecutor( cmd );
		getCommand("boxstats").setExecutor( cmd );
		getCommand("boxostats").setExecutor( cmd );
        
	}
	
	/*
	 * This method creates the innitial config.yml and then
	 * just updates it every time you startup the server
	 */
	public void config()
	{
		getConfig().addDefault("player1health", 60);
		getConfig().addDefault("player2health", 60);
		getConfig().addDefault("player1Particles", "CLOUD");
		getConfig().addDefault("player2Particles", "CLOUD");
   		getConfig().addDefault("MatchLength", 30);
		getConfig().addDefault("/", "MatchLength is in seconds");
		getConfig().addDefault("DuringGamePotionEffects", "false");
		
		//Gambling Section
    	getConfig().addDefault("AllowBetting", false);

		
		getConfig().addDefault("ArenaMode", false);
		
		
		// With copyDefaults on, saving writes any missing default keys into config.yml but leaves
		// values already set there, so user edits survive each startup.
		getConfig().options().copyDefaults( true );
		saveConfig();
	}
	
	@Override
	public void onDisable()
	{
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " has been disabled" );
		plugin = null;
	}
	
	public void registerEvents( Plugin plugin, Listener... listeners )
	{
		for ( Listener listener : listeners )
		{
			Bukkit.getServer().getPluginManager().registerEvents( listener , plugin );
		}
	}
	
	public void TargetWin()
	{
		// A record gets both counters only when the id has no entry yet. Otherwise only one
		// counter changes, so a target with 3 wins goes to 4 and its losses stay the same.
		String target = cmd.TargetUUID;
		String player = cmd.PlayerUUID;
		
		//Target Wins
		if(!plugin.getConfig().contains("Players." + target))
		{
			plugin.getConfig().set("Players." + target + ".Wins", 1);
			plugin.getConfig().set("Players." + target + ".Loses", 0);
		} else
		{
			int TWins = plugin.getConfig().getInt( "Players." + target + ".Wins");
			plugin.getConfig().set("Players." + target + ".Wins", TWins+1);
		}
		
		//Player Loses
		if(!plugin.getConfig().contains("Players." + player))
		{
			plugin.getConfig().set("Players." + player + ".Wins", 0);
			plugin.getConfig().set("Players." + player + ".Loses", 1);
		} else
		{
			int PLoses = plugin.getConfig().getInt( "Players." + player + ".Loses");
			plugin.getConfig().set("Players." + player + ".Loses", PLoses+1);
		}
		plugin.saveConfig();
	}
	
	/**
	 * Same bookkeeping as TargetWin with the roles swapped, but after saving it also runs
	 * PlayerBetting.
	 */
	public void PlayerWin()
	{
		String target = cmd.TargetUUID;
		String player = cmd.PlayerUUID;

		//Player Wins
		if(!plugin.getConfig().contains("Players." + player))
		{
			plugin.getConfig().set("Players." + player + ".Wins", 1);
			plugin.getConfig().set("Players." + player + ".Loses", 0);
		} else
		{
			int PWins = plugin.getConfig().getInt( "Players." + player + ".Wins");
			plugin.getConfig().set("Players." + player + ".Wins", PWins+1);
		}
		
		//Target Loses
		if(!plugin.getConfig().contains("Players." + target))
		{
			plugin.getConfig().set("Players." + target + ".Wins", 0);
			plugin.getConfig().set("Players." + target + ".Loses", 1);
		} else
		{
			int TLoses = plugin.getConfig().getInt( "Players." + target + ".Loses");
			plugin.getConfig().set("Players." + target + ".Loses", TLoses+1);
		}
		plugin.saveConfig();
		
		PlayerBetting();
	}
	
	public static Plugin getPlugin()
	{
		return plugin;
	}
	
	/**
	 * Walks the direct children of Players and keeps the strictly greatest Wins. Each time a new
	 * maximum appears, its id is sent to the player named cmd.PlayerName. With wins 2, 5, 3 that
	 * player gets two messages, and the last one names the leader. On a tie the earlier id is
	 * kept.
	 */
	public void getKilsLeaderBoard()
	 {
		int mostWins = 0;
	    String mostWinsPlayer = "";
	    for (String uuid : plugin.getConfig().getConfigurationSection("Players").getKeys(false)) {
	        int wins = plugin.getConfig().getInt("Players." + uuid + ".Wins");
	        if (wins > mostWins) {
	            mostWins = wins;
	            mostWinsPlayer = uuid;
	            Player player = Bukkit.getPlayer(cmd.PlayerName);
	            player.sendMessage(mostWinsPlayer);
	        }
	      }

	 }
	
	public void PlayerBetting()
	{
		//Check if they have bet
		String player1 = cmd.PlayerUUID;
		if(plugin.getConfig().contains("Bets." + player1))
		{
			
		   // A PG of 50 gives 0.5, where integer division would give 0.
		   double PercentageBetAmount = plugin.getConfig().getInt( "Bets." + player1 + ".PG") / 100.0;
		   
		   // Divides the pot by the fraction. A pot of 100 with PG 50 gives 200, and the cast
		   // truncates toward zero.
		   int BetAmount = (int) (cmd.TotalBettingPot/PercentageBetAmount);
		   
		   // When the loop ends, the field holds the last key in the iteration order. With no keys
		   // it keeps its earlier value.
		   for(String key : plugin.getConfig().getConfigurationSection("Bets." + player1).getKeys(false))
		   {
			   BettedOnAmountSTR = key;
		   }
		   
		   Player player = Bukkit.getPlayerExact(cmd.PlayerName);
		   player.sendMessage(BettedOnAmountSTR);
		}
	}
	
	
}

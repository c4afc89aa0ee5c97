/*
 * Handles the boxing chat commands, branching on the label typed. /boxi records an invite in Data
 * and drops it after 30 seconds. /boxa checks that the named player invited the sender, then
 * passes both to BoxingMatch.getInventory. /boxtoggle adds or removes the sender's UUID in the
 * saved opt-out list that /boxi checks. /boxing prints help, and /boxstats and /boxostats show
 * win, draw and loss counts on a sidebar scoreboard that is cleared after 15 seconds. Messages,
 * opt-outs and stats come from Files; only players are served, and any other sender gets false.
 */
package me.navy12333.boxing;

import java.util.ArrayList;
import java.util.List;

import me.JalviBex.boxing.Utils.BoxingData;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class Commands implements CommandExecutor {

	/**
	 * Shared by every branch: Files supplies the message, opt-out and stats data, BoxingMatch is
	 * handed accepted pairs, and Data holds pending invites from /boxi until /boxa or the timeout.
	 */
	Files Files;
	BoxingMatch BoxingMatch;
	BoxingData Data;
	/**
	 * These fields live on the executor instance, so each value written by one command call stays
	 * visible to later calls from any player.
	 */
	String TargetUUID = "";
	String PlayerUUID = "";
	String TargetName = "";
	String PlayerName = "";
	int TotalBettingPot = 0;
	String PTarget;

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {

		// Shown in the /boxing help header.
		double Version = 4.01;
		// Null for console or command blocks; it is only used inside the Player check below, so
		// such senders fall through to return false.
		Player player = sender instanceof Player ? (Player) sender : null;

		if(sender instanceof Player){	

			// Branches compare the label the sender typed, so each command or alias must be
			// registered under one of these exact labels to reach a branch.
			if(alias.equalsIgnoreCase("boxi")){
				if(!player.hasPermission("boxing.boxi")) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + Files.getMessagesData().getString("No-Permission-Message")));
					return true;
				}
				if(args.length == 0){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + Files.getMessagesData().getString("Forgot-To-Invite-Message")));
					return true;
				}
				// getPlayerExact needs the full name (case is ignored), so a partial name such as
				// "Ted" for "Teddy" finds nobody.
				Player target = Bukkit.getPlayerExact(args[0]);
				if(target == null){
					// The typed name replaces the [invited] placeholder, and & colour codes are
					// translated after the prefix is joined, so codes in both parts are converted.
					String message = Files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
					return true;
				}
				// Players who toggled boxing off are stored by UUID in this list
				if(Files.getNonBoxersData().getStringList("List..Players").contains(target.getUniqueId().toString())){
					String message = Files.getMessagesData().getString("Invitee-Boxing-False-Message").replace("[invited]", args[0]);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
					return true;
				}
				String playerUU = player.getUniqueId().toString();
				String targetUU = target.getUniqueId().toString();

				// The invite is stored before the messages and the timeout, so /boxa can match it
				// as soon as the target reads the prompt.
				Data.addBoxerInviters(playerUU, targetUU);

				// Only the prefix goes through & translation; the rest uses ChatColor constants,
				// so an & in the player's name stays literal.
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Player " + ChatColor.GREEN + player.getName() + ChatColor.GRAY + " would like to box.");
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Do /boxa " + ChatColor.GREEN + player.getName() + ChatColor.GRAY + " to box. Otherwise you can ignore it");
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "This invite will expire in 30 seconds");

				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Invite sent");

				// Drop the invite after 600 ticks (30 seconds)
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				// A sync delayed task runs on the main server thread, the same thread as command
				// handling, so the removal cannot interleave with a /boxa check.
				scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
					@Override
					public void run() {
						// Only while it still names this target, so a newer invite to someone else
						// keeps its own 30 seconds.
						Data.getBoxerInviters().remove(playerUU, targetUU);
					}
				}, 600L);
				return true;
			}else if(alias.equalsIgnoreCase("boxa")){
				if(!player.hasPermission("boxing.boxa")) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + Files.getMessagesData().getString("No-Permission-Message")));
					return true;
				}
				if(args.length == 0){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + Files.getMessagesData().getString("Forgot-To-Accept-Message")));
					return true;
				}
				// Holds the name typed for the most recent /boxa from any player.
				PTarget = args[0];
				Player target = Bukkit.getPlayerExact(args[0]);
				if(target == null){
					String message = Files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
					return true;
				}

				final String targetUU = target.getUniqueId().toString();
				final String playerUU = player.getUniqueId().toString();

				// The named player must be the inviter and the sender the invitee. An invite in
				// the other direction does not count.
				// If the named player invited someone else, the sender is told no invite was sent.
				if(playerUU.equals(Data.getBoxerInviters().get(targetUU))){
					// The accepting player goes first and the inviter second.
					BoxingMatch.getInventory(player, target);
					// Removing the invite stops a second /boxa from starting another match; the
					// pending 30-second task then finds nothing to remove.
					Data.removeBoxerInviters(targetUU);
					return true;
				}else{
					// With no return here, control reaches return false, which makes Bukkit also
					// send the command's usage text.
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "The player " + ChatColor.GREEN + args[0] + ChatColor.GRAY + " did not send you an invite to box...");
				}
			}
			else if(alias.equalsIgnoreCase("boxtoggle")){
				if(!player.hasPermission("boxing.boxtoggle")){
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "You do not have the permission" + ChatColor.BLUE + " boxing.boxtoggle" + ChatColor.GRAY + "!");
					return true;
				}
				List<String> list = new ArrayList<String>();
				// Toggle rule: a UUID already in the list is removed (boxing allowed again), an
				// absent one is appended (opted out), and each change is written with
				// saveNonBoxersData straight away.
				if(!(Files.getNonBoxersData().getStringList("List..Players") == null)){
					list = Files.getNonBoxersData().getStringList("List..Players");
					if(list.contains(player.getUniqueId().toString())){
						list.remove(player.getUniqueId().toString());
						Files.getNonBoxersData().set("List..Players", list);
						Files.saveNonBoxersData();
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now able to box");
						return true;
					}
					list = Files.getNonBoxersData().getStringList("List..Players");
					list.add(player.getUniqueId().toString());
					Files.getNonBoxersData().set("List..Players", list);
					Files.saveNonBoxersData();
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now safe from boxing");
					return true;
				}
				// Starts a new list holding only the sender's UUID.
				List<String> part = new ArrayList<String>();
				part.add(player.getUniqueId().toString());
				Files.getNonBoxersData().set("List..Players", part);
				Files.saveNonBoxersData();
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now safe from boxing");
				return true;
			}
			else if(alias.equalsIgnoreCase("boxing")){
				// Help screen; it has no permission check and always returns true.
				player.sendMessage(ChatColor.WHITE + "                      " + ChatColor.STRIKETHROUGH + "------->" + ChatColor.WHITE + "[" + ChatColor.RED + " BOXING "+ ChatColor.WHITE + "]" + ChatColor.STRIKETHROUGH + "<-------" );
				player.sendMessage(ChatColor.WHITE + "-                       " + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Version " + ChatColor.WHITE + "[" + ChatColor.GOLD + Version + ChatColor.WHITE + "]" + "                        ");
				player.sendMessage(ChatColor.WHITE + "-                        " + ChatColor.DARK_PURPLE + "Coded by" + ChatColor.BOLD + " ExampleDev" + ChatColor.WHITE +"                    ");
				player.sendMessage(ChatColor.WHITE + "-    " + ChatColor.RED + "Youtube: https://www.youtube.com/user/ExampleDev" + ChatColor.WHITE + "    ");
				player.sendMessage(" ");
				player.sendMessage(ChatColor.WHITE + "-                             "+ ChatColor.GRAY + " " + ChatColor.BOLD + "COMMANDS" + ChatColor.WHITE +"                               -");
				player.sendMessage(" ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxi [playername]" + ChatColor.GRAY + " will invite another player to box" + ChatColor.WHITE + "       ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxa [playername]" + ChatColor.GRAY + " will accept another player to box" + ChatColor.WHITE + "     ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxtoggle" + ChatColor.GRAY + " will toggle the abillity for you to box" + ChatColor.WHITE + "              ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxing" + ChatColor.GRAY + " will run the command you're looking at" + ChatColor.WHITE + "                ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxstats" + ChatColor.GRAY + " Displays your own stats in a scoreboard" + ChatColor.WHITE + "                ");
				player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxostats [playername]" + ChatColor.GRAY + " Displays someone elses stats in a scoreboard" + ChatColor.WHITE + "                ");
				return true;
			}
			else if(alias.equalsIgnoreCase("boxstats")){
				// getInt yields 0 for a missing path, so a player with no recorded fights sees 0
				// for wins, loses and draws.
				final int PWins = Files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".wins");
				final int PLoses = Files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".loses");
				final int PDraws = Files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".draws");

				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "Here are your stats...");

				// A new scoreboard is built on each call, so the player's current board is swapped
				// out rather than edited.
				Scoreboard stats = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
				Objective objective = stats.registerNewObjective("PWins", "PLoses");
				objective.setDisplaySlot(DisplaySlot.SIDEBAR);
				objective.setDisplayName(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.DARK_PURPLE + "Stats");
				
				// Sidebar rows sort by score from high to low, so 6 is the top row and 1 the
				// bottom. The blank rows use one, two and three spaces because entries with the
				// same text on one objective would merge into a single row.
				Score space1 = objective.getScore(" ");
				space1.setScore(6);
				
				// The count is part of the entry text, for example "Wins: 3"; the score only fixes
				// the row position.
				Score wins = objective.getScore(ChatColor.GREEN + "Wins: " + PWins);
				wins.setScore(5);
				
				Score space2 = objective.getScore("  ");
				space2.setScore(4);
				
				Score draws = objective.getScore(ChatColor.GRAY + "Draws: " + PDraws);
				draws.setScore(3);
				
				Score space3 = objective.getScore("   ");
				space3.setScore(2);
				
				Score loses = objective.getScore(ChatColor.RED + "Loses: " + PLoses);
				loses.setScore(1);
				
				player.getPlayer().setScoreboard(stats);
				
				// Clear the stats scoreboard after 300 ticks (15 seconds)
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
					@Override
					public void run() {
						// After 15 seconds the sender gets a new empty scoreboard, which removes
						// the sidebar.
						player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
					}
				}, 300L);
				return true;
			}
			else if(alias.equalsIgnoreCase("boxostats")){
				// Only exactly one argument is handled; any other count reaches return false.
				if(args.length == 1){
					Player target = Bukkit.getPlayerExact(args[0]);
					if(target == null){
						String message = Files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
						return true;
					}
					// Stored on the shared field and read back just below to build the stats
					// paths.
					TargetUUID = target.getUniqueId().toString();
					if(!player.hasPermission("boxing.boxostats")){
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "You do not have the permission" + ChatColor.BLUE + " boxing.boxostats" + ChatColor.GRAY + "!");
						return true;
					}
					if(args.length == 0){
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "Please enter the name of the player whos stats you wish to see.");
						return true;
					}
					final int PWins = Files.getStatsData().getInt("Players." + TargetUUID + ".wins");
					final int PLoses = Files.getStatsData().getInt("Players." + TargetUUID + ".loses");
					final int PDraws = Files.getStatsData().getInt("Players." + TargetUUID + ".draws");
					// The display name can differ from the typed name and may carry colour codes.
					final String targetDisplayName = target.getDisplayName();

					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.GRAY + "Here are " + targetDisplayName + "'s stats...");

					Scoreboard stats = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
					Objective objective = stats.registerNewObjective("PWins", "PLoses");
					objective.setDisplaySlot(DisplaySlot.SIDEBAR);
					objective.setDisplayName(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] " + ChatColor.DARK_PURPLE + "Stats");
					
					Score space1 = objective.getScore(" ");
					space1.setScore(6);
					
					Score wins = objective.getScore(ChatColor.GREEN + "Wins: " + PWins);
					wins.setScore(5);
					
					Score space2 = objective.getScore("  ");
					space2.setScore(4);
					
					Score draws = objective.getScore(ChatColor.GRAY + "Draws: " + PDraws);
					draws.setScore(3);
					
					Score space3 = objective.getScore("   ");
					space3.setScore(2);
					
					Score loses = objective.getScore(ChatColor.RED + "Loses: " + PLoses);
					loses.setScore(1);
					
					// The sidebar is shown to the sender, not to the player whose stats it lists.
					player.getPlayer().setScoreboard(stats);
					
					BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
					scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
						@Override
						public void run() {
							// Clears the viewer's board after 300 ticks, as with /boxstats.
							player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
						}
					}, 300L);
					return true;
				}
			}
			
			
		}
		return false;
	}


}

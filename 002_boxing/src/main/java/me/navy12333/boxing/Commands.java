/*
 * Handles the plugin's player commands, choosing a branch by the typed label: /boxi records a
 * pending invite, /boxa accepts one and passes both players to BoxingMatch, /boxtoggle flips
 * opting out of invites, /boxing prints help, and /boxstats and /boxostats show a win/draw/loss
 * sidebar for a short time. Pending invites live in BoxingMain.boxerinviters, keyed by the
 * inviter's UUID with the invitee's UUID as the value, so each inviter has at most one pending
 * invite. Message templates, the opt-out list under List..Players and the per-player stats under
 * Players.<uuid> all come from the Files singleton. Work runs on the server thread, including the
 * delayed tasks that expire invites and clear sidebars.
 */
package me.navy12333.boxing;

import java.util.ArrayList;
import java.util.List;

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

public class Commands
  implements CommandExecutor
{
  /**
   * Fetched once when the class loads; Files.setup must already have run before any command
   * arrives, because until then every config getter returns null.
   */
  static Files files = Files.getInstance();
  static BoxingMatch boxingMatch = BoxingMatch.getInstance();
  /**
   * Static, so shared by every player; /boxostats overwrites TargetUUID on each call before
   * reading stats with it.
   */
  public static String TargetUUID = "";
  public static String PlayerUUID = "";
  public static String TargetName = "";
  public static String PlayerName = "";
  public static int TotalBettingPot = 0;


  /**
   * Set to the name given in the latest /boxa, even when that player is offline or sent no invite;
   * shared by all players.
   */
  public static String PTarget;

  /**
   * Every branch sits inside the Player check, so player is non-null wherever it is used. The
   * branch is chosen by alias, the label as typed, compared case-insensitively, not by
   * command.getName().
   */
  public boolean onCommand(CommandSender sender, Command command, String alias, String[] args)
  {

    // Shown in the /boxing help header.
    double Version = 4.01;

    Player player = (sender instanceof Player) ? (Player)sender : null;

    if(sender instanceof Player)
    {
      if(alias.equalsIgnoreCase("boxi"))
      {
        if (!player.hasPermission("boxing.boxi")) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + files.getMessagesData().getString("No-Permission-Message")));
          return true;
        }
        // args[0] is the invitee's name; any further arguments are ignored.
        if (args.length == 0)
        {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + files

                  .getMessagesData().getString("Forgot-To-Invite-Message")));

          return true;
        }

        // getPlayerExact only returns an online player whose full name matches, so a partial name
        // gets the not-online reply.
        final Player target = Bukkit.getPlayerExact(args[0]);

        if (target == null)
        {
          // The template's [invited] placeholder becomes the typed name, e.g. "Steve", before &
          // colour codes are translated.
          String message = files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
          return true;
        }
        // A player who opted out with /boxtoggle has their UUID in this list and cannot be
        // invited.
        if (files.getNonBoxersData().getStringList("List..Players").contains(target.getUniqueId().toString()))
        {
          String message = files.getMessagesData().getString("Invitee-Boxing-False-Message").replace("[invited]", args[0]);
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
          return true;
        }

        // final so the expiry task below can capture them.
        final String playerUU = player.getUniqueId().toString();
        final String targetUU = target.getUniqueId().toString();

        // A second /boxi from the same player replaces the earlier target, so only the latest
        // invite can be accepted.
        BoxingMain.boxerinviters.put(playerUU, targetUU);
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Player " + ChatColor.GREEN + player.getName() + ChatColor.GRAY + " would like to box.");
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Do /boxa " + ChatColor.GREEN + player.getName() + ChatColor.GRAY + " to box. Otherwise you can ignore it");
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "This invite will expire in 30 seconds");

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] ") + ChatColor.GRAY + "Invite sent");
        // Drop the invite after 600 ticks (30 seconds)
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable()
        {
          public void run()
          {
            // Only while it still names this target, so a newer invite to someone else keeps its own
            // 30 seconds.
            BoxingMain.boxerinviters.remove(playerUU, targetUU);
          }
        }, 600L);
        return true;
      }


      else if(alias.equalsIgnoreCase("boxa"))
      {
        if (!player.hasPermission("boxing.boxa")) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + files.getMessagesData().getString("No-Permission-Message")));
          return true;
        }
        if (args.length == 0)
        {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + files

                  .getMessagesData().getString("Forgot-To-Accept-Message")));

          return true;
        }

        PTarget = args[0];

        Player target = Bukkit.getPlayerExact(args[0]);

        if (target == null)
        {
          String message = files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
          return true;
        }


        String targetUU = target.getUniqueId().toString();
        String playerUU = player.getUniqueId().toString();
        // The map is keyed by the inviter, so the accepter looks up the named player's entry and
        // checks it points back at them: A does /boxi B, storing A->B, then B does /boxa A and
        // finds B. A missing entry gives null, which equals treats as no match.
        if (playerUU.equals(BoxingMain.boxerinviters.get(targetUU)))
        {
          // Both players go to the BoxingMatch singleton, accepter first.
          boxingMatch.getInventory(player, target);
          // Cleared right away so the same invite cannot be accepted twice; the pending expiry
          // task then finds no matching entry and does nothing.
          BoxingMain.boxerinviters.remove(targetUU);
          return true;
        } else {
          // No return here, so this path goes on to the method's final return false.
          player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "The player " + ChatColor.GREEN + args[0] + ChatColor.GRAY + " did not send you an invite to box...");
        }
      }


      else if (alias.equalsIgnoreCase("boxtoggle"))
      {
        if (!player.hasPermission("boxing.boxtoggle")) {
          player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You do not have the permission" + ChatColor.BLUE + " boxing.boxtoggle" + ChatColor.GRAY + "!");
          return true;
        }

        List<String> list = new ArrayList<>();

        // Toggle: a UUID already in the list is removed, so the player can box again; otherwise it
        // is added. Each change is written to Non-Boxers.yml at once.
        if (files.getNonBoxersData().getStringList("List..Players") != null) {
          list = files.getNonBoxersData().getStringList("List..Players");
          if (list.contains(player.getUniqueId().toString())) {
            list.remove(player.getUniqueId().toString());
            files.getNonBoxersData().set("List..Players", list);
            files.saveNonBoxersData();
            player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now able to box");
            return true;
          }

          // Re-read before adding; the contains check above failed, so this UUID is not yet
          // present and no duplicate is added.
          list = files.getNonBoxersData().getStringList("List..Players");
          list.add(player.getUniqueId().toString());
          files.getNonBoxersData().set("List..Players", list);
          files.saveNonBoxersData();
          player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now safe from boxing");
          return true;
        }
        // Reached only when getStringList gives null; starts the list with this player alone.
        List<String> part = new ArrayList<>();
        part.add(player.getUniqueId().toString());
        files.getNonBoxersData().set("List..Players", part);
        files.saveNonBoxersData();
        player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You're now safe from boxing");
        return true;
      }


      else if (alias.equalsIgnoreCase("boxing"))
      {
        // Help page; the runs of spaces pad lines to line up in chat.
        player.sendMessage(ChatColor.WHITE + "                      " + ChatColor.STRIKETHROUGH + "------->" + ChatColor.WHITE + "[" + ChatColor.RED + " BOXING " + ChatColor.WHITE + "]" + ChatColor.STRIKETHROUGH + "<-------");
        player.sendMessage(ChatColor.WHITE + "-                       " + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Version " + ChatColor.WHITE + "[" + ChatColor.GOLD + Version + ChatColor.WHITE + "]" + "                        ");

        player.sendMessage(ChatColor.WHITE + "-                        " + ChatColor.DARK_PURPLE + "Coded by" + ChatColor.BOLD + " exampleauthor" + ChatColor.WHITE + "                    ");
        player.sendMessage(ChatColor.WHITE + "-    " + ChatColor.RED + "Youtube: https://www.youtube.com/user/ExampleChannel" + ChatColor.WHITE + "    ");
        player.sendMessage(" ");

        player.sendMessage(ChatColor.WHITE + "-                             " + ChatColor.GRAY + " " + ChatColor.BOLD + "COMMANDS" + ChatColor.WHITE + "                               -");
        player.sendMessage(" ");

        player.sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxi [playername]" + ChatColor.GRAY + " will invite another player to box" + ChatColor.WHITE + "       ");

        player
          .sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxa [playername]" + ChatColor.GRAY + " will accept another player to box" + ChatColor.WHITE + "     ");

        player
          .sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxtoggle" + ChatColor.GRAY + " will toggle the abillity for you to box" + ChatColor.WHITE + "              ");

        player
          .sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxing" + ChatColor.GRAY + " will run the command you're looking at" + ChatColor.WHITE + "                ");

        player
          .sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxstats" + ChatColor.GRAY + " Displays your own stats in a scoreboard" + ChatColor.WHITE + "                ");

        player
          .sendMessage(ChatColor.WHITE + "-  " + ChatColor.GOLD + "/boxostats [playername]" + ChatColor.GRAY + " Displays someone elses stats in a scoreboard" + ChatColor.WHITE + "                ");
        return true;
      }
      else if (alias.equalsIgnoreCase("boxstats")) {
        // getInt gives 0 for a path not yet in Stats.yml, so a player who never boxed sees 0 wins,
        // 0 draws and 0 losses.
        int PWins = files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".wins");
        int PLoses = files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".loses");
        int PDraws = files.getStatsData().getInt("Players." + player.getUniqueId().toString() + ".draws");

        player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Here are your stats...");

        // A fresh scoreboard per call keeps the sidebar private to this player and leaves the
        // server's main scoreboard untouched.
        Scoreboard stats = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
        Objective objective = stats.registerNewObjective("PWins", "PLoses");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.DARK_PURPLE + "Stats");

        // The sidebar sorts by score, highest on top, so scores 6 down to 1 give blank, wins,
        // blank, draws, blank, losses. The blanks use one, two and three spaces because entries
        // are keyed by their text, and identical blanks would merge into one line.
        Score space1 = objective.getScore(" ");
        space1.setScore(6);

        // The count is part of the entry text; the score only sets its row.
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

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // After 300 ticks, 15 seconds at 20 ticks per second, the sidebar is replaced with a new
        // empty scoreboard, not with any board the player had before.
        scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable()
        {
          public void run()
          {
            player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
          }
        }, 300L);
        return true;
      }
      else if (alias.equalsIgnoreCase("boxostats") && args.length == 1)
      {
        // The name is looked up before the permission check, so an offline name gets the
        // not-online reply even without the permission.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null)
        {
          String message = files.getMessagesData().getString("Not-Online-Message").replace("[invited]", args[0]);
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&4Boxing&f] " + message));
          return true;
        }
        TargetUUID = target.getUniqueId().toString();

        if (!player.hasPermission("boxing.boxostats"))
        {
          player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "You do not have the permission" + ChatColor.BLUE + " boxing.boxostats" + ChatColor.GRAY + "!");
          return true;
        }

        if (args.length == 0)
        {
          player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Please enter the name of the player whos stats you wish to see.");
          return true;
        }


        // Same layout and zero defaults as /boxstats, but read for the looked-up player's UUID.
        int PWins = files.getStatsData().getInt("Players." + TargetUUID + ".wins");
        int PLoses = files.getStatsData().getInt("Players." + TargetUUID + ".loses");
        int PDraws = files.getStatsData().getInt("Players." + TargetUUID + ".draws");
        String targetDisplayName = target.getDisplayName();

        player.sendMessage(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.GRAY + "Here are " + targetDisplayName + "'s stats...");

        Scoreboard stats = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
        Objective objective = stats.registerNewObjective("PWins", "PLoses");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" + ChatColor.WHITE + "] " + ChatColor.DARK_PURPLE + "Stats");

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

        player.getPlayer().setScoreboard(stats);

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // Same 15-second reset to an empty scoreboard as /boxstats.
        scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable()
        {
          public void run()
          {
            player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
          }
        }, 300L);
        return true;
      }
    }
    // Reached by other senders and by /boxostats with another count of names. Bukkit treats false
    // as a request to show the command's usage text.
    return false;
  }
}

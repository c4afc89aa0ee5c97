/*
 * Keeps the plugin's four YAML data files (stats, messages, non-boxers and inventories) in its
 * data folder and hands out their loaded configs through one shared instance. setup must run
 * first: it creates any missing file with default content, then loads all four, and until then
 * every getter returns null. Callers edit a returned config in memory and call the matching save
 * method to write it, while the reload methods replace a config with a fresh copy read from disk.
 */
package me.navy12333.boxing;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Files
{
  /**
   * Private, so the eager instance below is the only one and getInstance always returns it.
   */
  private Files() {}

  static Files instance = new Files();

  Plugin plugin;

  /**
   * Each config is paired with the file it is saved to and reloaded from.
   */
  FileConfiguration StatsCfg;
  File StatsFile;

  FileConfiguration MessagesCfg;
  File MessagesFile;

  FileConfiguration NonBoxersCfg;
  File NonBoxersFile;

  FileConfiguration InventoriesCfg;
  File InventoriesFile;

  public static Files getInstance()
  {
    return instance;
  }

  /**
   * mkdir creates only the plugin's own folder level, and only when it is missing.
   */
  public void setup(Plugin p) {
    if (!p.getDataFolder().exists()) {
      p.getDataFolder().mkdir();
    }

    StatsFile = new File(p.getDataFolder(), "Stats.yml");
    MessagesFile = new File(p.getDataFolder(), "Messages.yml");
    NonBoxersFile = new File(p.getDataFolder(), "Non-Boxers.yml");
    InventoriesFile = new File(p.getDataFolder(), "Inventories.yml");


    // Defaults are written only when Messages.yml does not exist, so an edited file is never
    // overwritten; a key absent from an existing file stays absent.
    if (!MessagesFile.exists()) {
      try {
        // A failed create is logged and setup carries on; the save below then reports its own
        // failure.
        MessagesFile.createNewFile();
      } catch (IOException e) { Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create Messages.yml!"); }

      MessagesCfg = YamlConfiguration.loadConfiguration(MessagesFile);

      // & codes are translated when sent; [invited], [winner], [loser], [playerOne] and
      // [playerTwo] are placeholders that callers replace with names.
      MessagesCfg.set("No-Permission-Message", "&c&lSorry! You do not have permission to run this command!");
      MessagesCfg.set("Forgot-To-Invite-Message", "&c&lSilly you! You forgot to invite a player! ;)");
      MessagesCfg.set("Forgot-To-Accept-Message", "&c&lSilly you! You forgot to accept the player you want to box! ;)");
      MessagesCfg.set("Not-Online-Message", "&c&lThe player [invited] is currently not online! Sorry!");
      MessagesCfg.set("Invitee-Boxing-False-Message", "&c&lThe player [invited] currently does not want to box! Sorry!");
      MessagesCfg.set("Player-Win-Message", "&9The player [winner] has beaten [loser] at a boxing match!");
      MessagesCfg.set("Players-Draw-Message","&9The boxing match between [playerOne] and [playerTwo] ended in a draw!");


      try {
        MessagesCfg.save(MessagesFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    if (!NonBoxersFile.exists()) {
      try {
        NonBoxersFile.createNewFile();
      } catch (IOException e) {
        Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create NonBoxers.yml!");
      }
      NonBoxersCfg = YamlConfiguration.loadConfiguration(NonBoxersFile);

      // Seeds an empty list under the List key.
      NonBoxersCfg.set("List", new ArrayList<>());

      try
      {
        NonBoxersCfg.save(NonBoxersFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    if (!InventoriesFile.exists()) {
      try {
        InventoriesFile.createNewFile();
      } catch (IOException e) {
        Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create Inventories.yml!");
      }
      InventoriesCfg = YamlConfiguration.loadConfiguration(InventoriesFile);

      InventoriesCfg.set("Inventory", new ArrayList<>());

      try
      {
        InventoriesCfg.save(InventoriesFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }


    if (!StatsFile.exists()) {
      try {
        StatsFile.createNewFile();
      } catch (IOException e) {
        Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create Stats.yml!");
      }

      StatsCfg = YamlConfiguration.loadConfiguration(StatsFile);

      // Per-player counts are later read from Players.<uuid>.wins, .loses and .draws.
      StatsCfg.set("Players", new ArrayList<>());

      try
      {
        StatsCfg.save(StatsFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Loads all four from disk whether or not they were just created, replacing the objects built
    // above so memory matches the files.
    StatsCfg = YamlConfiguration.loadConfiguration(StatsFile);
    InventoriesCfg = YamlConfiguration.loadConfiguration(InventoriesFile);
    NonBoxersCfg = YamlConfiguration.loadConfiguration(NonBoxersFile);
    MessagesCfg = YamlConfiguration.loadConfiguration(MessagesFile);
  }

  public FileConfiguration getMessagesData() {
    return MessagesCfg; }

  /**
   * Failures are logged rather than thrown; the in-memory config keeps its edits either way.
   */
  public void saveMessagesData()
  {
    try {
      MessagesCfg.save(MessagesFile);
    } catch (IOException e) {
      Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save Messages.yml!");
    }
  }

  /**
   * Builds a new config object and drops unsaved edits; a caller still holding the object from an
   * earlier getMessagesData keeps the old copy.
   */
  public void reloadMessagesData() {
    MessagesCfg = YamlConfiguration.loadConfiguration(MessagesFile);
  }

  public FileConfiguration getStatsData()
  {
    return StatsCfg;
  }

  /**
   * Same logging behaviour as saveMessagesData.
   */
  public void saveStatsData()
  {
    try {
      StatsCfg.save(StatsFile);
    } catch (IOException e) {
      Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save Stats.yml!");
    }
  }

  /**
   * As with the other reloads, earlier references to the stats config are not updated.
   */
  public void reloadStatsData() {
    StatsCfg = YamlConfiguration.loadConfiguration(StatsFile);
  }

  public FileConfiguration getNonBoxersData()
  {
    return NonBoxersCfg;
  }

  /**
   * Called by /boxtoggle right after each change to the opt-out list.
   */
  public void saveNonBoxersData()
  {
    try {
      NonBoxersCfg.save(NonBoxersFile);
    } catch (IOException e) {
      Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save Non-Boxers.yml!");
    }
  }

  /**
   * Replaces the config object, dropping any edits not yet saved.
   */
  public void reloadNonBoxersData() {
    NonBoxersCfg = YamlConfiguration.loadConfiguration(NonBoxersFile);
  }

  public FileConfiguration getInventoriesData()
  {
    return InventoriesCfg;
  }

  /**
   * Failures are logged rather than thrown.
   */
  public void saveInventoriesData()
  {
    try {
      InventoriesCfg.save(InventoriesFile);
    } catch (IOException e) {
      Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save Inventories.yml!");
    }
  }

  /**
   * Replaces the config object; references taken earlier keep the old copy.
   */
  public void reloadInventoriesData() {
    InventoriesCfg = YamlConfiguration.loadConfiguration(InventoriesFile);
  }
}

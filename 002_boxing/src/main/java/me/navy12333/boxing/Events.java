/*
 * Restores boxing fighters after a match and greets joining players, as a Bukkit listener. On
 * death, any player in BoxingMain.inGame is added to BoxingMatch.diedDuringFight. On respawn, any
 * player in BoxingMatch.dead gets back the contents, armour and location stored under their UUID
 * in the Files inventory data. Those entries are then cleared and saved. Players are keyed by UUID
 * string throughout, so the sets and the data keys must be filled under that same form.
 */
package me.navy12333.boxing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class Events implements Listener{

	/**
	 * Shared Files singleton whose inventory data holds each fighter's saved items and location.
	 */
	static Files files = Files.getInstance();

@EventHandler
public void onJoin(PlayerJoinEvent event) {
		
		Player player = event.getPlayer();
		BukkitScheduler scheduler = BoxingMain.getPlugin().getServer().getScheduler();
        // The task captures the player; at the usual 20 ticks per second, 80 ticks is about four
        // seconds.
        scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                	player.sendMessage(ChatColor.GRAY + "This server is using " + ChatColor.WHITE +"[" + ChatColor.RED + "Boxing" + ChatColor.WHITE+"] ");
            		player.sendMessage(ChatColor.GRAY + "Which can be found here: " + ChatColor.GOLD + "https://www.spigotmc.org/resources/boxing.24480");
                }
        }, 80L);//Sent 80 ticks after joining
		
		if(player.getUniqueId().toString().equals("00000000-0000-0000-0000-000000000000")) Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',"&c&lThe developer of the plugin BOXING has joined the server under the name "+player.getName()));

	}
	
	//Marks players who die while in a game as having died during the fight
	@EventHandler
	public void death(PlayerDeathEvent event) {
		
		 Player player = event.getEntity().getPlayer();
         String playerUU = player.getUniqueId().toString();
 		
         // Deaths outside a match are ignored; only UUIDs listed in inGame are recorded.
         if(BoxingMain.inGame.contains(playerUU)) {
        	 BoxingMatch.diedDuringFight.add(playerUU);
        	 
         }
	}
	
	
@EventHandler
public void respawn(PlayerRespawnEvent event) {	
	
	Player player = event.getPlayer();
    String playerUU = player.getUniqueId().toString();
 	// Players not listed in dead respawn normally with nothing restored.
 	if(BoxingMatch.dead.contains(playerUU)) {
 		
 		player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&c&lHere are your items that we stored for you while you fought!"));
		 player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&c&lAs well as your previous location."));
		 
		 // Reads three keys of the form Inventory.<uuid>.location, .contents and .armour; the
		 // casts expect the values to have been stored as these types.
		 Location plocation = (Location) files.getInventoriesData().get("Inventory."+ playerUU + ".location");
		 ItemStack[] pcontents = (ItemStack[]) files.getInventoriesData().get("Inventory."+ playerUU + ".contents");
		 ItemStack[] parmour = (ItemStack[]) files.getInventoriesData().get("Inventory."+ playerUU + ".armour");
		 
		 //These set the contents, armour, and location of the player when they respawn
		 
		 player.getInventory().setContents(pcontents);
		 player.getInventory().setArmorContents(parmour);
		 // The server moves the player to the respawn location after this event, so a teleport
		 // here would be undone.
		 event.setRespawnLocation(plocation);
			
		 // Removing the UUID here stops a later respawn from restoring the same items again.
		 BoxingMatch.dead.remove(playerUU);
		 // Resets maximum health to 20, the normal ten hearts.
		 player.setMaxHealth(20);
		 
		 // Setting each key to null removes it from the data, and the save writes that removal to
		 // disk.
		 files.getInventoriesData().set("Inventory."+ playerUU + ".location", null);
		 files.getInventoriesData().set("Inventory."+ playerUU + ".contents", null);
		 files.getInventoriesData().set("Inventory."+ playerUU + ".armour", null);
		 files.saveInventoriesData();
 		
 	}
	
}
}

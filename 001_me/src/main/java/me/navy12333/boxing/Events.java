/*
 * Watches player join, death and respawn to support boxing matches. A death is recorded with
 * addDiedDuringFight only when the player's UUID is in Data's in-game set. On respawn, a UUID in
 * Data's dead set gets back the contents, armour and location saved under Inventory.<uuid> in the
 * inventories file, and those entries are then removed and saved. Files and Data are shared with
 * the command handler.
 */
package me.navy12333.boxing;

import me.JalviBex.boxing.Utils.BoxingData;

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

public class Events implements Listener {

	Files Files;
	BoxingMatch BoxingMatch;
	BoxingData Data;

	@EventHandler
	public void onJoin(PlayerJoinEvent event){
		
		// Final so the anonymous Runnable below can capture it.
		final Player player = event.getPlayer();
		
		// Advertise the plugin 80 ticks after joining
		BukkitScheduler scheduler = BoxingMain.plugin.getServer().getScheduler();
		// 80 ticks is about 4 seconds at the normal 20 ticks per second.
		scheduler.scheduleSyncDelayedTask(BoxingMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				player.sendMessage(ChatColor.GRAY + "This server is using " + ChatColor.WHITE + "[" + ChatColor.RED + "Boxing" +ChatColor.WHITE + "] ");
				player.sendMessage(ChatColor.GRAY + "Which can be found here: " + ChatColor.GOLD + "https://www.spigotmc.org/resources/boxing.00000");
			}
		}, 80L);
		if(player.getUniqueId().toString().equals("00000000-0000-0000-0000-000000000000")){
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', 
					"&c&lThe developer of the plugin BOXING has joined the server under the name " + player.getName()));
		}
		

	}
	
	@EventHandler
	public void respawn(PlayerRespawnEvent event){

		Player player = event.getPlayer();
		
		String playerUU = player.getUniqueId().toString();
		
		if(Data.getDead().contains(playerUU)){
			
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lHere are your items that we stored for you while you fought!"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lAs well as your previous location."));
			
			// Each entry is cast to the type it is read as, so an entry stored as a different type
			// throws ClassCastException here.
			final Location plocation = (Location)Files.getInventoriesData().get("Inventory." + playerUU + ".location");
			final ItemStack[] pcontents = (ItemStack[])Files.getInventoriesData().get("Inventory." + playerUU + ".contents");
			final ItemStack[] parmour = (ItemStack[])Files.getInventoriesData().get("Inventory." + playerUU + ".armour");
			
			player.getInventory().setContents(pcontents);
			player.getInventory().setArmorContents(parmour);
			// The server moves the player to the respawn location after this event, so a
			// teleport here would be undone.
			event.setRespawnLocation(plocation);
			
			// Leaving the dead set stops a later respawn from restoring the items again.
			Data.removeDead(playerUU);
			
			// 20.0 health points is ten hearts.
			player.setMaxHealth(20.0);
			
			// Setting a path to null removes it from the configuration, and saving writes the
			// removal out.
			Files.getInventoriesData().set("Inventory." + playerUU + ".location", null);
			Files.getInventoriesData().set("Inventory." + playerUU + ".contents", null);
			Files.getInventoriesData().set("Inventory." + playerUU + ".armour", null);
			Files.saveInventoriesData();
			
		}
		
	}

	@EventHandler
	public void death(PlayerDeathEvent event){

		Player player = event.getEntity().getPlayer();
		
		String playerUU = player.getUniqueId().toString();
		
		// Deaths of players outside a fight are left alone.
		if(Data.getInGame().contains(playerUU)){
			
			Data.addDiedDuringFight(playerUU);
			

		}

	}
}

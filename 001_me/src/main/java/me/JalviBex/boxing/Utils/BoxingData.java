/*
 * Stores the plugin's per-player match state as player strings in one map and four lists. Each
 * getter returns the live collection, so callers can change it directly. The add and remove
 * methods change the same collections and always return true, whatever the collection held before.
 */
package me.JalviBex.boxing.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxingData {
	
	/**
	 * Maps each player string to one target. Adding the same player again replaces the earlier
	 * target.
	 */
	HashMap<String, String> boxerInviters = new HashMap<String, String>();
	ArrayList<String> diedDuringFight = new ArrayList<String>();
	ArrayList<String> dead = new ArrayList<String>();
	ArrayList<String> boxerJoiners = new ArrayList<String>();
	ArrayList<String> inGame = new ArrayList<String>();

	public HashMap<String, String> getBoxerInviters() {
		return boxerInviters;
	}

	public ArrayList<String> getDiedDuringFight() {
		return diedDuringFight;
	}

	public ArrayList<String> getDead() {
		return dead;
	}

	public ArrayList<String> getBoxerJoiners() {
		return boxerJoiners;
	}

	public ArrayList<String> getInGame() {
		return inGame;
	}

	public boolean removeBoxerInviters(String player) {
		this.boxerInviters.remove(player);
		return true;
	}
	
	/**
	 * The lists allow duplicates, so a player added twice stays listed after one remove, because
	 * each list remove drops only the first match.
	 */
	public boolean removeDiedDuringFight(String player) {
		this.diedDuringFight.remove(player);
		return true;
	}
	
	public boolean removeDead(String player) {
		this.dead.remove(player);
		return true;
	}
	
	public boolean removeBoxerJoiners(String player) {
		this.boxerJoiners.remove(player);
		return true;
	}
	
	public boolean removeInGame(String player) {
		this.inGame.remove(player);
		return true;
	}
	
	public boolean addBoxerInviters(String player,String target) {
		this.boxerInviters.put(player, target);
		return true;
	}
	
	public boolean addDiedDuringFight(String player) {
		this.diedDuringFight.add(player);
		return true;
	}
	
	public boolean addDead(String player) {
		this.dead.add(player);
		return true;
	}
	
	public boolean addBoxerJoiners(String player) {
		this.boxerJoiners.add(player);
		return true;
	}
	
	public boolean addInGame(String player) {
		this.inGame.add(player);
		return true;
	}
}

// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.scoreboard;

public class Score {
    private final String entry;
    private int score;

    public Score(String entry) {
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int value) {
        score = value;
    }
}

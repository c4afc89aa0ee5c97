// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}

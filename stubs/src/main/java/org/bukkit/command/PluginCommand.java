// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.command;

/** A command declared in plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor commandExecutor) {
        executor = commandExecutor;
    }

    /** When the executor returns false, the sender gets the declared usage, if any. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}

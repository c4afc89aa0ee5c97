// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.inventory;

/** An amount of one kind of item, such as STONE or IRON_HELMET. */
public class ItemStack {
    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}

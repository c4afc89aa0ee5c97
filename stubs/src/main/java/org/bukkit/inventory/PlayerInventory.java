// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.inventory;

import java.util.Arrays;

/** 36 slots and four armour slots (boots, leggings, chestplate, helmet). Arrays go in and out as copies. */
public class PlayerInventory {
    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armour = new ItemStack[4];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 36);
    }

    public ItemStack[] getArmorContents() {
        return armour.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armour = Arrays.copyOf(items, 4);
    }

    /** Empties the 36 slots. */
    public void clear() {
        contents = new ItemStack[36];
    }

    /** Puts the item in the first empty slot. */
    public void addItem(ItemStack item) {
        int slot = Arrays.asList(contents).indexOf(null);
        if (slot >= 0) {
            contents[slot] = item;
        }
    }

    public void setBoots(ItemStack item) {
        armour[0] = item;
    }

    public void setLeggings(ItemStack item) {
        armour[1] = item;
    }

    public void setChestplate(ItemStack item) {
        armour[2] = item;
    }

    public void setHelmet(ItemStack item) {
        armour[3] = item;
    }
}

// Stand-in for Bukkit's PlayerInventory: the 36 main slots and 4 armour slots, null where empty.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];

    public ItemStack[] getContents() { return contents.clone(); }

    public ItemStack[] getArmorContents() { return armor.clone(); }

    public void addItem(ItemStack item) { contents[Arrays.asList(contents).indexOf(null)] = item; }

    public void clear() { Arrays.fill(contents, null); }

    public void setArmorContents(ItemStack[] items) { armor = items == null ? new ItemStack[4] : items.clone(); }
}

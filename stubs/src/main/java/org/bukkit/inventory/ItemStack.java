// Stand-in for the Bukkit API (stubs/, not shipped): an amount of one material.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    @Override
    public String toString() {
        // Bukkit prints "ItemStack{TYPE x amount}"; this stub prints amount, "x" and type.
        return amount + "x " + type;
    }
}

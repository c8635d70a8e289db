// Stand-in for the Bukkit API (stubs/, not shipped): a player's 36 slots, no slot past its material's max stack size.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /** Fills partial stacks of the same material first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                ItemStack stack = contents[slot];
                if (stack != null && stack.getType() == items[i].getType() && stack.getAmount() < max) {
                    int moved = Math.min(left, max - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = firstEmpty(); slot != -1 && left > 0; slot = firstEmpty()) {
                contents[slot] = new ItemStack(items[i].getType(), Math.min(left, max));
                left -= contents[slot].getAmount();
            }
            if (left > 0) {
                leftover.put(i, new ItemStack(items[i].getType(), left));
            }
        }
        return leftover;
    }
}

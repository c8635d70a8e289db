// Stand-in for the Bukkit API (stubs/, not shipped): a world that keeps its time, weather and dropped items,
// and tells the console of each change.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    private final StandInServer server;
    private final String name;
    private long time = 18000;
    private boolean storm = true;
    private boolean thundering = true;
    private final List<ItemStack> droppedItems = new ArrayList<>();

    World(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTime(long time) {
        this.time = time;
        server.print("[" + name + "] time set to " + time);
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
        server.print("[" + name + "] storm " + storm);
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        server.print("[" + name + "] thundering " + thundering);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item.clone());
        server.print("[" + name + "] dropped " + item + " at " + location);
    }
}

// Stand-in for the Bukkit API (stubs/, not shipped): a task that the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = plugin.getServer().runTaskTimer(this, delay, period);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}

// Stand-in for the Bukkit API (stubs/, not shipped): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}

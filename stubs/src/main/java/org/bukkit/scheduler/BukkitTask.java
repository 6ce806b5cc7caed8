// Stand-in for the Bukkit 1.8.8 API: BukkitTask, a task given to the scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    boolean isSync();

    void cancel();
}

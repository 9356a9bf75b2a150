// Stand-in for the Bukkit API: the server's task scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs task off the calling thread after delay ticks of 50 ms. */
    void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
}

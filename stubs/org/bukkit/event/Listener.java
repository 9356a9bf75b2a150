// Stand-in for the Bukkit API: whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}

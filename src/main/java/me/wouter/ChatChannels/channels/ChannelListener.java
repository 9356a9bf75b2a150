/*
 * Redirects chat from players toggled into a channel and triggers the delayed update notice when a
 * player joins.
 */
package me.wouter.ChatChannels.channels;

import me.wouter.ChatChannels.Main;
import me.wouter.ChatChannels.UpdateChecker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class ChannelListener implements Listener {
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if(Main.playerc.keySet().contains(p)) {
			ChannelHandler.sendMessageToChannel(Main.playerc.get(p), e.getPlayer(), e.getMessage());
			// Cancelling and clearing recipients stops normal delivery; the channel broadcast
			// replaces it.
			e.setCancelled(true);
			e.getRecipients().clear();
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		UpdateChecker.sendUpdateMessageLater(p);
	}
	
}

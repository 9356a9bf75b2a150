/*
 * Runs one registered command alias bound to a channel name from the config. With arguments, it
 * joins them and broadcasts the result to every online player holding the channel's permission.
 * Without arguments, a player toggles whether their plain chat goes to this channel, recorded in
 * Main.playerc, which ChannelListener reads.
 */
package me.wouter.ChatChannels.channels;

import java.util.regex.Matcher;

import me.wouter.ChatChannels.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class ChannelHandler extends BukkitCommand {
	
	String channel;
	
	public ChannelHandler(String name, String channel) {
		super(name);
		this.channel = channel;
	}
	
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// A channel with no Permission key makes the command do nothing, silently.
		if(Main.getPlugin().getConfig().getString(channel + ".Permission") == null)
			return true;
		if(!sender.hasPermission(Main.getPlugin().getConfig().getString(channel + ".Permission"))) {
			sender.sendMessage(Main.msg.getMessage("ChatChannel.NoPermission"));
			return true;
		}
		if(!(args.length == 0)) {
			String message = "";
			// Each argument is followed by a space, so ["hi","all"] becomes "hi all " with a
			// trailing space.
			for(String arg : args) {
				message += arg + " ";
			}
			sendMessageToChannel(channel, sender, message);
			return true;
		} else {
			if(!(sender instanceof Player))
				return true;
			Player p = (Player)sender;
			// A player who is absent or mapped to another channel is switched to this one; the old
			// mapping is replaced. A player already in this channel is removed, so it toggles off.
			if((Main.playerc.keySet().contains(p) && !Main.playerc.get(p).equals(channel)) || !Main.playerc.keySet().contains(p)) {
				Main.playerc.remove(p);
				Main.playerc.put(p, channel);
				sender.sendMessage(Main.msg.getMessage("ChatChannel.NowTalkingIn").replaceAll("<Channel>", channel));
			} else {
				Main.playerc.remove(p);
				sender.sendMessage(Main.msg.getMessage("ChatChannel.NoLongerTalkingIn").replaceAll("<Channel>", channel));
			}
			return true;
		}
	}
	
	public static void sendMessageToChannel(String channel, CommandSender sender, String msg) {
		if(Main.getPlugin().getConfig().getString(channel + ".Permission") == null)
			return;
		// The sender gets the broadcast only if they also hold the permission.
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.hasPermission(Main.getPlugin().getConfig().getString(channel + ".Permission"))) {
				// <Message> is substituted last and quoted, so $ or \ in chat are not read as
				// group references. Placeholders typed in the message are not expanded.
				p.sendMessage(Main.msg.getMessage("ChatChannel.Format").replaceAll("<Channel>", channel).replaceAll("<Player>", sender.getName()).replaceAll("<Message>", Matcher.quoteReplacement(msg)));
			}
		}
	}
	
}

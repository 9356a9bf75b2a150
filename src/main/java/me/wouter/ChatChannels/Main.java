/*
 * Bootstraps the plugin and holds the static state the other classes share. On enable it binds the
 * admin command and listener, stores the instance for static lookup, registers one command per
 * channel alias from the config, and loads messages. registeredcmds records the alias names
 * currently registered, and playerc maps each player to the channel their plain chat is redirected
 * into. getPlugin returns null after disable.
 */
package me.wouter.ChatChannels;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.wouter.ChatChannels.channels.ChannelListener;
import me.wouter.ChatChannels.channels.ChatChannelCMD;
import me.wouter.ChatChannels.channels.ManageCommands;
import me.wouter.ChatChannels.messages.Message;
import me.wouter.ChatChannels.messages.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private static Plugin plug;
	private static Message msgdata = Message.getInstance();
	
	public static ArrayList<String> registeredcmds = new ArrayList<String>();
	/**
	 * A concurrent map, because it is read from the async chat event thread while commands change
	 * it on the main thread.
	 */
	public static Map<Player, String> playerc = new ConcurrentHashMap<Player, String>();
	public static MessageUtils msg;
	
	@Override
	public void onEnable() {
		this.getCommand("chatchannel").setExecutor(new ChatChannelCMD());
		PluginManager pl = Bukkit.getPluginManager();
		pl.registerEvents(new ChannelListener(), this);
		// Must be set before setupCommands, which reads the config through getPlugin().
		plug = this;
		ManageCommands.setupCommands();
		Message.getInstance().setup(this);
		msg = MessageUtils.setup(msgdata);
	}
	
	@Override
	public void onDisable() {
		plug = null;
	}
	
	public static Plugin getPlugin() {
		return plug;
	}
	
}

/*
 * Rebuilds the channel command aliases on the server. It unregisters every name recorded in
 * Main.registeredcmds and clears the list, then registers a ChannelHandler for each entry in each
 * channel's Commands list and records the name. It runs on enable and after each config change
 * through the admin command.
 */
package me.wouter.ChatChannels.channels;

import java.lang.reflect.Field;

import me.wouter.ChatChannels.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;

public class ManageCommands {

	private static CommandMap commandMap = null;
	
	public static void setupCommands() {
		try {
			// The server's CommandMap is not exposed by the API, so it is read reflectively
			Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			bukkitCommandMap.setAccessible(true);
			// The map is looked up once and cached for later rebuilds.
			if(commandMap == null)
				commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
			for(String regcmd : Main.registeredcmds) {
				commandMap.getCommand(regcmd).unregister(commandMap);
			}
			Main.registeredcmds.clear();
			for(String channel : Main.getPlugin().getConfig().getKeys(false)) {
				for(String cmd : Main.getPlugin().getConfig().getStringList(channel + ".Commands")) {
					// Only the first slash is removed, so "/staff" registers as "staff"; the same
					// name is also passed as the fallback prefix.
					commandMap.register(cmd.replaceFirst("/", ""), new ChannelHandler(cmd.replaceFirst("/", ""), channel));
					Main.registeredcmds.add(cmd.replaceFirst("/", ""));
				}
			}
		} catch (Exception ex) {
			// Any failure is printed to standard output along with the stack trace.
			System.out.print("[ChatChannels] An internal error occured whilst trying to register commands");
			ex.printStackTrace();
		}
	}
	
}

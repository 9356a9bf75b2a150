/*
 * Handles the admin command with the subcommands list, create, delete and setpermission, all gated
 * by chatchannel.command. Each top-level config key is a channel name holding Permission and
 * Commands. Every change saves the config and then reruns ManageCommands.setupCommands, so the
 * registered aliases follow the config.
 */
package me.wouter.ChatChannels.channels;

import java.util.ArrayList;
import java.util.Arrays;

import me.wouter.ChatChannels.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatChannelCMD implements CommandExecutor {
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!sender.hasPermission("chatchannel.command")) {
			sender.sendMessage(Main.msg.getMessage("ChatChannel.NoPermission"));
			return true;
		} else {
			if(args.length == 0) {
				sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.Help").replaceAll("<Command>", label));
				return true;
			} else {
				if(args.length >= 1 && args[0].equalsIgnoreCase("list")) {
					// With no channels the notice is sent and the loop below does nothing.
					if(Main.getPlugin().getConfig().getKeys(false).size() == 0) {
						sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.List.NoChannels").replaceAll("<Command>", label));
					}
					for(String channel : Main.getPlugin().getConfig().getKeys(false)) {
						// The list's toString gives "[/a, /b]"; stripping the brackets leaves "/a,
						// /b".
						String cmds = Main.getPlugin().getConfig().getStringList(channel + ".Commands").toString();
						cmds = cmds.replaceAll("\\[", "");
						cmds = cmds.replaceAll("\\]", "");
						// String.valueOf turns a missing permission into the text "null" instead
						// of passing null to replaceAll.
						sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.List.Format").replaceAll("<Channel>", channel).replaceAll("<Commands>", cmds).replaceAll("<Permission>", String.valueOf(Main.getPlugin().getConfig().getString(channel + ".Permission"))));
					}
					return true;
				} else {
					if(args.length >= 3 && args[0].equalsIgnoreCase("create")) {
						// Example: "create staff chat.staff" sets Permission chat.staff and
						// Commands [/staff]. An existing channel of that name is overwritten.
						Main.getPlugin().getConfig().set(args[1] + ".Permission", args[2]);
						Main.getPlugin().getConfig().set(args[1] + ".Commands", Arrays.asList(new String[]{"/" + args[1]}));
						Main.getPlugin().saveConfig();
						sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.Created").replaceAll("<Channel>", args[1]).replaceAll("<Command>", args[1]).replaceAll("<Permission>", args[2]));
						// This branch has no return and reaches the final return true.
						ManageCommands.setupCommands();
					} else {
						if(args.length >= 2 && args[0].equalsIgnoreCase("delete")) {
							// Loops over a snapshot of the keys and drops players whose channel
							// matches the name ignoring case.
							for(Player p : new ArrayList<Player>(Main.playerc.keySet())) {
								if(Main.playerc.get(p).equalsIgnoreCase(args[1])) {
									Main.playerc.remove(p);
								}
							}
							// Setting the key to null removes the whole section; an unknown name
							// still saves and reports removal.
							Main.getPlugin().getConfig().set(args[1], null);
							Main.getPlugin().saveConfig();
							sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.Removed").replaceAll("<Channel>", args[1]));
							ManageCommands.setupCommands();
							return true;
						} else {
							if(args.length >= 3 && args[0].equalsIgnoreCase("setpermission")) {
								// Unlike delete, this requires the channel to exist as a top-level
								// key.
								if(!Main.getPlugin().getConfig().getKeys(false).contains(args[1])) {
									sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.NoChannelWithThisName"));
									return true;
								}
								Main.getPlugin().getConfig().set(args[1] + ".Permission", args[2]);
								Main.getPlugin().saveConfig();
								sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.PermissionChanged").replaceAll("<Channel>", args[1]).replaceAll("<Permission>", args[2]));
								ManageCommands.setupCommands();
								return true;
							} else {
								// Unknown subcommands, and known ones with too few arguments, show
								// the help.
								sender.sendMessage(Main.msg.getMessage("ChatChannelCMD.Help").replaceAll("<Command>", label));
								return true;
							}
						}
					}
				}
			}
		}
		return true;
	}
}

/*
 * Compares a remotely fetched version string with the plugin.yml version and tells permitted
 * players on join. sendUpdateMessageLater schedules an async task, which checks the permission and
 * calls isUpdateAvailible. That calls getVersion, which does the network read; "?" marks a failed
 * fetch, and any comparison failure yields false.
 */
package me.wouter.ChatChannels;

import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UpdateChecker {

	static String resourceID = "53400";
    private static final String USER_AGENT = "ChatChannels-UserAgent";
	
	public static String getVersion() {
		try {
            String version = "?";
            System.setProperty("User-Agent", USER_AGENT);
            if(version.equals("?")) {
            	// The system property chatchannels.updateUrl overrides the default endpoint built
            	// from resourceID.
            	URL website = new URL(System.getProperty("chatchannels.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=" + resourceID));
                Scanner scanner = new Scanner(website.openStream());
                 if (scanner.hasNext()) {
                	 // Only the first whitespace-delimited token of the response is used.
                	 version = scanner.next();
                 }
                 scanner.close();
            }
            return version;
        } catch (Exception ex) {
            ex.printStackTrace();
            Main.getPlugin().getLogger().info("Failed to check for a update on Spigot API.");
            // Returning "?" makes isUpdateAvailible answer false.
            return "?";
        }
	}
	
	public static boolean isUpdateAvailible() {
		try {
			// The dot is escaped because split takes a regex, where "." matches any character.
			String[] ver = getVersion().split("\\.");
			String[] localver = Main.getPlugin().getDescription().getVersion().split("\\.");
			
			// "?" splits to a single element, so a failed fetch and a one-part remote version both
			// end here.
			if(ver.length == 1 || ver[0].equals("?")) {
				return false;
			}
			if(ver.length <= 1 || Integer.valueOf(ver[0]) < Integer.valueOf(localver[0])) {
				return false;
			}
			
			// Example: remote 2.0 against local 1.5 is true here; remote 1.6 against 1.5 is true
			// at the minor check below.
			if(Integer.valueOf(ver[0]) > Integer.valueOf(localver[0])) {
				return true;
			} else {
				if(Integer.valueOf(ver[1]) > Integer.valueOf(localver[1])) {
					return true;
				} else {
					if(ver.length >= 3 && Integer.valueOf(ver[1]) >= Integer.valueOf(localver[1])) {
						// Remote 1.5.3 against local 1.5.2 compares patches and is true; against
						// local 1.5, with no patch part, it is also true.
						if(localver.length > 2) {
							if(Integer.valueOf(ver[2]) > Integer.valueOf(localver[2])) {
								return true;
							} else {
								return false;
							}
						} else {
							return true;
						}
					} else {
						return false;
					}
				}
			}
		} catch(Exception e) {
			// A non-numeric part or a missing index lands here as false.
			return  false;
		}
	}
	
	public static void sendUpdateMessage(Player p) {
		p.sendMessage(Main.msg.getMessage("UpdateChecker.Availible"));
	}
	
	public static void sendUpdateMessageLater(final Player p) {
		// The delay is 40 ticks, and the task runs async so the network read stays off the main
		// thread.
		Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(), new Runnable() {

			@Override
			public void run() {
				if(p.hasPermission("chatchannel.command") && isUpdateAvailible()) {
					sendUpdateMessage(p);
				}
			}
			
		}, 40);

	}
	
}

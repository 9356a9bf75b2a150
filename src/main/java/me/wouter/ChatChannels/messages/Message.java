/*
 * Loads, saves and reloads one shared YAML configuration kept in Message.yml inside the plugin's
 * data folder. setup must run before the other methods, since they use the file and configuration
 * it assigns.
 */
package me.wouter.ChatChannels.messages;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Message {

    /**
     * Created eagerly, so its fields stay null until setup is called.
     */
    static Message instance = new Message();
    FileConfiguration msg;
    File messageFile;

    public static Message getInstance() {
        return instance;
    }

    public void setup(Plugin plugin) {
        messageFile = new File(plugin.getDataFolder(), "Message.yml");
        msg = YamlConfiguration.loadConfiguration(messageFile);
    }

    public FileConfiguration getData() {
        return msg;
    }

    public void saveData() {
        try {
            msg.save(messageFile);
        }catch (IOException e) {
            // A failed save is logged rather than thrown, so callers keep the in-memory values.
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Something went wrong whilst saving Message.yml");
        }
    }

    public void reloadData() {
        // This builds a new configuration object, so objects returned by earlier getData calls
        // keep the old content.
        msg = YamlConfiguration.loadConfiguration(messageFile);
    }

}

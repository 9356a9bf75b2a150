// Stand-in for the Bukkit API: the server's commands by name.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        knownCommands.put(command.getName(), command);
        command.commandMap = this;
        return true;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name);
    }

    /** Runs "label args..." and gives false when no attached command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null || command.commandMap != this) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}

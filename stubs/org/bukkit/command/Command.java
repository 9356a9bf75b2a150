// Stand-in for the Bukkit API: a command that a CommandMap runs.
package org.bukkit.command;

public abstract class Command {

    private final String name;
    CommandMap commandMap;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Detaches this command from the map, which keeps it but no longer runs it. */
    public boolean unregister(CommandMap commandMap) {
        this.commandMap = null;
        return true;
    }
}

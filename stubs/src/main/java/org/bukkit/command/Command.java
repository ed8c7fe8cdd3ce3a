// Stand-in for the Bukkit server API.
package org.bukkit.command;

import java.util.List;

public abstract class Command {

    private final String name;
    private final String description;
    private final List<String> aliases;

    /**
     * The usage message is dropped here, unlike Bukkit's Command, which keeps it for getUsage().
     */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.description = description;
        this.aliases = List.copyOf(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public List<String> getAliases() {
        return this.aliases;
    }
}

// Stand-in for the Bukkit server API.
package org.bukkit.command;

import java.util.Map;

public interface CommandMap {

    /** Registers fallbackPrefix:name always, and the name and each alias while no other command holds them. */
    boolean register(String fallbackPrefix, Command command);

    /** The live label to command map. */
    Map<String, Command> getKnownCommands();
}

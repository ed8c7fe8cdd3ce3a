// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface EventExecutor {

    /**
     * Declares no EventException, unlike Bukkit's EventExecutor.execute.
     */
    void execute(Listener listener, Event event);
}

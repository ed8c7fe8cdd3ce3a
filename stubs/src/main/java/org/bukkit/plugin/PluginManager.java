// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {

    /** Registers each method of the listener that carries @EventHandler and takes one event. */
    void registerEvents(Listener listener, Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
        EventExecutor executor, Plugin plugin, boolean ignoreCancelled);

    void callEvent(Event event);

    boolean isPluginEnabled(String name);

    Permission getPermission(String name);

    void addPermission(Permission permission);

    void removePermission(Permission permission);
}

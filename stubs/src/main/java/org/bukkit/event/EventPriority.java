// Stand-in for the Bukkit server API.
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority {
    /**
     * Bukkit also has LOW, HIGH and HIGHEST; this stub keeps only three priorities.
     */
    LOWEST, NORMAL, MONITOR
}

// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    boolean isOnline();

    boolean hasPlayedBefore();
}

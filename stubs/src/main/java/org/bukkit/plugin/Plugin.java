// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Declares few of Bukkit's Plugin methods.
 */
public interface Plugin {

    Server getServer();

    String getName();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();
}

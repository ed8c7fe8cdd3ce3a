/*
 * Chooses the TaskScheduler at startup by probing for a Folia-only class.
 */
package me.selravo.xdsocial.scheduler;

import org.bukkit.plugin.Plugin;

public final class TaskSchedulers {

    private TaskSchedulers() {}

    /** FoliaTaskScheduler when Folia's RegionizedServer class can be loaded, else the Bukkit scheduler. */
    public static TaskScheduler create(Plugin plugin) {
        try {
            // Loading the class is all that is needed; a missing class means the server is not
            // Folia.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return new FoliaTaskScheduler(plugin);
        } catch (ClassNotFoundException notFolia) {
            return new BukkitTaskScheduler(plugin);
        }
    }
}

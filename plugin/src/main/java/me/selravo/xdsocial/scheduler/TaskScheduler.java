/*
 * Abstraction that every class uses instead of the Bukkit scheduler, so one code path serves both
 * BukkitTaskScheduler and FoliaTaskScheduler.
 */
package me.selravo.xdsocial.scheduler;

import org.bukkit.entity.Player;

/** Schedules the plug-in's work on Paper's main thread or on Folia's regions; delays are in ticks. */
public interface TaskScheduler {

    /** Runs on the main thread, or on Folia's global region. */
    void runGlobal(Runnable task);

    /** Runs off the main thread. */
    void runAsync(Runnable task);

    /** Runs where the player may be touched. */
    void runForPlayer(Player player, Runnable task);

    /**
     * Runs after delayTicks where the player may be touched.
     */
    void runForPlayerLater(Player player, long delayTicks, Runnable task);

    /**
     * First run after delayTicks, then every periodTicks; the returned handle cancels it.
     */
    TaskHandle runGlobalTimer(long delayTicks, long periodTicks, Runnable task);

    /** Cancels every task of the plug-in. */
    void cancelAll();
}

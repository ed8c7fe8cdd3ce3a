/*
 * TaskScheduler on the Bukkit scheduler, used when TaskSchedulers doesn't detect Folia. Every task
 * is registered with the plug-in as owner, which lets cancelAll stop them together.
 */
package me.selravo.xdsocial.scheduler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/** Paper and Spigot: everything but async work runs on the main thread. */
final class BukkitTaskScheduler implements TaskScheduler {

    private final Plugin plugin;

    BukkitTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    private BukkitScheduler scheduler() {
        return plugin.getServer().getScheduler();
    }

    @Override
    public void runGlobal(Runnable task) {
        scheduler().runTask(plugin, task);
    }

    @Override
    public void runAsync(Runnable task) {
        scheduler().runTaskAsynchronously(plugin, task);
    }

    @Override
    public void runForPlayer(Player player, Runnable task) {
        // The player is ignored: with one main thread any sync task may touch it, and the task
        // runs on the next tick.
        scheduler().runTask(plugin, task);
    }

    @Override
    public void runForPlayerLater(Player player, long delayTicks, Runnable task) {
        scheduler().runTaskLater(plugin, task, delayTicks);
    }

    @Override
    public TaskHandle runGlobalTimer(long delayTicks, long periodTicks, Runnable task) {
        // The returned BukkitTask's cancel method becomes the TaskHandle.
        return scheduler().runTaskTimer(plugin, task, delayTicks, periodTicks)::cancel;
    }

    @Override
    public void cancelAll() {
        // Cancels every task this plug-in owns, including the broadcast timer.
        scheduler().cancelTasks(plugin);
    }
}

/*
 * Runs plugin tasks through the Folia global, async and entity schedulers, which it reaches only
 * by reflection. The constructor looks up the server's scheduler objects and every needed Method
 * once, and fails with IllegalStateException if any is missing. Each public method then calls a
 * stored Method through invoke, which logs a failed call and returns null. Callers treat null as a
 * failed scheduling and do nothing more. Player tasks go through the scheduler taken from the
 * player entity.
 */
package me.selravo.xdsocial.scheduler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class FoliaTaskScheduler implements TaskScheduler {

    private final Plugin plugin;
    private final Object globalScheduler;
    private final Object asyncScheduler;
    private final Method globalRun;
    private final Method globalRunAtFixedRate;
    private final Method globalCancelTasks;
    private final Method asyncRunNow;
    private final Method asyncCancelTasks;
    private final Method entityGetScheduler;
    private final Method entityRun;
    private final Method entityRunDelayed;
    private final Method taskCancel;

    FoliaTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
        try {
            Class<?> serverClass = Bukkit.getServer().getClass();
            globalScheduler = serverClass.getMethod("getGlobalRegionScheduler").invoke(Bukkit.getServer());
            asyncScheduler = serverClass.getMethod("getAsyncScheduler").invoke(Bukkit.getServer());

            Class<?> globalClass = Class.forName("io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler");
            Class<?> asyncClass = Class.forName("io.papermc.paper.threadedregions.scheduler.AsyncScheduler");
            Class<?> entityClass = Class.forName("io.papermc.paper.threadedregions.scheduler.EntityScheduler");
            Class<?> taskClass = Class.forName("io.papermc.paper.threadedregions.scheduler.ScheduledTask");

            globalRun = globalClass.getMethod("run", Plugin.class, Consumer.class);
            globalRunAtFixedRate = globalClass.getMethod("runAtFixedRate", Plugin.class, Consumer.class, long.class, long.class);
            globalCancelTasks = globalClass.getMethod("cancelTasks", Plugin.class);
            asyncRunNow = asyncClass.getMethod("runNow", Plugin.class, Consumer.class);
            asyncCancelTasks = asyncClass.getMethod("cancelTasks", Plugin.class);
            entityGetScheduler = Class.forName("org.bukkit.entity.Entity").getMethod("getScheduler");
            entityRun = entityClass.getMethod("run", Plugin.class, Consumer.class, Runnable.class);
            entityRunDelayed = entityClass.getMethod("runDelayed", Plugin.class, Consumer.class, Runnable.class, long.class);
            taskCancel = taskClass.getMethod("cancel");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Folia was detected but its scheduler API is unavailable", exception);
        }
    }

    @Override
    public void runGlobal(Runnable task) {
        invoke(globalRun, globalScheduler, plugin, consumer(task));
    }

    @Override
    public void runAsync(Runnable task) {
        invoke(asyncRunNow, asyncScheduler, plugin, consumer(task));
    }

    @Override
    public void runForPlayer(Player player, Runnable task) {
        Object scheduler = invoke(entityGetScheduler, player);
        // A null scheduler means the reflective call failed and was already logged, so the task is
        // dropped.
        if (scheduler == null) {
            return;
        }
        // Null is passed for the extra Runnable parameter, so no alternate callback is supplied.
        invoke(entityRun, scheduler, plugin, consumer(task), null);
    }

    @Override
    public void runForPlayerLater(Player player, long delayTicks, Runnable task) {
        Object scheduler = invoke(entityGetScheduler, player);
        if (scheduler == null) {
            return;
        }
        // The delay is raised to at least one tick, so a delayTicks of 0 or -5 runs after 1 tick.
        invoke(entityRunDelayed, scheduler, plugin, consumer(task), null, Math.max(1L, delayTicks));
    }

    @Override
    public TaskHandle runGlobalTimer(long delayTicks, long periodTicks, Runnable task) {
        // Delay and period are raised to at least one tick in the same way. The returned task
        // object is kept so it can be cancelled later.
        Object handle = invoke(globalRunAtFixedRate, globalScheduler, plugin, consumer(task), Math.max(1L, delayTicks), Math.max(1L, periodTicks));
        if (handle == null) {
            // When scheduling failed there is no task, so the returned handle's cancel does
            // nothing.
            return () -> {};
        }
        return () -> invoke(taskCancel, handle);
    }

    @Override
    public void cancelAll() {
        invoke(globalCancelTasks, globalScheduler, plugin);
        invoke(asyncCancelTasks, asyncScheduler, plugin);
    }

    private Consumer<Object> consumer(Runnable task) {
        // The scheduler's argument to the consumer is ignored, and only the wrapped Runnable runs.
        return ignored -> task.run();
    }

    /**
     * Access errors and exceptions thrown by the called method are logged as a warning and become
     * a null result instead of propagating.
     */
    private Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            plugin.getLogger().warning("Folia scheduler call '" + method.getName() + "' failed: " + exception.getMessage());
            return null;
        }
    }
}

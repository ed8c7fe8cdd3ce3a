/*
 * Plug-in entry point that loads config.yml and messages.yml, then builds the scheduler, message
 * service, join listener, social commands and auto-broadcaster in that order, since each later
 * piece reads the applied configuration. The ConfigManager and Cooldowns live for the plug-in's
 * whole life. The other services are created in onEnable and reached by other classes through the
 * accessors below. The reload command reads the files on an async task and hands the result to the
 * global thread. There the broadcaster and commands are torn down, the config is swapped and both
 * are rebuilt.
 */
package me.selravo.xdsocial;

import java.util.Map;

import me.selravo.xdsocial.broadcast.AutoBroadcaster;
import me.selravo.xdsocial.command.Cooldowns;
import me.selravo.xdsocial.command.SocialCommandRegistry;
import me.selravo.xdsocial.config.ConfigManager;
import me.selravo.xdsocial.hook.PlaceholderService;
import me.selravo.xdsocial.listener.PlayerListener;
import me.selravo.xdsocial.message.MessageService;
import me.selravo.xdsocial.scheduler.TaskScheduler;
import me.selravo.xdsocial.scheduler.TaskSchedulers;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class XDSocial extends JavaPlugin {

    /**
     * Needed for /xdsocial reload; a sender without it gets the no-permission message before the
     * arguments are looked at.
     */
    private static final String ADMIN_PERMISSION = "xdsocial.admin";

    private final ConfigManager configuration = new ConfigManager(this);
    private final Cooldowns cooldowns = new Cooldowns();
    private TaskScheduler scheduler;
    private MessageService messages;
    private SocialCommandRegistry commands;
    private AutoBroadcaster broadcaster;

    @Override
    public void onEnable() {
        configuration.saveDefaults();
        ConfigManager.LoadResult result = configuration.read();
        result.warnings().forEach(getLogger()::warning);
        if (result.failed()) {
            // The placeholder config stays: no commands, join message and broadcast off.
            getLogger().severe("Could not load config.yml and messages.yml: " + result.error());
        }
        // Applied even when reading failed, so the result's fallback values become the live config
        // before anything below reads it.
        configuration.apply(result);

        // Created after the config is applied, because debug() on the next line already reads it.
        scheduler = TaskSchedulers.create(this);
        debug("Scheduling with " + scheduler.getClass().getSimpleName());
        messages = new MessageService(this, new PlaceholderService(this));
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        commands = new SocialCommandRegistry(this);
        commands.register();
        broadcaster = new AutoBroadcaster(this);
        broadcaster.start();
    }

    @Override
    public void onDisable() {
        // Runs first so no scheduled task, such as the broadcast timer, fires while commands and
        // messages are taken down.
        scheduler.cancelAll();
        commands.unregister();
        messages.close();
    }

    /** /xdsocial reload: reads the files off the main thread and applies them on the global one. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            messages.sendKey(sender, "no-permission", Map.of());
        } else if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            messages.sendKey(sender, "usage", Map.of("label", label));
        } else {
            // Reading runs off the main thread, and applying hops back to the global thread, so
            // the registry and broadcaster are only changed there; the sender hears nothing until
            // then.
            scheduler.runAsync(() -> {
                ConfigManager.LoadResult result = configuration.read();
                scheduler.runGlobal(() -> applyReload(sender, result));
            });
        }
        return true;
    }

    /** A failed result changes nothing: the live commands, messages and broadcast stay. */
    private void applyReload(CommandSender sender, ConfigManager.LoadResult result) {
        result.warnings().forEach(getLogger()::warning);
        if (result.failed()) {
            getLogger().severe("Reload failed: " + result.error());
            messages.sendKey(sender, "reload-failed", Map.of("error", result.error()));
            return;
        }
        // Stop first: the running timer captured the old broadcast settings and would keep sending
        // them. Unregistering before apply also removes commands that the new file drops.
        broadcaster.stop();
        commands.unregister();
        configuration.apply(result);
        commands.register();
        broadcaster.start();
        // With a clean file this reports the warning count, for example 0.
        messages.sendKey(sender, "reload-success", Map.of("warnings", String.valueOf(result.warnings().size())));
    }

    /** Logs only with debug: true in config.yml. */
    public void debug(String message) {
        if (configuration.config().debug()) {
            getLogger().info("[debug] " + message);
        }
    }

    public ConfigManager configuration() {
        return configuration;
    }

    public TaskScheduler scheduler() {
        return scheduler;
    }

    public MessageService messages() {
        return messages;
    }

    public Cooldowns cooldowns() {
        return cooldowns;
    }
}

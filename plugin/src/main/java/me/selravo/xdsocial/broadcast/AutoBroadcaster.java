/*
 * Runs a repeating global timer that picks one broadcast entry per period and sends its block to
 * each permitted online player on that player's scheduler, optionally echoing it to the console.
 * start captures the current BroadcastSettings, so a changed config takes effect only through stop
 * followed by start, as the reload does. The cursor next carries over between timer runs and is
 * reset by each start.
 */
package me.selravo.xdsocial.broadcast;

import java.util.List;
import java.util.Map;
import java.util.Random;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.BroadcastSettings;
import me.selravo.xdsocial.config.model.MessageBlock;
import me.selravo.xdsocial.config.model.SocialCommandDefinition;
import me.selravo.xdsocial.scheduler.TaskHandle;
import me.selravo.xdsocial.util.Text;

import org.bukkit.entity.Player;

/** Sends one auto-broadcast entry every interval, in order or at random. */
public final class AutoBroadcaster {

    private final XDSocial plugin;
    private final Random random = new Random();
    private TaskHandle task;
    private int next;

    public AutoBroadcaster(XDSocial plugin) {
        this.plugin = plugin;
    }

    public void start() {
        BroadcastSettings settings = plugin.configuration().config().broadcast();
        // Also guards broadcast(), whose nextInt and modulo would throw on an empty list.
        if (!settings.enabled() || settings.entries().isEmpty()) {
            return;
        }
        // Seconds to ticks at 20 per second: an interval of 300 gives a 6000-tick period, and the
        // first send also waits one full period.
        long periodTicks = settings.interval() * 20L;
        next = 0;
        task = plugin.scheduler().runGlobalTimer(periodTicks, periodTicks, () -> broadcast(settings));
        plugin.debug("Started the auto broadcast every " + settings.interval() + " seconds with "
            + settings.entries().size() + " entries");
    }

    public void stop() {
        // Does nothing when no timer runs, so stop may come before start or twice.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void broadcast(BroadcastSettings settings) {
        List<BroadcastSettings.Entry> entries = settings.entries();
        int index = settings.randomOrder() ? random.nextInt(entries.size()) : next;
        // Advanced before the entry is checked, so a skipped entry still uses its turn; with three
        // entries, index 2 wraps next back to 0.
        next = (index + 1) % entries.size();
        BroadcastSettings.Entry entry = entries.get(index);

        MessageBlock block = entry.block();
        if (!entry.command().isBlank()) {
            SocialCommandDefinition definition =
                plugin.configuration().config().commands().get(Text.key(entry.command().trim()));
            if (definition == null) {
                return;
            }
            block = definition.block();
        }

        MessageBlock message = block;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (settings.permission().isEmpty() || player.hasPermission(settings.permission())) {
                plugin.scheduler().runForPlayer(player, () -> plugin.messages().sendBlock(player, message, Map.of()));
            }
        }
        if (settings.logToConsole()) {
            plugin.messages().sendBlock(plugin.getServer().getConsoleSender(), message, Map.of());
        }
    }
}

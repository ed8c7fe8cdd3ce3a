/*
 * Reacts to player joins and quits. On a join it checks the configured join settings and, if every
 * check passes, schedules the join message block for that player after a delay. On a quit it
 * clears the cooldown entries kept under the player's UUID.
 */
package me.selravo.xdsocial.listener;

import java.util.Map;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.JoinSettings;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerListener implements Listener {

    private final XDSocial plugin;

    public PlayerListener(XDSocial plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        JoinSettings settings = plugin.configuration().config().join();
        // Nothing is sent when the feature is off or the configured block has no content.
        if (!settings.enabled() || !settings.message().present()) {
            return;
        }

        Player player = event.getPlayer();
        // With firstJoinOnly set, a returning player is skipped.
        if (settings.firstJoinOnly() && player.hasPlayedBefore()) {
            return;
        }

        // An empty permission string means no permission is needed.
        if (!settings.permission().isEmpty() && !player.hasPermission(settings.permission())) {
            return;
        }

        plugin.scheduler().runForPlayerLater(player, settings.delayTicks(), () -> {
            // The player may leave during the delay, so the send is skipped once they are offline.
            if (player.isOnline()) {
                plugin.messages().sendBlock(player, settings.message(), Map.of());
            }
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        plugin.cooldowns().clear(event.getPlayer().getUniqueId());
    }
}

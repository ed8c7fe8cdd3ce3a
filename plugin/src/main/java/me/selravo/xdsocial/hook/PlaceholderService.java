/*
 * Expands placeholders in message text for one viewer: first the caller's context keys, then
 * %player%, then PlaceholderAPI.
 */
package me.selravo.xdsocial.hook;

import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import me.selravo.xdsocial.XDSocial;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PlaceholderService {

    private final XDSocial plugin;

    public PlaceholderService(XDSocial plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces %key% for each context entry and %player% with the viewer's name, then hands the
     * text to PlaceholderAPI when it is enabled in config.yml, installed, and the viewer is a player.
     */
    public String apply(CommandSender viewer, String text, Map<String, String> context) {
        String result = text;
        for (Map.Entry<String, String> entry : context.entrySet()) {
            // Context runs first, so a value that itself contains %player% is expanded too; with
            // seconds=3, "Wait %seconds%s" becomes "Wait 3s".
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        result = result.replace("%player%", viewer.getName());
        // Config and plugin state are checked on each call, so a reload that turns
        // use-placeholderapi off takes effect at once.
        if (viewer instanceof Player player
                && this.plugin.configuration().config().usePlaceholderApi()
                && this.plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            result = PlaceholderAPI.setPlaceholders(player, result);
        }
        return result;
    }
}

/*
 * Bukkit command built from one SocialCommandDefinition: the id is its label, and the aliases
 * become Bukkit aliases. execute runs the player-only, permission and cooldown checks in that
 * order before sending the definition's block through MessageService. Every path returns true, so
 * Bukkit never prints the usage text.
 */
package me.selravo.xdsocial.command;

import java.util.Map;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.SocialCommandDefinition;
import me.selravo.xdsocial.message.MessageService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** A command from config.yml: checks player-only, permission and cooldown, then sends its block. */
final class SocialCommand extends Command {

    private final XDSocial plugin;
    private final SocialCommandDefinition definition;

    SocialCommand(XDSocial plugin, SocialCommandDefinition definition) {
        // The usage text is a slash plus the id.
        super(definition.id(), definition.description(), "/" + definition.id(), definition.aliases());
        this.plugin = plugin;
        this.definition = definition;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        MessageService messages = plugin.messages();
        // Player-only comes before permission, so the console gets the player-only message even
        // when it holds the permission.
        if (definition.playerOnly() && !(sender instanceof Player)) {
            messages.sendKey(sender, "player-only", Map.of());
            return true;
        }
        if (!definition.permission().isEmpty() && !sender.hasPermission(definition.permission())) {
            messages.sendKey(sender, "no-permission", Map.of());
            return true;
        }
        // The console has no cooldown.
        long secondsLeft = sender instanceof Player player && definition.cooldown() > 0
            ? plugin.cooldowns().tryUse(player.getUniqueId(), definition.id(), definition.cooldown())
            : 0;
        // secondsLeft comes from Cooldowns keyed by the definition id, not the typed label, so
        // aliases share one cooldown; with cooldown 0 or a console sender it stays 0 and nothing
        // is recorded.
        if (secondsLeft > 0) {
            messages.sendKey(sender, "cooldown", Map.of("seconds", String.valueOf(secondsLeft)));
            return true;
        }
        messages.sendBlock(sender, definition.block(), Map.of());
        return true;
    }
}

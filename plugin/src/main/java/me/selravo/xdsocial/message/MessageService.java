/*
 * Turns configured message text into Adventure components and sends them to command senders. Each
 * line runs through the placeholder service with the viewer and context map, then Text.parse. The
 * lines are joined with newlines and may get a hover and a click event. sendBlock renders a
 * configured block and then plays its sound, while sendKey looks up lines by key, swaps in the
 * prefix and sends them with no hover, click or sound. The audiences adapter is built in the
 * constructor and released by close.
 */
package me.selravo.xdsocial.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.ClickSetting;
import me.selravo.xdsocial.config.model.MessageBlock;
import me.selravo.xdsocial.config.model.SoundSetting;
import me.selravo.xdsocial.hook.PlaceholderService;
import me.selravo.xdsocial.libs.kyori.adventure.audience.Audience;
import me.selravo.xdsocial.libs.kyori.adventure.platform.bukkit.BukkitAudiences;
import me.selravo.xdsocial.libs.kyori.adventure.text.Component;
import me.selravo.xdsocial.libs.kyori.adventure.text.JoinConfiguration;
import me.selravo.xdsocial.libs.kyori.adventure.text.event.ClickEvent;
import me.selravo.xdsocial.libs.kyori.adventure.text.event.HoverEvent;
import me.selravo.xdsocial.util.Sounds;
import me.selravo.xdsocial.util.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MessageService {

    private final XDSocial plugin;
    private final PlaceholderService placeholders;
    private final BukkitAudiences audiences;

    public MessageService(XDSocial plugin, PlaceholderService placeholders) {
        this.plugin = plugin;
        this.placeholders = placeholders;
        this.audiences = BukkitAudiences.create(plugin);
    }

    public void close() {
        audiences.close();
    }

    public Audience audience(CommandSender sender) {
        return audiences.sender(sender);
    }

    public Audience players() {
        return audiences.players();
    }

    /**
     * Placeholders are applied before parsing, so their values are parsed together with the line.
     * The hover and the click, when given, attach to the whole joined component, not to single
     * lines.
     */
    public Component render(CommandSender viewer, List<String> lines, List<String> hover, ClickSetting click, Map<String, String> context) {
        List<Component> rendered = new ArrayList<>(lines.size());
        for (String line : lines) {
            rendered.add(Text.parse(placeholders.apply(viewer, line, context)));
        }

        Component message = Component.join(JoinConfiguration.newlines(), rendered);
        if (hover != null && !hover.isEmpty()) {
            List<Component> hoverLines = new ArrayList<>(hover.size());
            for (String line : hover) {
                hoverLines.add(Text.parse(placeholders.apply(viewer, line, context)));
            }
            message = message.hoverEvent(HoverEvent.showText(Component.join(JoinConfiguration.newlines(), hoverLines)));
        }

        if (click != null && click.present()) {
            // The click value also gets placeholders. If toEvent returns null, the message is left
            // without a click action.
            ClickEvent event = click.toEvent(placeholders.apply(viewer, click.value(), context));
            if (event != null) {
                message = message.clickEvent(event);
            }
        }

        return message;
    }

    public void sendBlock(CommandSender viewer, MessageBlock block, Map<String, String> context) {
        if (!block.present()) {
            return;
        }

        audience(viewer).sendMessage(render(viewer, block.lines(), block.hover(), block.click(), context));
        playSound(viewer, block.sound());
    }

    public void sendKey(CommandSender viewer, String key, Map<String, String> context) {
        List<String> lines = messageLines(key);
        if (lines.isEmpty()) {
            return;
        }

        audience(viewer).sendMessage(render(viewer, lines, List.of(), ClickSetting.NONE, context));
    }

    public List<String> messageLines(String key) {
        List<String> raw = plugin.configuration().messages().lines(Text.key(key));
        // A key whose lines are one empty string counts as disabled and yields an empty list, so
        // sendKey sends nothing.
        if (raw.size() == 1 && raw.get(0).isEmpty()) {
            return List.of();
        }

        String prefix = plugin.configuration().messages().prefix();
        List<String> resolved = new ArrayList<>(raw.size());
        for (String line : raw) {
            // For example, with the prefix "[S]", the line "%prefix% Done" becomes "[S] Done".
            resolved.add(line.replace("%prefix%", prefix));
        }
        return resolved;
    }

    public void playSound(CommandSender viewer, SoundSetting setting) {
        // Sounds go only to players, and only when sounds are enabled in the config and a sound
        // setting is given.
        if (setting == null || !(viewer instanceof Player player) || !plugin.configuration().config().soundsEnabled()) {
            return;
        }
        Sounds.play(player, setting, plugin.getLogger());
    }
}

/*
 * Shared text helpers: lowercase keys for lookups, and MiniMessage parsing through the relocated
 * Adventure library.
 */
package me.selravo.xdsocial.util;

import java.util.Locale;

import me.selravo.xdsocial.libs.kyori.adventure.text.Component;
import me.selravo.xdsocial.libs.kyori.adventure.text.minimessage.MiniMessage;

public final class Text {

    private Text() {}

    /** Config keys and labels compare in lowercase. */
    public static String key(String text) {
        // Locale.ROOT keeps lowercasing the same whatever the server's default locale is.
        return text.toLowerCase(Locale.ROOT);
    }

    /** Parses MiniMessage markup. */
    public static Component parse(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}

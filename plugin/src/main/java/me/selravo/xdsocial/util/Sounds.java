package me.selravo.xdsocial.util;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import me.selravo.xdsocial.config.model.SoundSetting;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Plays configured sounds by name. Names are resolved reflectively against
 * the {@link Sound} enum; names that are not enum constants are played as
 * lowercase sound keys instead. Resolution is cached.
 */
public final class Sounds {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    /** Sentinel stored for names that do not match a {@link Sound} constant. */
    private static final Object UNRESOLVED = new Object();

    private Sounds() {}

    /**
     * Plays {@code setting}'s sound for {@code player}, if one is configured.
     * Failures while playing are logged as a warning.
     */
    public static void play(Player player, SoundSetting setting, Logger logger) {
        if (player == null || setting == null || setting.name().isEmpty()) {
            return;
        }
        // Keyed by the raw config name, so misses are cached too and each distinct spelling is
        // reflected at most once.
        Object resolved = CACHE.computeIfAbsent(setting.name(), Sounds::resolve);
        try {
            if (resolved instanceof Sound sound) {
                player.playSound(player.getLocation(), sound, setting.volume(), setting.pitch());
            } else {
                player.playSound(player.getLocation(), toKey(setting.name()), setting.volume(), setting.pitch());
            }
        } catch (Exception exception) {
            logger.warning("Could not play sound '" + setting.name() + "': " + exception.getMessage());
        }
    }

    /** Whether a sound name resolves to a {@link Sound} constant on this server. */
    public static boolean isKnown(String name) {
        // A null name throws here, because ConcurrentHashMap rejects null keys.
        return CACHE.computeIfAbsent(name, Sounds::resolve) != UNRESOLVED;
    }

    private static Object resolve(String name) {
        // Maps config spellings onto constant names, e.g. "entity.player.levelup" becomes
        // "ENTITY_PLAYER_LEVELUP"; a namespaced "minecraft:x.y" becomes "MINECRAFT_X_Y".
        String constant = name.toUpperCase(Locale.ROOT).replace('.', '_').replace(':', '_');
        try {
            // Looked up as a public static field, and the instanceof check below rejects fields
            // that are not sounds.
            Object value = Sound.class.getField(constant).get(null);
            if (value instanceof Sound sound) {
                return sound;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not an enum constant on this server
        }
        return UNRESOLVED;
    }

    /**
     * Converts a config name into a sound key: names containing '.' or ':' are
     * only lowercased, other names are lowercased with underscores turned into dots.
     */
    private static String toKey(String name) {
        if (name.indexOf('.') >= 0 || name.indexOf(':') >= 0) {
            return name.toLowerCase(Locale.ROOT);
        }
        // Every underscore turns into a dot, e.g. "ENTITY_PLAYER_LEVELUP" becomes
        // "entity.player.levelup".
        return name.toLowerCase(Locale.ROOT).replace('_', '.');
    }
}

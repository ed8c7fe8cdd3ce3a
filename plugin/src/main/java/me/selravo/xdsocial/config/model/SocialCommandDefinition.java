/*
 * Immutable settings for one social command, read by SocialCommandRegistry to register it and by
 * SocialCommand to check and answer it.
 */
package me.selravo.xdsocial.config.model;

import java.util.List;

/** A command from the commands section; cooldown is in seconds, sound may be null. */
public record SocialCommandDefinition(
    String id,
    boolean enabled,
    String permission,
    boolean permissionDefault,
    String description,
    List<String> aliases,
    int cooldown,
    boolean playerOnly,
    boolean override,
    SoundSetting sound,
    List<String> lines,
    List<String> hover,
    ClickSetting click) {

    /** What the command sends. */
    public MessageBlock block() {
        // Builds a new block on each call from the same lists and settings.
        return new MessageBlock(this.lines, this.hover, this.click, this.sound);
    }
}

/*
 * Immutable content shared by command replies, broadcasts and the join message.
 */
package me.selravo.xdsocial.config.model;

import java.util.List;

/** Lines sent as one message, with optional hover text, click action and sound (null for none). */
public record MessageBlock(List<String> lines, List<String> hover, ClickSetting click, SoundSetting sound) {

    public static final MessageBlock EMPTY = new MessageBlock(List.of(), List.of(), ClickSetting.NONE, null);

    public boolean present() {
        // Hover, click and sound alone don't count: a block without lines is absent.
        return !this.lines.isEmpty();
    }
}

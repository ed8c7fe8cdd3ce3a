package me.selravo.xdsocial.config.model;

import java.util.Map;

/** One immutable snapshot of config.yml; commands are keyed by their lowercase id. */
public record PluginConfig(
    boolean debug,
    boolean soundsEnabled,
    boolean usePlaceholderApi,
    Map<String, SocialCommandDefinition> commands,
    JoinSettings join,
    BroadcastSettings broadcast) {
}

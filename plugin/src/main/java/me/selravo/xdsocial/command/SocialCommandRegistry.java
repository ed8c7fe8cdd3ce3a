/*
 * Turns the enabled definitions of the live config into SocialCommand instances in the server's
 * CommandMap and creates any permission node the server doesn't already know. It remembers exactly
 * what it added, so unregister removes those commands under every label and only the permissions
 * it created itself. register reads the current config, which is why the reload unregisters,
 * applies the new config, then registers.
 */
package me.selravo.xdsocial.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.SocialCommandDefinition;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;

/** Puts the enabled social commands and their permissions on the server, and takes them off again. */
public final class SocialCommandRegistry {

    /**
     * Every command is also known as xdsocial:<id>, which stays usable when another plugin holds
     * the plain label.
     */
    private static final String FALLBACK_PREFIX = "xdsocial";

    private final XDSocial plugin;
    private final List<Command> commands = new ArrayList<>();
    private final List<Permission> permissions = new ArrayList<>();

    public SocialCommandRegistry(XDSocial plugin) {
        this.plugin = plugin;
    }

    public void register() {
        CommandMap commandMap = plugin.getServer().getCommandMap();
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        for (SocialCommandDefinition definition : plugin.configuration().config().commands().values()) {
            if (!definition.enabled()) {
                continue;
            }
            // override takes the labels from whichever command holds them now.
            if (definition.override()) {
                // Only plain labels are removed, so another plugin's prefixed label such as
                // other:help keeps working.
                Map<String, Command> known = commandMap.getKnownCommands();
                known.remove(definition.id());
                definition.aliases().forEach(known::remove);
            }
            Command command = new SocialCommand(plugin, definition);
            // False when the plain label was already taken and only the prefixed one was added.
            boolean labelled = commandMap.register(FALLBACK_PREFIX, command);
            commands.add(command);

            String node = definition.permission();
            // An existing node is left alone and not recorded, so unregister never removes another
            // plugin's permission.
            if (!node.isEmpty() && pluginManager.getPermission(node) == null) {
                Permission permission = new Permission(node,
                    definition.permissionDefault() ? PermissionDefault.TRUE : PermissionDefault.OP);
                pluginManager.addPermission(permission);
                permissions.add(permission);
            }
            plugin.debug("Registered /" + (labelled ? "" : FALLBACK_PREFIX + ":") + definition.id()
                + " with aliases " + definition.aliases() + " and permission '" + node + "'");
        }
    }

    public void unregister() {
        // Removes through the values view, which drops both the plain and the prefixed labels that
        // point at these commands.
        plugin.getServer().getCommandMap().getKnownCommands().values().removeIf(commands::contains);
        commands.clear();
        permissions.forEach(plugin.getServer().getPluginManager()::removePermission);
        permissions.clear();
    }
}

// Stand-in for the Bukkit server API.
package org.bukkit.permissions;

/**
 * Lacks Bukkit's description and child permissions.
 */
public class Permission {

    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return this.name;
    }

    public PermissionDefault getDefault() {
        return this.defaultValue;
    }
}

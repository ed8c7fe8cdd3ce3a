// Stand-in for the Bukkit server API.
package org.bukkit;

/** A point in a world; the stand-in server has no world, so it carries nothing. */
public class Location {
}

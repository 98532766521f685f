// Stand-in for the server API, written for this project.
package org.bukkit.craftbukkit;

import org.bukkit.World;

/**
 * A world of the stand-in server; only its name matters here.
 */
public class CraftWorld implements World {

    private final String name;

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + "}";
    }
}

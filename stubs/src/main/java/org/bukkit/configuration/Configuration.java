// Stand-in of the Bukkit API.
package org.bukkit.configuration;

public interface Configuration {
    String getString(String path);
}

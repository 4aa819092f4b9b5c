// Stand-in of the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.Configuration;

/** Values read from a YAML file; a path missing there is looked up in the defaults. */
public class FileConfiguration implements Configuration {
    private final Map<?, ?> values;
    private final Configuration defaults;

    public FileConfiguration(Map<?, ?> values, Configuration defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    @Override
    public String getString(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        if (value != null) {
            return value.toString();
        }
        return defaults == null ? null : defaults.getString(path);
    }
}

// Stand-in of the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    /**
     * An anonymous logger that adds no plugin-name prefix, unlike Bukkit's PluginLogger;
     * StandInServer's handler adds "[name] " itself.
     */
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private Map<String, Object> description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server before onEnable, with what plugin.yml holds. */
    public final void init(Server server, Map<String, Object> description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    @Override
    public String getName() {
        return (String) description.get("name");
    }

    @Override
    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The command of that name in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        if (declared == null || !declared.containsKey(name)) {
            return null;
        }
        Object usage = ((Map<?, ?>) declared.get(name)).get("usage");
        return commands.computeIfAbsent(name, n -> new PluginCommand(n, usage == null ? "" : usage.toString()));
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            // With no config.yml in the jar, this copies from a null stream and fails, whereas
            // Bukkit's saveResource throws IllegalArgumentException for a missing resource.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, with the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
                 InputStream saved = file.exists() ? new FileInputStream(file) : null) {
                Map<?, ?> values = saved == null ? null : new Yaml().load(saved);
                config = new FileConfiguration(values, new FileConfiguration(new Yaml().load(defaults), null));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}

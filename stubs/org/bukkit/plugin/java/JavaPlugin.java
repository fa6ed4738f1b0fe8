/*
 * Holds a plug-in's declared commands, its data-folder config.yml and its enabled state, all set
 * up by init before enabling.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API's JavaPlugin: the plug-in's description, commands, data folder and
 * config.yml, and its enabled state.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File configFile;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Called by the server that loads the plug-in, with its plugin.yml.
     */
    public final void init(Server server, ConfigurationSection description, File dataFolder) {
        this.server = server;
        this.name = description.getString("name");
        this.configFile = new File(dataFolder, "config.yml");
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String command : declared.getKeys(false)) {
                commands.put(command, new PluginCommand(command, declared.getString(command + ".usage", "/<command>")));
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        // Returns a plain named logger, whereas Bukkit's plug-in logger also prefixes each record
        // with the plug-in name.
        return Logger.getLogger(name);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling calls onEnable and disabling calls onDisable, each only on a change.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Reads the file alone, whereas Bukkit also sets the bundled config.yml as defaults for
        // missing keys.
        config = FileConfiguration.load(configFile);
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }

    /**
     * Copies the bundled config.yml into the data folder, only when it is absent there.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

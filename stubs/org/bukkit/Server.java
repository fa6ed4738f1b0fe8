package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for the Bukkit API's Server: what the plug-in asks of its host.
 */
public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    World getWorld(String name);

    CommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}

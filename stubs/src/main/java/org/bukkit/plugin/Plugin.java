// Stand-in for the Bukkit 1.8.8 API: Plugin, a plug-in of the server.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    String getName();

    FileConfiguration getConfig();

    boolean isEnabled();
}

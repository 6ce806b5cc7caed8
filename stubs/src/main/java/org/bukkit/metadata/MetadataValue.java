// Stand-in for the Bukkit 1.8.8 API: MetadataValue, a value a plug-in attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    Object value();

    String asString();

    double asDouble();

    Plugin getOwningPlugin();
}

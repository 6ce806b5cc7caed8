// Stand-in for the Bukkit 1.8.8 API: Metadatable, what plug-ins attach metadata values to (by key and plug-in).
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface Metadatable {

    void setMetadata(String key, MetadataValue value);

    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);

    void removeMetadata(String key, Plugin owner);
}

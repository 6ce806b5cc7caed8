// Stand-in for the Bukkit 1.8.8 API: Entity, something in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable {

    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    boolean isDead();
}

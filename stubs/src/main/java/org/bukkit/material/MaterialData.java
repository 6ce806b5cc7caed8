// Stand-in for the Bukkit 1.8.8 API: MaterialData, an item's type and data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    public Material getItemType() {
        return type;
    }
}

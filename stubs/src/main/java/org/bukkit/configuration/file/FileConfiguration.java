// Stand-in for the Bukkit 1.8.8 API: FileConfiguration, values by dotted path in nested sections, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

    final Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public abstract void save(File file) throws IOException;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    // The value at the path, else the default's
    public Object get(String path) {
        // An empty path gives the default's value here, where Bukkit returns the section itself.
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    // A null value removes the path
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                section.put(keys[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * A section reads as null here; Bukkit gives its toString.
     */
    public String getString(String path) {
        Object value = get(path);
        return value != null && !(value instanceof Map) ? value.toString() : null;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o != null && !(o instanceof Map) && !(o instanceof List)) {
                    result.add(o.toString());
                }
            }
        }
        return result;
    }
}

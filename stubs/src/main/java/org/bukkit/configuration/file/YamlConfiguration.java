// Stand-in for the Bukkit 1.8.8 API: YamlConfiguration, a FileConfiguration read from and saved to YAML (SnakeYAML).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    // An empty configuration when the file is missing or not valid YAML
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return loadConfiguration(new StringReader(text));
        } catch (Exception e) {
            if (file.exists()) {
                Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            }
            return new YamlConfiguration();
        }
    }

    /**
     * Invalid YAML throws to the caller here, and a top level that is not a map quietly gives an
     * empty configuration; Bukkit logs both and returns an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Object data = new Yaml().load(reader);
        if (data instanceof Map) {
            config.root.putAll(sections((Map<?, ?>) data));
        }
        return config;
    }

    private static Map<String, Object> sections(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object value = e.getValue();
            result.put(String.valueOf(e.getKey()), value instanceof Map ? sections((Map<?, ?>) value) : value);
        }
        return result;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        String text = root.isEmpty() ? "" : new Yaml(options).dump(root);
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

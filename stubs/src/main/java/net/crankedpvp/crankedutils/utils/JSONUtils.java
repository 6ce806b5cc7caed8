// Stand-in for CrankedUtils' JSONUtils: JSON files in a plug-in's folder, read and written with Gson.
package net.crankedpvp.crankedutils.utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JSONUtils {

    public static File getOrCreateFile(File folder, String name) throws IOException {
        File file = new File(folder, name);
        if (!file.exists()) {
            folder.mkdirs();
            file.createNewFile();
        }
        return file;
    }

    public static <T> T fromJson(File file, Type type) throws IOException {
        return fromJson(file, type, new Gson());
    }

    // An empty file gives null
    public static <T> T fromJson(File file, Type type, Gson gson) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    public static void saveJSONToFile(File file, Object value, Type type, Gson gson) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(value, type, writer);
        }
    }
}

// Stand-in for the Bukkit API's FileConfiguration: flat keys and their values, saved to a file
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    // Only the root ("") is a section here
    public FileConfiguration getConfigurationSection(String path) {
        return path.isEmpty() ? this : null;
    }

    public Set<String> getKeys(boolean deep) {
        // deep is ignored and keys stay flat, unlike Bukkit's nested paths.
        return values.keySet();
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    // Creates the folder that holds the file when it is missing
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}

// Stand-in for the Bukkit API (stubs/, not shipped): settings by key, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    /**
     * Keys are flat in this stub, so a dotted path is one key, unlike Bukkit, where each dot steps
     * into a nested section.
     */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value != null ? value.toString() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (values.get(path) instanceof List<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    public abstract void save(File file) throws IOException;
}

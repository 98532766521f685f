// Stand-in for the server API, written for this project.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: keys in insertion order, values or nested sections, reached by
 * dotted paths such as "a.b.c".
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection() {
        this(null, "");
    }

    private ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The full path from the root; "" for the root. */
    public String getCurrentPath() {
        return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    public ConfigurationSection getParent() {
        return parent;
    }

    /** The keys here, or with deep every path below, in insertion order. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    /** The values here (sections as sections), or with deep every path below. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (String key : getKeys(deep)) {
            result.put(key, get(key));
        }
        return result;
    }

    public boolean contains(String path) {
        // With no defaults here, contains only sees values set in this tree.
        return get(path) != null;
    }

    public Object get(String path) {
        return get(path, null);
    }

    /**
     * Paths always split on '.', and a missing value gives def directly; this stub keeps no root
     * configuration or default section, which Bukkit consults for get(path) and the typed getters.
     */
    public Object get(String path, Object def) {
        if (path == null) {
            throw new IllegalArgumentException("Path must not be null");
        }
        if (path.isEmpty()) {
            return this;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = values.get(path);
            return value == null ? def : value;
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1), def) : def;
    }

    /** Sets the value at the path, creating sections on the way; null removes it; a map becomes a section. */
    public void set(String path, Object value) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path must not be empty");
        }
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = values.get(key);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = createSection(key);
            }
            ((ConfigurationSection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map) {
            createSection(path, (Map<?, ?>) value);
        } else {
            values.put(path, value);
        }
    }

    /** Creates an empty section at the path, replacing what was there. */
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = values.get(key);
            if (!(child instanceof ConfigurationSection)) {
                child = createSection(key);
            }
            return ((ConfigurationSection) child).createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(this, path);
        values.put(path, section);
        return section;
    }

    /** Creates a section at the path holding the map's entries (nested maps become sections). */
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                section.createSection(String.valueOf(entry.getKey()), (Map<?, ?>) value);
            } else if (value != null) {
                section.values.put(String.valueOf(entry.getKey()), value);
            }
        }
        return section;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** A string, number, boolean or character reads as its text; anything else gives def. */
    public String getString(String path, String def) {
        // Only scalars read as text here, while Bukkit returns the toString of any non-null value,
        // so a list or section gives def in this stub but its text in Bukkit.
        Object value = get(path);
        return isScalar(value) ? String.valueOf(value) : def;
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Number number = toNumber(get(path));
        return number == null ? def : number.intValue();
    }

    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    public long getLong(String path) {
        return getLong(path, 0L);
    }

    public long getLong(String path, long def) {
        Number number = toNumber(get(path));
        return number == null ? def : number.longValue();
    }

    public double getDouble(String path) {
        return getDouble(path, 0D);
    }

    public double getDouble(String path, double def) {
        Number number = toNumber(get(path));
        return number == null ? def : number.doubleValue();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    /** The list's strings, numbers, booleans and characters as text; empty when there is no list. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<String>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object item : list) {
                if (isScalar(item)) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    /** This section as plain nested maps and lists. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return map;
    }

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character;
    }

    private static Number toNumber(Object value) {
        return value instanceof Number ? (Number) value : null;
    }

    @Override
    public String toString() {
        // Bukkit also puts the root's class name in this text.
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']";
    }
}

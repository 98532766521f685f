// Stand-in for the server API, written for this project.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * What a plugin.yml says: name, version, main class, authors, commands and permission defaults.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final List<String> authors = new ArrayList<String>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<String, String>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.description = null;
    }

    /** @throws IllegalArgumentException when the YAML is not a map or lacks name, version or main */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        if (!(loaded instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        // The name is used as given, whereas Bukkit rejects names with characters outside letters,
        // digits, underscore, dot and hyphen and turns spaces into underscores.
        name = required(map, "name");
        version = required(map, "version");
        main = required(map, "main");
        description = map.containsKey("description") ? String.valueOf(map.get("description")) : null;
        if (map.get("author") != null) {
            authors.add(String.valueOf(map.get("author")));
        }
        if (map.get("authors") instanceof List) {
            for (Object author : (List<Object>) map.get("authors")) {
                authors.add(String.valueOf(author));
            }
        }
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) map.get("commands")).entrySet()) {
                Map<String, Object> spec = new LinkedHashMap<String, Object>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<Object, Object> field : ((Map<Object, Object>) entry.getValue()).entrySet()) {
                        spec.put(String.valueOf(field.getKey()), field.getValue());
                    }
                }
                commands.put(String.valueOf(entry.getKey()), spec);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) map.get("permissions")).entrySet()) {
                // A permission without a default always gets op here, whereas Bukkit falls back to
                // the plugin's default-permission field.
                Object value = entry.getValue() instanceof Map ? ((Map<Object, Object>) entry.getValue()).get("default") : null;
                permissionDefaults.put(String.valueOf(entry.getKey()).toLowerCase(), normalizeDefault(value));
            }
        }
    }

    private static String required(Map<String, Object> map, String key) {
        if (map.get(key) == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return String.valueOf(map.get(key));
    }

    /** "true", "false", "op" or "not op"; op when absent. */
    private static String normalizeDefault(Object value) {
        String text = value == null ? "op" : String.valueOf(value).trim().toLowerCase();
        if (text.equals("true") || text.equals("false")) {
            return text;
        }
        // Any other text silently becomes "op" or "not op" here, whereas Bukkit rejects an unknown
        // default value with an exception.
        return text.startsWith("!") || text.startsWith("not") ? "not op" : "op";
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    /** Each command by name, with its fields (description, usage, aliases, permission...). */
    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** The default of a declared permission ("true", "false", "op" or "not op"), else null. */
    public String getPermissionDefault(String permission) {
        return permission == null ? null : permissionDefaults.get(permission.toLowerCase());
    }

    /** Whether the permission's default grants it to a player with this op status; false if undeclared. */
    public boolean isPermittedByDefault(String permission, boolean op) {
        String value = getPermissionDefault(permission);
        if (value == null) {
            return false;
        }
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }
}

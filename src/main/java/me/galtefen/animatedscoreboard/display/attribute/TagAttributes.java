package me.galtefen.animatedscoreboard.display.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * The attributes one tag type knows, each starting at its default. Names are matched ignoring
 * case; a name the type does not know is ignored.
 */
public class TagAttributes {

    private final Map<String, ConfigAttribute> attributes = new LinkedHashMap<>();

    public TagAttributes(ConfigAttribute... defaults) {
        for (ConfigAttribute attribute : defaults) {
            // Keys are lower-cased so lookups ignore case, and the map keeps the defaults in the
            // order given.
            attributes.put(attribute.getName().toLowerCase(), attribute);
        }
    }

    /**
     * @return the attribute, or null when this tag type has none of that name
     */
    public ConfigAttribute getAttribute(String name) {
        return attributes.get(name.toLowerCase());
    }

    public void applyValue(ConfigAttribute attribute, String value) {
        // A null attribute, which an unknown name gives, changes nothing.
        if (attribute != null) {
            // A new attribute replaces the old one under the same key and keeps its type. The
            // defaults passed in are never changed.
            attributes.put(attribute.getName().toLowerCase(), new ConfigAttribute(attribute.getName(), attribute.getType(), value));
        }
    }

    public void applyValue(String name, String value) {
        applyValue(getAttribute(name), value);
    }

    /**
     * @return the text as written, or null for an unknown name
     */
    public String getValue(String name) {
        ConfigAttribute attribute = getAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    public Object getParsedValue(Player player, String name) {
        return getAttribute(name).parse(player);
    }
}

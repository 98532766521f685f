/*
 * Holds the values that placeholder nodes convert while one command is routed, keyed by
 * placeholder key, for the executor to read afterwards.
 */
package me.galtefen.animatedscoreboard.commands.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PlaceholderData {

    /**
     * Allocated on the first addData, so getPlaceholders returns null when no placeholder was
     * passed.
     */
    private Map<String, Object> placeholders;

    public void addData(String key, Object data) {
        if (this.placeholders == null) {
            this.placeholders = new HashMap<>();
        }

        this.placeholders.put(key, data);
    }

    /**
     * Empty when nothing is stored under the key or the stored object is not a type instance;
     * subtypes match through isAssignableFrom.
     */
    public <T> Optional<T> getData(String key, Class<T> type) {
        if (this.placeholders == null) {
            return Optional.empty();
        }

        Object object = this.placeholders.get(key);

        if (object == null) {
            return Optional.empty();
        }

        if (!type.isAssignableFrom(object.getClass())) {
            return Optional.empty();
        }

        return Optional.of(type.cast(object));
    }

    public boolean isSet(String key) {
        return this.placeholders != null && this.placeholders.containsKey(key);
    }

    public Map<String, Object> getPlaceholders() {
        return this.placeholders;
    }
}

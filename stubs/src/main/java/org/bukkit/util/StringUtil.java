// Stand-in for the server API, written for this project.
package org.bukkit.util;

import java.util.Collection;

/**
 * String helpers for tab completion.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Adds to the collection every original that starts with the token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        if (token == null || originals == null || collection == null) {
            throw new IllegalArgumentException("token, originals and collection must not be null");
        }
        for (String original : originals) {
            if (startsWithIgnoreCase(original, token)) {
                collection.add(original);
            }
        }
        return collection;
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        if (string == null || prefix == null) {
            throw new IllegalArgumentException("string and prefix must not be null");
        }
        return string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}

package me.galtefen.animatedscoreboard.tags.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.objects.DisplayLine;

/**
 * Base for a named scoreboard tag; the name is matched case-insensitively against group 1 of a tag
 * matcher.
 */
public abstract class BasicTag {

    private String name;

    public BasicTag(String name) {
        this.name = name;
    }

    /**
     * Check if the given matcher finds a tag with this tag's name.
     * @param matcher the matcher
     * @return true if the matcher finds this tag, otherwise false
     */
    public boolean hasTag(Matcher matcher) {
        // Resetting first makes every check scan from the start of the input, so repeated calls on
        // one matcher give the same answer.
        if (matcher.reset().find()) {
            // Only the first tag found is checked; a different tag earlier in the line makes this
            // return false.
            return matcher.group(1).equalsIgnoreCase(name);
        }
        return false;
    }

    /**
     * Get the tag.
     * @param matcher the matcher
     * @return the tag
     */
    public String getTag(Matcher matcher) {
        // Group 0 is the whole matched tag text, read from the match left by hasTag.
        if (hasTag(matcher)) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * Get the name of the tag.
     * @param matcher the matcher
     * @return the name
     */
    public String getTagName(Matcher matcher) {
        if (hasTag(matcher)) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Get the tag content.
     * @param matcher the matcher
     * @return the tag content
     */
    public String getContent(Matcher matcher) {
        if (hasTag(matcher)) {
            // Group 3 is the tag body; each accessor returns null when this tag is not the first
            // one found.
            return matcher.group(3);
        }
        return null;
    }

    /**
     * Get all the tag attributes as a string
     * @param matcher the matcher
     * @return the tag attributes
     */
    public String getAttributesAsString(Matcher matcher) {
        if (hasTag(matcher)) {
            // Leading and trailing whitespace around the attribute list is removed.
            return matcher.group(2).trim();
        }
        return null;
    }

    /**
     * Get all the tag attributes
     * @param matcher the matcher
     * @return the tag attributes as key-value set
     */
    public Map<String, String> getAttributes(Matcher matcher) {
        Map<String, String> attributes = new HashMap<>();
        // A second matcher iterates over the attribute pairs of the tag found by the given
        // matcher.
        Matcher m = Main.getInstance().getTagHandler().buildMatcher(this, matcher);
        while (m.find()) {
            // A pair without "=" leaves a one-element array, so the read of index 1 throws; any
            // text after a second "=" is dropped.
            String[] attribute = m.group(0).trim().split("=");
            // Keys are lowercased so lookups by lowercase name work, and a repeated key keeps its
            // last value.
            attributes.put(attribute[0].toLowerCase(), attribute[1]);
        }
        return attributes;
    }

    /**
     * Parse the line.
     * @param line the line.
     * @return the parsed display line.
     */
    public abstract DisplayLine parseTag(String line);

    public String getName() {
        return name;
    }
}

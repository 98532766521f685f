package me.galtefen.animatedscoreboard.enums;

import me.galtefen.animatedscoreboard.tags.parser.StringParser;

/**
 * The value types a tag attribute can have.
 */
public enum AttributeType {
    /**
     * Each constant carries the class that StringParser is asked to produce.
     */
    INTEGER(Integer.class),
    DOUBLE(Double.class);

    private final Class<?> type;

    AttributeType(Class<?> type) {
        this.type = type;
    }

    /**
     * Throws as the type's parser does when the text is not a value of this type.
     */
    public Object parse(String value) {
        return StringParser.parse(value, type);
    }
}

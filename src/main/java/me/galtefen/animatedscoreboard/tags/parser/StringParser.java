package me.galtefen.animatedscoreboard.tags.parser;

import com.google.common.primitives.Primitives;

/**
 * Parses a string with the {@link DefaultParser} of {@link PrimitiveParser#PARSERS} that yields the
 * wanted type.
 */
public class StringParser {

    /**
     * @param text the text to parse
     * @param type the wanted type; a primitive class stands for its wrapper
     * @return the parsed value; what the parser cannot parse throws as that parser does
     */
    public static Object parse(String text, Class<?> type) {
        Class<?> wrapped = Primitives.wrap(type);

        // Only an exact class match counts, so a parser for a supertype never matches; when two
        // parsers share a type, the first in PARSERS wins.
        for (DefaultParser<?> parser : PrimitiveParser.PARSERS) {
            if (parser.getParsedType() == wrapped) {
                return parser.parse(text);
            }
        }

        throw new IllegalArgumentException("No parser for " + type.getName());
    }
}

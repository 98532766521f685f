package me.galtefen.animatedscoreboard.tags.parser;

/**
 * Parses a string to desired Type.
 *
 * @param <T> The wrapper class of the desired type.
 */
public interface DefaultParser<T> {

    /**
     * Parses the string to the expected type.
     * If the string is not parsable the implementation is
     * expected to throw a {@link RuntimeException}.
     * E.g. {@link NumberFormatException} or {@link IllegalArgumentException}
     *
     * @param s The string to be parsed.
     * @return The expected type.
     */
    T parse(String s);

    /**
     * Returns the expected return type.
     * Used internally to select the parser.
     *
     * @return The class of the desired type.
     */
    Class<T> getParsedType();
}

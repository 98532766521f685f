package me.galtefen.animatedscoreboard.tags.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic implementation for default {@link DefaultParser} implementations of
 * primitive non array types and {@link String}.
 */
public class PrimitiveParser {

    /**
     * Returns the shared mutable list itself, so changes by callers affect every later lookup.
     */
    public static List<DefaultParser<?>> getParsers() {
        return PARSERS;
    }

    /**
     * The List saved here should contain all implementations of
     * {@link DefaultParser} declared in this class.
     */
    public static final List<DefaultParser<?>> PARSERS = new ArrayList<>();

    /**
     * Filled with the rejected input and the name of the target type.
     */
    private static final String MESSAGE = "%s is not parsable to a %s!";

    /**
     * To prevent multiple instantiation the implemented classes are added here.
     * When a new implementation of {@link DefaultParser} is added to the class
     * it will automatically be added to the list in {@code this.PARSERS}
     */
    static {
        // Finds every nested class that implements DefaultParser and registers one instance of
        // each. Each one needs a no-argument constructor that can be called from here; otherwise
        // the error is printed and that parser is skipped.
        for (Class<?> c : PrimitiveParser.class.getDeclaredClasses()) {
            if (DefaultParser.class.isAssignableFrom(c)) {
                try {
                    PrimitiveParser.PARSERS.add((DefaultParser<?>) c.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link String} types.
     */
    static class StringTypeParser implements DefaultParser<String> {
        @Override
        public String parse(String s) {
            return s;
        }

        @Override
        public Class<String> getParsedType() {
            return String.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Boolean} types.
     */
    static class BooleanTypeParser implements DefaultParser<Boolean> {

        @Override
        public Boolean parse(String s) {
            // Case and surrounding whitespace are ignored, so " TRUE " parses; any other word
            // throws.
            String value = s.trim().toLowerCase();
            if (value.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            } else if (value.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            } else {
                throw new IllegalArgumentException(String.format(PrimitiveParser.MESSAGE, s, "boolean"));
            }
        }

        @Override
        public Class<Boolean> getParsedType() {
            return Boolean.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Byte} types.
     */
    static class ByteTypeParser implements DefaultParser<Byte> {

        @Override
        public Byte parse(String s) {
            // Trimmed before parsing; text out of range or not a number throws
            // NumberFormatException.
            return Byte.valueOf(s.trim());
        }

        @Override
        public Class<Byte> getParsedType() {
            return Byte.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Double} types.
     */
    static class DoubleTypeParser implements DefaultParser<Double> {

        @Override
        public Double parse(String s) {
            // Double.valueOf already ignores leading and trailing whitespace, so no trim is needed
            // here.
            return Double.valueOf(s);
        }

        @Override
        public Class<Double> getParsedType() {
            return Double.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Float} types.
     */
    static class FloatTypeParser implements DefaultParser<Float> {

        @Override
        public Float parse(String s) {
            // Float.valueOf ignores surrounding whitespace the same way.
            return Float.valueOf(s);
        }

        @Override
        public Class<Float> getParsedType() {
            return Float.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Integer} types.
     */
    static class IntegerTypeParser implements DefaultParser<Integer> {

        @Override
        public Integer parse(String s) {
            // Trimmed first, since Integer.valueOf rejects surrounding spaces.
            return Integer.valueOf(s.trim());
        }

        @Override
        public Class<Integer> getParsedType() {
            return Integer.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Long} types.
     */
    static class LongTypeParser implements DefaultParser<Long> {

        @Override
        public Long parse(String s) {
            return Long.valueOf(s.trim());
        }

        @Override
        public Class<Long> getParsedType() {
            return Long.class;
        }
    }

    /**
     * Implementation of {@link DefaultParser} for {@link Short} types.
     */
    static class ShortTypeParser implements DefaultParser<Short> {

        @Override
        public Short parse(String s) {
            return Short.valueOf(s.trim());
        }

        @Override
        public Class<Short> getParsedType() {
            return Short.class;
        }
    }
}

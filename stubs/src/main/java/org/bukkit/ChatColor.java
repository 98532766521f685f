// Stand-in for the server API, written for this project.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * The chat colours and formats, written in text as the section sign and one code character.
 */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnor";
    /**
     * Bukkit's pattern also matches x, the hex colour marker; this one leaves it in the text.
     */
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9a-fk-or]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public char getChar() {
        return code;
    }

    public boolean isFormat() {
        return code >= 'k' && code <= 'o';
    }

    public boolean isColor() {
        return !isFormat() && this != RESET;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /** The colour of a code character (either case), or null. */
    public static ChatColor getByChar(char code) {
        // Bukkit's getByChar(char) is case-sensitive, so an upper-case code gives null there.
        int index = CODES.indexOf(Character.toLowerCase(code));
        return index < 0 ? null : values()[index];
    }

    public static ChatColor getByChar(String code) {
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("Code must not be empty");
        }
        return getByChar(code.charAt(0));
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

    /** Replaces altColorChar followed by a valid code with the section sign and the lower-case code. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && getByChar(chars[i + 1]) != null) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** The last colour (or reset) of the text and the formats after it, still in effect at its end. */
    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = input.length() - 2; i >= 0; i--) {
            if (input.charAt(i) != COLOR_CHAR) {
                continue;
            }
            ChatColor color = getByChar(input.charAt(i + 1));
            if (color != null) {
                result.insert(0, color.toString());
                if (!color.isFormat()) {
                    break;
                }
            }
        }
        return result.toString();
    }
}

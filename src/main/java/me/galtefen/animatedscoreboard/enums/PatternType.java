package me.galtefen.animatedscoreboard.enums;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Patterns of the line tags in scoreboard files, such as {@code <scroll width=16 space=3>text</scroll>}.
 */
public enum PatternType {

    /**
     * Group 1 is the tag name, group 2 the attribute text and group 3 the content up to the
     * closing tag of the same name.
     */
    TAG("<(\\w+)([^>]*)>(.*)</\\1>"),

    /**
     * One attribute, name=value, the value running to the next white space.
     */
    ATTRIBUTE("\\w+=\\S+");

    private final Pattern pattern;

    PatternType(String regex) {
        // Each pattern is compiled once per constant. A Matcher keeps state, so each call gets a
        // fresh one.
        this.pattern = Pattern.compile(regex);
    }

    /**
     * TAG's content group is greedy. With two tags of the same name in one text, it runs to the
     * last closing tag.
     */
    public Matcher getMatcher(String text) {
        return pattern.matcher(text);
    }
}

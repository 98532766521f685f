/*
 * Turns a line whose first tag is named scroll, in any letter case, into a ScrollLine built from
 * the tag's content and its optional space, width and update attributes; any other line becomes a
 * BasicLine holding the unchanged text.
 */
package me.galtefen.animatedscoreboard.tags.tags;

import java.util.Map;
import java.util.regex.Matcher;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.objects.DisplayLine;
import me.galtefen.animatedscoreboard.tags.display.BasicLine;
import me.galtefen.animatedscoreboard.tags.display.ScrollLine;
import me.galtefen.animatedscoreboard.tags.parser.StringParser;

public class ScrollTag extends BasicTag {

    public ScrollTag() {
        super("scroll");
    }

    @Override
    public DisplayLine parseTag(String text) {
        Matcher matcher = Main.getInstance().getTagHandler().buildMatcher(text);
        if (hasTag(matcher)) {
            Map<String, String> attributes = getAttributes(matcher);
            // Defaults apply when an attribute is absent: space 1, width 16, update 1. Keys are
            // lower-cased by getAttributes, so Width=20 still sets width to 20.
            int space = 1;
            int width = 16;
            int update = 1;
            if (attributes.containsKey("space")) {
                space = (int) StringParser.parse(attributes.get("space"), int.class);
            }
            if (attributes.containsKey("width")) {
                width = (int) StringParser.parse(attributes.get("width"), int.class);
            }
            if (attributes.containsKey("update")) {
                update = (int) StringParser.parse(attributes.get("update"), int.class);
            }
            return new ScrollLine(getContent(matcher), update, space, width);
        }
        return new BasicLine(text);
    }

}

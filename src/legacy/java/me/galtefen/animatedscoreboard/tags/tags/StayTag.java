/*
 * Turns a line whose first tag is named stay, in any letter case, into a StayLine carrying the
 * tag's content and a ticks value; other lines become a BasicLine of the full text.
 */
package me.galtefen.animatedscoreboard.tags.tags;

import java.util.Map;
import java.util.regex.Matcher;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.objects.DisplayLine;
import me.galtefen.animatedscoreboard.tags.display.BasicLine;
import me.galtefen.animatedscoreboard.tags.display.StayLine;
import me.galtefen.animatedscoreboard.tags.parser.StringParser;

public class StayTag extends BasicTag {

    public StayTag() {
        super("stay");
    }

    @Override
    public DisplayLine parseTag(String text) {
        Matcher matcher = Main.getInstance().getTagHandler().buildMatcher(text);
        if (hasTag(matcher)) {
            Map<String, String> attributes = getAttributes(matcher);
            // Without a ticks attribute the value stays 1; ticks=20 sets it to 20 after integer
            // parsing.
            int updateSpeed = 1;
            if (attributes.containsKey("ticks")) {
                updateSpeed = (int) StringParser.parse(attributes.get("ticks"), int.class);
            }
            return new StayLine(getContent(matcher), updateSpeed);
        }
        return new BasicLine(text);
    }

}

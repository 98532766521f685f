/*
 * Builds an UpdateLine from a line tagged update, passing the tag's content and a ticks value that
 * defaults to 1; otherwise the whole text is returned as a BasicLine.
 */
package me.galtefen.animatedscoreboard.tags.tags;

import java.util.Map;
import java.util.regex.Matcher;

import me.galtefen.animatedscoreboard.Main;
import me.galtefen.animatedscoreboard.objects.DisplayLine;
import me.galtefen.animatedscoreboard.tags.display.BasicLine;
import me.galtefen.animatedscoreboard.tags.display.UpdateLine;
import me.galtefen.animatedscoreboard.tags.parser.StringParser;

public class UpdateTag extends BasicTag {

    public UpdateTag() {
        super("update");
    }

    @Override
    public DisplayLine parseTag(String text) {
        Matcher matcher = Main.getInstance().getTagHandler().buildMatcher(text);
        // Only the first tag the matcher finds is checked, so text opening with a different tag
        // goes to the BasicLine branch.
        if (hasTag(matcher)) {
            Map<String, String> attributes = getAttributes(matcher);
            int updateSpeed = 1;
            if (attributes.containsKey("ticks")) {
                updateSpeed = (int) StringParser.parse(attributes.get("ticks"), int.class);
            }
            return new UpdateLine(getContent(matcher), updateSpeed);
        }
        return new BasicLine(text);
    }

}

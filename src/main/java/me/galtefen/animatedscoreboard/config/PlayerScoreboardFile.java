/*
 * Holds one scoreboard definition in the "scoreboards" subfolder of the data folder. A newly
 * created file is filled from the bundled defaultscoreboard.yml before BasicConfig parses it.
 * loadLines detects the file's format, parses it into formatted lines, keeps at most 16, and turns
 * each into a line template. In that template every text variant becomes a tag: text matching the
 * tag pattern with a known LineType name becomes a typed tag with attributes, and any other text
 * becomes a default tag.
 */
package me.galtefen.animatedscoreboard.config;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.display.attribute.ConfigAttribute;
import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.AttributeType;
import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.enums.PatternType;
import me.galtefen.animatedscoreboard.enums.ScoreboardFormat;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardLineTemplate;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTag;
import me.galtefen.animatedscoreboard.objects.format.FormattedLine;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerScoreboardFile extends BasicConfig {

    public PlayerScoreboardFile(AnimatedScoreboard plugin, String name) {
        super(plugin, "scoreboards", name);
    }

    @Override
    public void loadConfig(YamlConfiguration configuration, boolean newFile) { }

    @Override
    public void loadFile(File configFile, boolean newFile) {
        if (!newFile) {
            return;
        }

        // Only a file that has just been created gets the bundled content. If the resource is
        // missing, the file stays empty. Errors are printed, not thrown.
        try (InputStream in = plugin.getResource("defaultscoreboard.yml")) {
            if (in != null) {
                try (OutputStream out = new FileOutputStream(configFile)) {
                    ByteStreams.copy(in, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PlayerScoreboardLineTemplate> loadLines() {
        ScoreboardFormat format = ScoreboardFormat.getFormat(this);

        // A null format means the file matches no known layout, so loading fails with an exception
        // instead of producing an empty scoreboard.
        if (format == null) {
            throw new RuntimeException("Scoreboard file '" + this.fileName + "' has an invalid syntax!");
        }

        // Lines after the 16th are dropped without any warning.
        return format.parse(this).stream()
                .limit(16)
                .map(this::build)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private PlayerScoreboardLineTemplate build(FormattedLine line) {

        List<PlayerScoreboardTag> tags = new ArrayList<>();
        // The line's score is carried as a DOUBLE attribute named "score".
        ConfigAttribute attribute = new ConfigAttribute("score", AttributeType.DOUBLE, line.getScore());

        for (String displaytext : line.getText()) {
            // Every text variant of a line is built with that line's update interval.
            tags.add(build(displaytext, line.getUpdate()));
        }

        return new PlayerScoreboardLineTemplate(tags, line.getUpdate(), line.isRandom(), attribute);
    }

    private PlayerScoreboardTag build(String text, int update) {

        Matcher matcher = PatternType.TAG.getMatcher(text);
        PlayerScoreboardTag tag = null;

        // Only the first tag match is used. Group 1 is the tag name, group 2 the attribute text
        // and group 3 the content handed to the tag.
        if (matcher.find()) {

            String tagName = matcher.group(1);

            for (LineType type : LineType.values()) {

                // DEFAULT can never be picked by name; it is used only as the fallback below.
                if (type == LineType.DEFAULT) {
                    continue;
                }

                if (!type.getName().equalsIgnoreCase(tagName)) {
                    continue;
                }

                TagAttributes attributes = type.newAttributes();
                Matcher m = PatternType.ATTRIBUTE.getMatcher(matcher.group(2).trim());

                while (m.find()) {

                    // Each attribute match is split at '=' into name and value. For example,
                    // "stay=20" sets the attribute stay to "20".
                    String[] attribute = m.group(0).trim().split("=");

                    attributes.applyValue(attributes.getAttribute(attribute[0]), attribute[1]);
                }

                // For an UPDATE tag whose stay is "60", stay is replaced by the line's update
                // interval. For example, with an update of 20, stay becomes "20".
                if (type.equals(LineType.UPDATE) && attributes.getValue("stay").equalsIgnoreCase("60")) {
                    attributes.applyValue("stay", "" + update);
                }

                tag = type.newTag(plugin, attributes, matcher.group(3));
                break;
            }
        }

        // No tag match, or a name matching no LineType, leaves the whole text as a default tag
        // with no attributes.
        if (tag == null) {
            tag = LineType.DEFAULT.newTag(plugin, null, text);
        }

        return tag;
    }
}

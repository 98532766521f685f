package me.galtefen.animatedscoreboard.display;

import java.util.Map;
import java.util.TreeMap;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.display.attribute.TagAttributes;
import me.galtefen.animatedscoreboard.enums.LineType;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardDisplayLine;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * All frames are built once in the constructor; update() only picks the current one.
 */
public class ScrollLine implements PlayerScoreboardDisplayLine {

    // Values
    private Player player;
    private TagAttributes attributes;

    // Sections
    private String[] lines;
    private int max;

    // Counters
    private int currentTime;
    private int currentFrame;

    /**
     * ScrollLine creates an Array of frames which scroll the text.
     *
     * @param player Player which is used for lookups.
     * @param attributes TagAttributes which needs to be parsed.
     * @param scrollText Text which it needs to be scrolled
     */
    public ScrollLine(Player player, TagAttributes attributes, String scrollText) {
        this.player = player;
        this.attributes = attributes;
        // "width" and "space" must parse to Integer. They are read once, so later changes do not
        // alter the built frames.
        int width = (Integer) attributes.getParsedValue(player, "width");
        int space = (Integer) attributes.getParsedValue(player, "space");
        // Placeholders are resolved only here, so the frames keep the values from construction
        // time.
        scrollText = AnimatedScoreboard.getInstance().getPlaceholderHandler().replacePlaceholders(player, scrollText);
        scrollText = scanColors(scrollText);
        // Example: "Hello" with width 3 and space 2 gives 7 frames: "Hel", "ell", "llo", "lo ", "o
        // ", "  H", " He". The cycle then wraps back to "Hel".
        max = scrollText.length() + space;
        lines = new String[max];

        for (int frame = 0; frame < max; frame++) {
            boolean importColors = true;

            String text = scrollText;
            int firstCut = 0;
            int lastCut = 0;

            if (frame <= text.length() - width) {
                firstCut = frame;
                lastCut = frame + width;
                text = text.substring(firstCut, lastCut);

            } else {
                if (frame < text.length() && frame - (text.length() - width) < space) {
                    firstCut = frame;
                    lastCut = text.length();
                    int spaces = frame - (text.length() - width);
                    text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', spaces < 0 ? 0 : spaces);
                } else {
                    if (frame < text.length()) {
                        firstCut = frame;
                        lastCut = text.length();
                        text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', space);
                        
                    } else {
                        if (frame >= text.length() + space) {
                            break;
                        }
                        int spaceWidth = text.length() + space - frame;
                        spaceWidth = spaceWidth > space ? space : spaceWidth;
                        firstCut = spaceWidth;
                        text = StringUtils.repeat(' ', spaceWidth);
                        importColors = false;
                    }
                }
            }
            int length = text.length();
            if (importColors) {
                text = importColors(text, firstCut, lastCut);
            }
            // Frames shorter than width are padded with the start of the text via getCopy, which
            // wraps the scroll around.
            if (length < width) {
                text += getCopy(scrollText, width, space, length);
            }
            StringBuilder sb = new StringBuilder(text);
            char lastChar = text.charAt(text.length() - 1);
            if (lastChar == ChatColor.COLOR_CHAR) {
                sb.deleteCharAt(text.length() - 1);
            }
            // A frame that ends in a color character, or in one plus its code letter, has that
            // tail removed.
            int lastIndexOf = sb.lastIndexOf(ChatColor.COLOR_CHAR + "");
            if (lastIndexOf != -1) {
                if (lastIndexOf == text.length() - 1) {
                    sb.deleteCharAt(text.length() - 1);
                }
                else if (lastIndexOf == text.length() - 2) {
                    sb.delete(text.length() - 2, text.length());
                }
            }
            this.lines[frame] = sb.toString();
        }
        // colorMap is nulled after building, so importColors, scanColors and getCopy work only
        // during construction.
        this.colorMap.clear();
        this.colorMap = null;
    }

    /**
     * Keys are positions in the color-stripped text. Values are one or more color codes joined
     * together.
     */
    private TreeMap<Integer, String> colorMap = new TreeMap<>();

    /**
     * Line can't be removed after update().
     */
    @Override
    public boolean shouldStay() {
        return true;
    }

    /**
     * Is the line requested.
     */
    @Override
    public boolean shouldUpdate()
    {
        currentTime++;
        // "update" must parse to Integer. The frame advances once every "update" calls. With
        // update=4, each of the 7 example frames shows for 4 ticks. Since the counter is at least
        // 1 when compared, a value below 1 never advances the frame.
        if (currentTime == ((Integer) this.attributes.getParsedValue(this.player, "update")).intValue()) {
            currentTime = 0;
            if (++currentFrame >= max) {
                currentFrame = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Get value which is going to be updated.
     */
    @Override
    public String update() {
        return lines[currentFrame];
    }

    /**
     * Get player which is the result of the update value.
     */
    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public LineType getType() {
        return LineType.SCROLL;
    }

    /**
     * Import ColorMap to the text section.
     *
     * @param text Text which needs to be managed and changed
     * @param firstCut The first index of the section.
     * @param lastCut The last index of the section.
     * @return The text with ColorMap
     */
    public String importColors(String text, int firstCut, int lastCut) {
        StringBuilder colors = new StringBuilder(text);
        try {
            // Walking from the highest position down means each insert does not shift the
            // positions still to be inserted before it.
            colorMap.descendingKeySet().forEach((index) -> {
                int cut = 0;
                if (index > 0) {
                    // Positions are moved into the section's own coordinates. Codes before
                    // firstCut become negative and are clamped to 0 below, so they apply at the
                    // section start.
                    cut = index -firstCut;
                }
                // Codes past the end of the section are skipped.
                if (cut > text.length()) {
                    return;
                }
                if (index < firstCut && colors.charAt(0) == ChatColor.COLOR_CHAR) {
                    Map.Entry<Integer, String> next = colorMap.tailMap(index, false).firstEntry();
                    if (next == null) {
                        return;
                    }
                    String colorCodes = next.getValue();
                    ChatColor colorCheck = ChatColor.getByChar(colorCodes.substring(1, 2));
                    boolean nextKey = (next.getKey() <= firstCut);
                    boolean colorCorrect = (colorCheck.isColor() || colorCheck.equals(ChatColor.RESET));
                    if (nextKey && colorCorrect) {
                        // Throwing is the only way to leave forEach early. The catch returns the
                        // text built so far.
                        throw new RuntimeException();
                    }
                }
                if (cut < 0) {
                    cut = 0;
                }
                String color = colorMap.get(index);
                colors.insert(cut, color);
            });
        }
        catch (RuntimeException ex) {
            return colors.toString();
        }
        return colors.toString();
    }

    /**
     * Scan the text for color codes, store them in the ColorMap and strip them from the text.
     *
     * @param text Text which needs to be scanned.
     * @return Text without chat-color codes
     */
    public String scanColors(String text) {
        if (text.indexOf(ChatColor.COLOR_CHAR) == -1) {
            return text;
        }
        StringBuilder scanner = new StringBuilder(text);
        int index = 0, current = 0;
        while (current < scanner.length()) {
            index = scanner.indexOf(ChatColor.COLOR_CHAR + "", current);
            if (index == -1) {
                break;
            }
            // A sign at the end, or before a character that is no colour code, stays as text.
            ChatColor color = index + 1 < scanner.length() ? ChatColor.getByChar(scanner.charAt(index + 1)) : null;
            if (color == null) {
                current = index + 1;
                continue;
            }

            if (!colorMap.containsKey(index)) {
                colorMap.put(index, color.toString());
            }
            else {
                colorMap.put(index, colorMap.get(index) + color.toString());
            }
            // Each code is removed as it is found, so later stored positions already refer to the
            // stripped text.
            scanner.delete(index, index + 2);
            // Scanning stops once at most one character remains from this position.
            if (index > scanner.length() - 2) {
                break;
            }
            current = index;
        }
        return scanner.toString();
    }

    /**
     * Get the copy of the top of the text
     *
     * @param msg The complete message
     * @param width The entire width
     * @param space How much space it needs between the text
     * @param currentLength The current length
     * @return The copied text which fills up the width
     */
    public String getCopy(String msg, int width, int space, int currentLength) {
        // Recursively appends the start of msg, then up to "space" blanks, until currentLength
        // reaches width. Example: "Hello" with width 3 and currentLength 2 returns "H".
        String text = msg;
        int firstCut = 0, lastCut = 0;
        if (text.length() + currentLength >= width) {
            firstCut = 0;
            lastCut = width - currentLength;
            lastCut = lastCut >= text.length() ? text.length() : lastCut;
            text = text.substring(firstCut, lastCut);
        }
        else {
            firstCut = 0;
            lastCut = width - currentLength;
            lastCut = lastCut >= text.length() ? text.length() : lastCut;
            int spaceWidth = currentLength + lastCut < width ? width - (currentLength + lastCut) : 0;
            spaceWidth = spaceWidth > space ? space : spaceWidth;
            text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', spaceWidth);
        }
        int length = text.length() + currentLength;
        text = importColors(text, firstCut, lastCut);
        if (length < width) {
            text += getCopy(msg, width, space, length);
        }
        return text;
    }
}

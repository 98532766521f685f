package me.galtefen.animatedscoreboard.tags.display;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import me.galtefen.animatedscoreboard.objects.DisplayLine;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A line that scrolls its text through a window of width characters, with space blanks between the
 * end and the next copy. Colors are stored apart from the text and put back per frame.
 */
public class ScrollLine implements DisplayLine {

    private final String text;
    private int update;
    private int space;
    private int width;

    /**
     * Keys are positions in the color-free text; values are the color codes found there, joined if
     * several sit at one spot.
     */
    private TreeMap<Integer, String> colorMap = new TreeMap<>();
    /**
     * Per-player tick count; the visible frame is the tick divided by update, so a higher update
     * slows scrolling.
     */
    private Map<UUID, Integer> currentTick = new HashMap<>();


    /**
     * Creates a new ScrollLine.
     *
     * @param text The line of text.
     * @param update The time between updates.
     * @param space How many spaces should be showed between the repeating line.
     * @param width The width of the line.
     */
    public ScrollLine(String text, int update, int space, int width) {
        // Fill the message with spaces so that the end and the start will be properly positioned.
        // Colors are taken out first, so the padding and width count only visible characters.
        StringBuilder textBuilder = new StringBuilder(scanColors(ChatColor.translateAlternateColorCodes('&', text)));
        // Padding short text to width keeps the window math valid; text "ab" with width 5 becomes
        // "ab   ".
        while (textBuilder.length() < width) {
            textBuilder.append(" ");
        }
        this.text = textBuilder.toString();
        // Values below 1 are raised to 1; update of zero would divide by zero and width of zero
        // would show nothing.
        if (update < 1) update = 1;
        this.update = update;
        if (space < 1) space = 1;
        this.space = space;
        if (width < 1) width = 1;
        this.width = width;
    }

    @Override
    public String getLine(Player p) {
        boolean importColors = true;

        // The first spot of the scrolling text.
        // This index is also used in importColors!
        int frame = currentTick.containsKey(p.getUniqueId()) ? currentTick.get(p.getUniqueId()) / update : 1;
        String text = this.text;

        // The index of the message where we will cut the message.
        int firstCut = 0;
        int lastCut = 0;

        // Case one: the whole window fits inside the text, so a plain substring of width
        // characters is shown.
        if (frame <= (text.length() - width)) {
            firstCut = frame;
            lastCut = frame + width;

            // Remove the characters that are not displayed anymore.
            text = text.substring(firstCut, lastCut);
        } else if (frame < text.length() && (frame - (text.length() - width)) < space) {
            firstCut = frame;
            lastCut = text.length();

            // Add the spaces.
            int spaces = (frame - (text.length() - width));
            text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', spaces < 0 ? 0 : spaces);
        } else if ((frame) < text.length()){
            firstCut = frame;
            lastCut = text.length();

            // Add the spaces.
            text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', space);
        } else if (frame >= text.length() + space) {
            // Restart!
            tick(p);
            return getLine(p);
        } else {
            // Otherwise the window starts inside the gap; only blanks are shown, so there are no
            // colors to import.
            int spaceWidth = (text.length() + space) - frame;
            spaceWidth = spaceWidth > space ? space : spaceWidth;
            firstCut = spaceWidth;
            text = StringUtils.repeat(' ', spaceWidth);
            importColors = false;
        }

        int length = text.length();
        if (importColors) {
            text = importColors(text, firstCut, lastCut);
        }
        // Whatever is shorter than width is filled from the start of the text again, giving the
        // wrap-around copy.
        if (length < width) {
            text = text + getCopy(this.text, width, space, length);
        }

        StringBuilder sb = new StringBuilder(text);

        // Check if there is a hanging § at the last character of the displayed text and remove it.
        char lastChar = text.charAt(text.length() - 1);

        if (lastChar == '§') {
            sb.deleteCharAt(text.length() - 1);
        }

        // Now we check if there are hanging § at the last characters of the string.
        // This is also needed to not let the scrolling line mess up the Scoreboard.
        int lastIndexOf = sb.lastIndexOf("§");
        // A code cut off at the end is removed: a lone sign, or a sign plus its code letter.
        if (lastIndexOf != -1) {
            if (lastIndexOf == text.length() - 1) {
                sb.deleteCharAt(text.length() - 1);
            } else if (lastIndexOf == text.length() - 2) {
                sb.delete(text.length() - 2, text.length()); // Ensure that the color will also be removed.
            }
        }

        return sb.toString();
    }

    @Override
    public boolean shouldUpdate(Player p) {
        // Throws if the player was never ticked, since the map has no entry to unbox.
        int tick = currentTick.get(p.getUniqueId());

        // True once every update ticks, which is when the frame changes.
        return tick % update == 0;
    }

    @Override
    public boolean shouldStay(Player p) {
        return true;
    }

    @Override
    public void tick(Player p) {
        UUID uuid = p.getUniqueId();

        if (!currentTick.containsKey(uuid)) {
            currentTick.put(uuid, 1);
        } else {
            int tick = currentTick.get(uuid);
            // Past the last frame the count goes back to 1 and then steps to 2, so frames begin
            // again near the start.
            if ((tick / update) >= (this.text.length() + space)) {
                tick = 1;
            }
            tick = tick + 1;
            currentTick.replace(uuid, tick);
        }
    }

    @Override
    public void remove(Player p) {
        currentTick.remove(p.getUniqueId());
    }

    /**
     * Imports given colors from colorMap and applies them to text.
     *
     * @param text The text without colors.
     * @param firstCut The start of the cut.
     * @param lastCut The end of the cut.
     * @return The text with imported colors.
     */
    public String importColors(String text, int firstCut, int lastCut) {
        StringBuilder colors = new StringBuilder(text);

        try {
            // Going from the highest index down means each insert does not shift the positions of
            // colors still to place.
            colorMap.descendingKeySet().forEach(index -> {

                int cut = 0;
                // Index is turned into a position inside the shown cut; colors before the cut
                // clamp to 0.
                if ((index) > 0) cut = index - firstCut;

                if (cut > text.length()) return;

                // Checks if the current color is exactly at the beginning of the scroll line.
                // The exception stops importing any further colors.
                if (index < firstCut && colors.charAt(0) == '§') {
                    Map.Entry<Integer, String> next = colorMap.tailMap(index, false).firstEntry();
                    if (next == null) return;
                    String colorCodes = next.getValue();

                    ChatColor colorCheck = ChatColor.getByChar(colorCodes.substring(1, 2));
                    boolean nextKey = next.getKey() <= firstCut;
                    boolean colorCorrect = colorCheck.isColor() || colorCheck.equals(ChatColor.RESET);

                    if (nextKey && colorCorrect) throw new RuntimeException();
                }

                if (cut < 0) cut = 0;
                String color = colorMap.get(index);

                colors.insert(cut, color);
            });
        } catch(RuntimeException e) { }

        return colors.toString();
    }

    /**
     * Scans the color map for colors that will be used in importColors.
     *
     * @param text The text the colors should be cut out of.
     * @return The text without colors.
     */
    public String scanColors(String text) {
        if (text.indexOf('§') == -1) return text;
        StringBuilder scanner = new StringBuilder(text);

        // Each code is removed as it is found, so the stored index is its position in the
        // color-free text; two codes side by side share one index.
        for (int current = 0; current < scanner.length();) {
            int index = scanner.indexOf("§", current);

            if (index == -1) break;
            // A sign at the end, or before a character that is no colour code, stays as text.
            ChatColor color = index + 1 < scanner.length() ? ChatColor.getByChar(scanner.charAt(index + 1)) : null;
            if (color == null) {
                current = index + 1;
                continue;
            }

            if (!colorMap.containsKey(index)) {
                colorMap.put(index, color.toString());
            } else {
                colorMap.put(index, colorMap.get(index) + color.toString());
            }
            scanner.delete(index, index + 2);

            current = index;

            // Stops when a sign is among the last characters, since no code letter may follow it.
            if (index > scanner.length() - 2) break;
        }

        return scanner.toString();
    }

    /**
     * Repeats the text until the given width is filled.
     *
     * @param msg The text of width 0.
     * @param width The width of the text.
     * @param space The space between the scrolling text.
     * @param currentLength The length to begin the duplicate at.
     * @return The duplicated line.
     */
    public String getCopy(String msg, int width, int space, int currentLength) {
        String text = msg;

        int firstCut = 0;
        int lastCut = 0;

        // If the rest of the text covers the remaining width, only the needed head of the text is
        // taken.
        if ((text.length() + currentLength) >= width) {
            firstCut = 0;
            lastCut = width - currentLength;
            lastCut = lastCut >= text.length() ? text.length() : lastCut;

            text = text.substring(firstCut, lastCut);
        } else {
            firstCut = 0;
            lastCut = width - currentLength;
            lastCut = lastCut >= text.length() ? text.length() : lastCut;

            // Otherwise the whole text is followed by up to space blanks, and any room still left
            // is filled by recursing.
            int spaceWidth = (currentLength + lastCut) < width ? (width - (currentLength + lastCut)) : 0;
            spaceWidth = spaceWidth > space ? space : spaceWidth;

            text = text.substring(firstCut, lastCut) + StringUtils.repeat(' ', spaceWidth);
        }

        int length = text.length() + currentLength;
        text = importColors(text, firstCut, lastCut);

        if (length < width) {
            // Width 10, text length 3, space 2: copies of 5 characters are added until the length
            // reaches 10.
            text = text + getCopy(msg, width, space, length);
        }

        return text;
    }
}

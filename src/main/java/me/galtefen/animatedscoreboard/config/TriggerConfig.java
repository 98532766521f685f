/*
 * Holds one trigger definition in the "triggers" subfolder of the data folder. A newly created
 * file is filled from the bundled trigger.yml. The getters read the event, the scoreboard to show,
 * the condition, the stay time, the target-player setting and the reset flag. isDefaultFile
 * compares a file named trigger.yml with the bundled copy.
 */
package me.galtefen.animatedscoreboard.config;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerScoreboardTriggerTemplate;

import org.bukkit.configuration.file.YamlConfiguration;

public class TriggerConfig extends BasicConfig {

    public TriggerConfig(AnimatedScoreboard plugin, String name) {
        super(plugin, "triggers", name);
    }

    @Override
    public void loadConfig(YamlConfiguration configuration, boolean newFile) { }

    @Override
    public void loadFile(File configFile, boolean newFile) {
        if (!newFile) {
            return;
        }

        try (InputStream in = plugin.getResource("trigger.yml")) {
            if (in != null) {
                try (OutputStream out = new FileOutputStream(configFile)) {
                    ByteStreams.copy(in, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDefaultFile() {
        // The file name check ignores case.
        if (!this.fileName.equalsIgnoreCase("trigger.yml")) {
            return false;
        }

        try (InputStream in = plugin.getResource("trigger.yml")) {
            if (in == null) {
                return false;
            }

            // Only event, trigger-scoreboard, stay-time and target-player are compared. condition
            // and reset-on-trigger can differ and the file still counts as default. Keys missing
            // from the bundled copy are compared as "" or 0.
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(in));

            if (!defaultConfig.getString("event", "").equalsIgnoreCase(this.getEvent())) {
                return false;
            }
            // Builds a new trigger template just to read its name. Any exception here is caught
            // below and gives false.
            if (!defaultConfig.getString("trigger-scoreboard", "").equalsIgnoreCase(this.getScoreboardToTrigger().getName())) {
                return false;
            }
            if (defaultConfig.getLong("stay-time", 0) != this.getStayTime()) {
                return false;
            }
            if (!defaultConfig.getString("target-player", "").equalsIgnoreCase(this.getPlayerMethod())) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public String getEvent() {
        return getString("event");
    }

    public PlayerScoreboardTriggerTemplate getScoreboardToTrigger() {
        String triggerConfigFile = getString("trigger-scoreboard");
        // Each call creates a new template around the scoreboard config looked up by the
        // "trigger-scoreboard" value.
        return new PlayerScoreboardTriggerTemplate(plugin.getScoreboardHandler().getScoreboardConfig(triggerConfigFile));
    }

    public String getCondition() {
        return getString("condition");
    }

    public long getStayTime() {
        // Bukkit's getLong gives 0 when the key is missing.
        return configuration.getLong("stay-time");
    }

    public String getPlayerMethod() {
        return getString("target-player");
    }

    public boolean resetOnTrigger() {
        // A missing key means the trigger does not reset.
        return getBoolean("reset-on-trigger", false);
    }
}

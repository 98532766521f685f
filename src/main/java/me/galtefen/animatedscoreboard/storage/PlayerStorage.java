/*
 * Contract for where players' scoreboard on/off flags are kept, implemented by a YAML file and an
 * SQLite database. clearAll and importAll move every flag from one store to another.
 */
package me.galtefen.animatedscoreboard.storage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

public interface PlayerStorage {

	boolean setup(AnimatedScoreboard plugin);

	boolean isValid(AnimatedScoreboard plugin);

	boolean exists(AnimatedScoreboard plugin);

	CompletableFuture<Boolean> isScoreboardEnabled(UUID uuid);

	void setScoreboardEnabled(UUID uuid, boolean enabled);

	void close();

	Map<UUID, Boolean> clearAll(AnimatedScoreboard plugin);

	void importAll(Map<UUID, Boolean> data);
}

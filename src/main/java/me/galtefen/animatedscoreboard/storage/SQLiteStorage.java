/*
 * Keeps the on/off flags in an SQLite file, playerdata-sqlite.db, in the plugin's data folder, in
 * table playerdata keyed by uuid. Each call opens its own connection from the url that setup sets
 * and closes it with try-with-resources, so close has nothing to release. isScoreboardEnabled and
 * setScoreboardEnabled run through CompletableFuture off the caller's thread. setup, clearAll and
 * importAll run on the caller's thread.
 */
package me.galtefen.animatedscoreboard.storage;

import com.google.common.collect.Maps;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

public class SQLiteStorage implements PlayerStorage {

	// The url to connect to the database
	private String url;

	@Override
	public boolean setup(AnimatedScoreboard plugin) {
		// Set the database connection url
		this.url = "jdbc:sqlite:" + new File(plugin.getDataFolder(), "playerdata-sqlite.db");
		
		// Opening the connection creates the database file if it does not exist yet.
		try (Connection connection = DriverManager.getConnection(url);
				Statement statement = connection.createStatement()) {

			// IF NOT EXISTS lets setup run on every start without failing once the table exists.
			statement.execute("CREATE TABLE IF NOT EXISTS playerdata ("
					+ "uuid VARCHAR(36) NOT NULL,"
					+ "enabled BOOLEAN NOT NULL DEFAULT '1', PRIMARY KEY (uuid));");
			
		} catch (SQLException e) {
			plugin.log(Level.SEVERE, "Something went wrong when trying to set up the SQLite connection!");
			e.printStackTrace();
			// A false result tells the caller the SQLite connection could not be set up.
			return false;
		}
		
		return true;
	}

	@Override
	public CompletableFuture<Boolean> isScoreboardEnabled(UUID uuid) {
		return CompletableFuture.supplyAsync(() -> {
			try (Connection connection = DriverManager.getConnection(url);
					PreparedStatement statement = connection.prepareStatement(
							"SELECT enabled FROM playerdata WHERE uuid=?;")) {
				statement.setString(1, uuid.toString());
				try (ResultSet result = statement.executeQuery()) {
					// The uuid column is the primary key, so the query returns at most one row.
					if(result.next()) {
						return result.getBoolean("enabled");
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// This line is also reached after an SQLException, so a failed read shows the board,
			// just as a missing row does.
			return true; // Return enabled if no data was found
		});
	}

	@Override
	public void setScoreboardEnabled(UUID uuid, boolean enabled) {
		CompletableFuture.runAsync(() -> {
			// REPLACE deletes any row with the same uuid before inserting, so each player keeps a
			// single row. Errors are only printed and are never passed back to the caller.
			try (Connection connection = DriverManager.getConnection(url);
					PreparedStatement insert = connection.prepareStatement(
							"REPLACE INTO playerdata(uuid,enabled) VALUES (?,?);")) {
				insert.setString(1, uuid.toString());
				insert.setBoolean(2, enabled);
				insert.execute();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void close() {
		// No ending methods required
	}

	@Override
	public boolean isValid(AnimatedScoreboard plugin) {
		try {
			// Only checks that the SQLite JDBC driver class can be loaded. No connection is opened
			// here.
			Class.forName("org.sqlite.JDBC");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean exists(AnimatedScoreboard plugin) {
		return new File(plugin.getDataFolder(), "playerdata-sqlite.db").exists();
	}

	@Override
	public Map<UUID, Boolean> clearAll(AnimatedScoreboard plugin) {
		File file = new File(plugin.getDataFolder(), "playerdata-sqlite.db");
		if(!file.exists()) {
			return Collections.emptyMap();
		}

		// Built from the file path, the same way setup builds it, so clearAll works even on an
		// instance whose setup has not run.
		String url = "jdbc:sqlite:" + file;
		Map<UUID, Boolean> data = Maps.newHashMap();
		try (Connection connection = DriverManager.getConnection(url);
				Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT * FROM playerdata")) {
			while(result.next()) {
				// A uuid value that is not a valid UUID throws IllegalArgumentException out of
				// clearAll. That exception is not caught by the SQLException handler.
				data.put(UUID.fromString(result.getString("uuid")), result.getBoolean("enabled"));
			}
		} catch (SQLException e) {
			// Nothing is moved and the file is kept, so no setting is lost; a later start tries again.
			e.printStackTrace();
			return Collections.emptyMap();
		}

		// Later calls that use url fail until setup runs again.
		this.url = null;
		// The file is deleted only after the try-with-resources block has closed the connection,
		// and only when every row was read.
		file.delete();
		return data;
	}

	@Override
	public void importAll(Map<UUID, Boolean> data) {
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = connection.prepareStatement(
						"REPLACE INTO playerdata VALUES (?,?);")) {
			for(Map.Entry<UUID, Boolean> entry : data.entrySet()) {
				statement.setString(1, entry.getKey().toString());
				statement.setBoolean(2, entry.getValue());
				statement.addBatch();
			}
			// All rows go in one batch. An SQLException is only printed, so the caller cannot tell
			// whether the import succeeded.
			statement.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

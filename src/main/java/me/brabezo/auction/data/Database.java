/*
 * Keeps one static JDBC connection to the MySQL database set in the plugin's config, shared by
 * every caller of getConnection. openDatabaseConnection has to succeed before getConnection gives
 * a connection, and it creates the tables through DataHandler as soon as the connection opens;
 * closeConnection ends it.
 */
package me.brabezo.auction.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.brabezo.auction.Auction;

import org.bukkit.configuration.file.FileConfiguration;

public class Database {

    private static Connection connection;

    public static boolean openDatabaseConnection() {
        FileConfiguration config = Auction.getPlugin().getConfig();
        String url = "jdbc:mysql://" + config.getString("database.host") + ":" + config.getInt("database.port")
                + "/" + config.getString("database.name");

        try {
            connection = DriverManager.getConnection(url, config.getString("database.user"), config.getString("database.password"));
            DataHandler.generateTables(connection);
            return true;
        } catch (SQLException e) {
            Auction.getPlugin().getLogger().severe("Could not open the database connection: " + e.getMessage());
            return false;
        }
    }

    public static Connection getConnection() {
        return connection;
    }

    public static void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

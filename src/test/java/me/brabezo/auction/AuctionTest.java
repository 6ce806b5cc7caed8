package me.brabezo.auction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Base of the tests: a fresh server stand-in with the plug-in in a new folder, on empty tables, driven by console
// lines as players act. The database is config.yml's, or -Dauction.database=NAME.
public abstract class AuctionTest {

    /**
     * The default matches the name in the bundled config.yml, so no config file is written for it.
     */
    private static final String DATABASE = System.getProperty("auction.database", "auction");

    @TempDir
    Path folder;
    private Main server;

    @BeforeEach
    void startServer() throws Exception {
        // Dropped before the server starts, so each test begins on empty tables; restart() skips
        // this and keeps the rows.
        sql("DROP TABLE IF EXISTS listings, expired");
        if (!DATABASE.equals("auction")) {
            // Written before start() so the plug-in reads it; the replace needs the exact text
            // "name: auction", or the plug-in and sql() use different databases.
            File config = folder.resolve("plugins/AuctionHouse/config.yml").toFile();
            config.getParentFile().mkdirs();
            String text = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())),
                    StandardCharsets.UTF_8);
            Files.write(config.toPath(), text.replace("name: auction", "name: " + DATABASE).getBytes(StandardCharsets.UTF_8));
        }
        server = new Main(folder.toFile(), System.out);
        server.start();
    }

    // BidManager saves the bids every 5 minutes on the common pool: that save ends before the server stops
    @AfterEach
    void stopServer() throws IOException {
        // Waits at most 10 s; on a timeout the server stops all the same.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        server.stop();
    }

    // Runs the console lines; what they printed
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // Outputs are joined in order, which is what lets tests assert with endsWith.
            out.append(server.exec(line));
        }
        return out.toString();
    }

    /**
     * Same folder and database, so files and rows outlive it; tests join players again afterwards.
     */
    protected void restart() throws Exception {
        stopServer();
        server = new Main(folder.toFile(), System.out);
        server.start();
    }

    protected Path dataFile(String name) {
        return folder.resolve("plugins/AuctionHouse/" + name);
    }

    // Runs SQL on the plug-in's database; the first column of the first row of a query, else null
    protected static String sql(String statement) throws SQLException {
        // Needs MySQL on localhost:3306 with a fixed account.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + DATABASE, "auction", "auction");
             Statement s = c.createStatement()) {
            // Updates, inserts and drops give false here and return null.
            if (!s.execute(statement)) {
                return null;
            }
            ResultSet set = s.getResultSet();
            // COUNT(*) comes back as text, e.g. "2".
            return set.next() ? set.getString(1) : null;
        }
    }
}

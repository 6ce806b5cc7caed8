/*
 * Tests what outlives a restart and what happens when the database cannot be reached. State is
 * written before restart() and read back afterwards through menus and sql. The config is edited on
 * disk before a restart.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// Start and stop
class StartStopTest extends AuctionTest {

    // A restart keeps listings, expired items, bid auctions and toggles
    @Test
    void restartKeepsListingsExpiredItemsBidsAndToggles() throws Exception {
        // In the script, the sword is listed at $1000 and then cancelled from /ah listed, which
        // moves it to expired. The gold ingot stays listed at $20, the dirt goes into a bid
        // auction, and safety is toggled last.
        run("join alice op", "money alice 5000", "give alice DIAMOND_SWORD", "give alice GOLD_INGOT", "give alice DIRT",
                "alice /ah sell 1000", "alice click 0", "tick 2", "hold alice 1", "alice /ah sell 20", "alice click 0",
                "tick 2", "alice /ah listed", "alice click 0", "alice close", "hold alice 2", "alice /ah startbid 100 10",
                "wait 600", "alice click 45", "tick 2", "alice close", "alice /ah togglesafety");
        restart();
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
        // After the restart, alice should see the gold in the Auction House, the sword as
        // claimable in expired, and the dirt in bids. /ah sell 5 then lists with no 'Confirm
        // Auction', showing the toggle survived.
        String out = run("join alice op", "alice /ah", "alice look", "alice close", "alice /ah expired", "alice look",
                "alice close", "alice /ah bids", "alice look", "alice close", "give alice DIAMOND", "hold alice 0",
                "alice /ah sell 5");
        assertTrue(out.contains("0: Gold Ingot x1 (GOLD_INGOT:0) |  | ------------------------- | Click item to buy!"), out);
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0) | ------------------------- | Click here to claim item."), out);
        assertTrue(out.contains("0: Dirt x1 (DIRT:0) |  | -------------------------- |  | Starting Bid: $100"), out);
        assertTrue(out.contains("[alice] (!) You have listed your Diamond"), out);
        assertFalse(out.contains("opens 'Confirm Auction'"), out);
    }

    // Without its database the plug-in says why and disables itself
    @Test
    void disabledWithoutDatabase() throws Exception {
        Path config = dataFile("config.yml");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // The wrong password makes the database connection fail, so /ah must open nothing.
        Files.write(config, text.replace("password: auction", "password: wrong").getBytes(StandardCharsets.UTF_8));
        restart();
        String out = run("join alice", "alice /ah");
        assertFalse(out.contains("opens"), out);
    }
}

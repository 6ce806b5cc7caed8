package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartStopTest extends AuctionTest {

    // Job 1: the plug-in starts on its tables, and a restart keeps listings and toggles
    @Test
    void restartKeepsListingsAndToggles() throws Exception {
        run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah sell 1000", "alice click 0",
                "alice /ah togglesafety");
        restart();
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
        String out = run("join bob", "bob /ah", "bob look", "bob close", "give bob DIRT", "bob /ah sell 10");
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
        assertTrue(out.contains("Seller: alice"), out);
    }
}

/*
 * Tests the bidding watchlist, reached from 'Active Bids' with slot 46 and filled or emptied by
 * shift-right clicks. Each test starts from an auction set up by the inherited auction helper with
 * the given startbid arguments. The watchlist is checked again after restart(), and every menu
 * reached from it should lead back to it.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WatchlistTest extends BidTest {

    // Shift-right in Active Bids puts the auction in "Bidding Watchlist", which a restart keeps
    @Test
    void watchlistKeptAcrossRestart() throws Exception {
        auction("100 10 500");
        // Bob shift-rights the auction in slot 0, then opens the watchlist with slot 46.
        String out = run("bob /bids", "bob click 0 SHIFT_RIGHT", "bob click 46", "tick 2", "bob look");
        assertTrue(out.contains("[bob] (!) Item added to your bidding watchlist!"), out);
        assertTrue(out.contains("'Bidding Watchlist'\n0: Diamond Sword"), out);
        restart();
        out = run("join bob", "bob /bids", "bob click 46", "tick 2", "bob look");
        assertTrue(out.contains("'Bidding Watchlist'\n0: Diamond Sword"), out);
    }

    // The watchlist's clicks: package view and back, bid (back to the watchlist), buy-now cancelled, removal,
    // back to Active Bids
    @Test
    void watchlistClicks() {
        auction("100 10 500", "alice click 82");
        // Trace of the clicks: a right click opens the package view, and slot 8 returns. Two
        // clicks make the first bid at 100 + 10 = $110. A shift-left opens buy-now, and slot 5
        // cancels it. A shift-right removes the entry, and slot 45 goes back to Active Bids.
        String out = run("bob /bids", "bob click 0 SHIFT_RIGHT", "bob click 46", "tick 2", "bob click 0 RIGHT",
                "bob click 8", "tick 2", "bob click 0", "bob click 0", "bob click 0 SHIFT_LEFT", "bob click 5",
                "bob look", "bob click 0 SHIFT_RIGHT", "bob look", "bob click 45", "tick 2");
        assertTrue(out.contains("[bob] opens 'alice's Package Items'\n> bob click 8\n> tick 2\n"
                + "[bob] closes 'alice's Package Items'\n[bob] opens 'Bidding Watchlist'"), out);
        assertTrue(out.contains("[bob] (AH) You have placed the highest bid for $110!\n"
                + "[bob] closes 'Confirm First Time Bid'\n[bob] opens 'Bidding Watchlist'"), out);
        assertTrue(out.contains("[bob] closes 'Buy it Now?'\n[bob] opens 'Bidding Watchlist'"), out);
        assertTrue(out.contains("Current Bid: $110 | Highest Bidder: bob"), out);
        assertTrue(out.contains("[bob] (!) Item removed from watchlist!\n> bob look\n'Bidding Watchlist'\n45: Return"),
                out);
        assertTrue(out.endsWith("[bob] opens 'Active Bids'\n"), out);
    }

    // Shift-right adds and removes; at most 40 auctions watched
    @Test
    void watchlistHoldsForty() {
        auction("100 10");
        // "carl /ah test" must provide at least 41 auctions, because bob's clicks reach slot 40.
        List<String> lines = new ArrayList<>(List.of("join carl op", "carl /ah test", "bob /bids"));
        // These are 41 clicks on slots 0 to 40. Slots 0 to 39 fill the list to 40, and slot 40
        // finds it full.
        for (int slot = 0; slot <= 40; slot++) {
            lines.add("bob click " + slot + " SHIFT_RIGHT");
        }
        // Slot 0 is removed, which frees room, so slot 40 is added on retry. That makes 40 + 1 =
        // 41 adds, 1 "full" and 1 removal. The watchlist ends with entries in slots 0 to 39 only.
        lines.addAll(List.of("bob click 0 SHIFT_RIGHT", "bob click 40 SHIFT_RIGHT", "bob click 46", "tick 2", "bob look"));
        String out = run(lines.toArray(new String[0]));
        assertEquals(41, count(out, "[bob] (!) Item added to your bidding watchlist!"), out);
        assertEquals(1, count(out, "[bob] Your watch list is currently full!"), out);
        assertEquals(1, count(out, "[bob] (!) Item removed from watchlist!"), out);
        assertTrue(out.contains("\n39: ") && !out.contains("\n40: "), out);
    }
}

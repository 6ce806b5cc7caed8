package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BidMenuTest extends BidTest {

    // /bid opens "Active Bids"; left-click bids start + increment after the first-bid confirmation
    @Test
    void leftClickBidsNextIncrement() {
        auction("100 10 500");
        // The first click opens the confirmation, the second places 100 + 10 = $110; bob then
        // holds 5000 - 110 = 4890.
        String out = run("bob /bid", "bob click 0", "bob look", "bob click 0", "tick 2", "bob look", "money bob");
        assertTrue(out.contains("[bob] opens 'Active Bids'"), out);
        assertTrue(out.contains("[bob] opens 'Confirm First Time Bid'"), out);
        assertTrue(out.contains("'Diamond Sword' for $110"), out);
        assertTrue(out.contains("Current Bid: $110 | Highest Bidder: bob"), out);
        assertTrue(out.contains("[money] bob 4890"), out);
    }

    // Left-click refusals (own auction also for middle and shift-left, can't afford, highest already, 1 s between
    // bids); later bids and /ah togglesafety skip the confirmation
    @Test
    void leftClickRules() {
        auction("100 10 500");
        // alice's three refusals are left, middle and shift-left; dave's $50 is under $110; only
        // bob, without togglesafety, sees the confirmation. Then bob bids $110, carl $120, bob is
        // refused within 1 s, carl is refused as highest, and bob bids $130 after wait 1100: carl
        // is refunded to 5000, bob holds 5000 - 130 = 4870.
        String out = run("join carl", "money carl 5000", "join dave", "money dave 50",
                "alice /ah bids", "alice click 0", "alice click 0 MIDDLE", "alice click 0 SHIFT_LEFT",
                "dave /bids", "dave click 0", "carl /ah togglesafety", "carl /bids",
                "bob /bids", "bob click 0", "bob click 0", "carl click 0", "bob click 0", "carl click 0",
                "wait 1100", "bob click 0", "money bob", "money carl");
        assertEquals(3, count(out, "[alice] You cannot bid on your own items!"), out);
        assertTrue(out.contains("[dave] You cannot afford a bid of $110"), out);
        assertEquals(1, count(out, "opens 'Confirm First Time Bid'"), out);
        assertTrue(out.contains("[carl] (AH) You have placed the highest bid for $120!"), out);
        assertTrue(out.contains("[bob] (!) Please wait at least 1 second before placing another bid!"), out);
        assertTrue(out.contains("[carl] You are already the highest bidder!"), out);
        assertTrue(out.contains("[bob] (AH) You have placed the highest bid for $130!"), out);
        assertTrue(out.contains("[money] bob 4870\n> money carl\n[money] carl 5000"), out);
    }

    // A first-bid confirmation that another bid has made stale places nothing
    @Test
    void staleFirstBidConfirmationRefused() {
        auction("100 10");
        // bob opens his confirmation for $110, carl places $110 first, so bob's confirm is refused
        // and he keeps his 5000.
        String out = run("join carl", "money carl 5000", "carl /ah togglesafety", "bob /bids", "bob click 0",
                "carl /bids", "carl click 0", "bob click 0", "tick 2", "money bob", "bob look");
        assertTrue(out.contains("[bob] (!) You can no longer place a bid of $110!"), out);
        assertTrue(out.contains("[money] bob 5000"), out);
        assertTrue(out.contains("Current Bid: $110 | Highest Bidder: carl"), out);
    }

    // Pages of 45, most time left first: a 15-minute auction before 60 one-minute ones; 16 on page 2; back again
    @Test
    void pagesMostTimeLeftFirst() {
        auction("100 10");
        // Split on "> bob look": index 0 comes before the first look, then page 1, page 2 and page
        // 1 again. 1 + 60 auctions fill 45 on page 1 and 16 (slots 0 to 15) on page 2.
        String[] looks = run("join carl op", "carl /ah test", "bob /bids", "bob look", "bob click 50", "bob look",
                "bob click 48", "bob look").split("> bob look");
        assertTrue(looks[1].contains("\n0: Diamond Sword") && looks[1].contains("\n44: Dirt"), looks[1]);
        assertTrue(looks[2].contains("\n15: Dirt") && !looks[2].contains("\n16: "), looks[2]);
        assertFalse(looks[2].contains("Diamond Sword"), looks[2]);
        assertTrue(looks[3].contains("\n0: Diamond Sword"), looks[3]);
    }

    // Right-click on a package shows "<seller>'s Package Items" with its items; the arrow goes back
    @Test
    void rightClickShowsPackage() {
        // The extra line runs before alice confirms; the package then also holds the 3 dirt from
        // auction().
        auction("100 10", "alice click 82");
        String out = run("bob /bids", "bob click 0 RIGHT", "bob look", "bob click 8", "tick 2");
        assertTrue(out.contains("[bob] opens 'alice's Package Items'"), out);
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0)\n1: Dirt x3 (DIRT:0)"), out);
        assertTrue(out.endsWith("[bob] opens 'Active Bids'\n"), out);
    }

    // Shift-left buys now after "Buy it Now?": buyer pays, seller is paid, items to the buyer's bin; refused
    // without a buy-now price or the money for it
    @Test
    void shiftLeftBuysNow() {
        auction("100 10 500");
        // By time left the diamond sword stays at slot 0 and the gold sword, with no buy-now
        // price, at slot 1. dave's $100 is under $500; alice ends at 5000 + 500 = 5500, bob at
        // 4500.
        String out = run("give alice GOLD_SWORD", "alice /ah startbid 100 10", "alice click 39", "wait 600",
                "alice click 45", "join dave", "money dave 100", "dave /bids", "dave click 0 SHIFT_LEFT",
                "bob /bids", "bob click 1 SHIFT_LEFT", "bob click 0 SHIFT_LEFT", "bob click 0", "tick 2",
                "money bob", "money alice", "bob /ah collect", "bob look");
        assertTrue(out.contains("[dave] You cannot afford a bid of $500"), out);
        assertTrue(out.contains("[bob] You can only bid on this item!"), out);
        assertTrue(out.contains("[bob] opens 'Buy it Now?'"), out);
        assertTrue(out.contains("[alice] (AH) bob has purchased your 'Diamond Sword' for $500!"), out);
        assertTrue(out.contains("[money] bob 4500\n> money alice\n[money] alice 5500"), out);
        assertTrue(out.contains("'Auction Bid Collection'\n0: Diamond Sword"), out);
    }

    // Number key: nothing for a non-op; an op force-expires it: the highest bidder refunded, the items to the
    // seller's bin, and a watchlist still showing it refuses bids
    @Test
    void numberKeyForceExpires() {
        auction("100 10 500");
        // bob's third click, with NUMBER_KEY, comes from a non-op and changes nothing. carl, an
        // op, force-expires it: bob's $110 comes back to 5000, and dave's later click is refused,
        // leaving him 1000.
        String out = run("bob /bids", "bob click 0", "bob click 0", "bob click 0 NUMBER_KEY", "join dave",
                "money dave 1000", "dave /bids", "dave click 0 SHIFT_RIGHT", "dave click 46", "tick 2",
                "join carl op", "carl /ah bids", "carl click 0 NUMBER_KEY", "money bob", "dave click 0", "money dave",
                "alice /ah collect", "alice look");
        assertTrue(out.contains("[carl] Returned bob $110"), out);
        assertTrue(out.contains("[carl] Auction Bid force expired and items have been returned to seller!"), out);
        assertTrue(out.contains("> money bob\n[money] bob 5000"), out);
        assertTrue(out.contains("[dave] That auction has expired!"), out);
        assertTrue(out.contains("> money dave\n[money] dave 1000"), out);
        assertTrue(out.contains("'Auction Bid Collection'\n0: Diamond Sword"), out);
    }
}

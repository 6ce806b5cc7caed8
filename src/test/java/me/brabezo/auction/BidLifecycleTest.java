package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BidLifecycleTest extends AuctionTest {

    // alice auctions a diamond sword for 5 minutes: start $100, increments $10, buy now $500
    private String startAuction() {
        // alice is given no money, so her balance later is exactly what the auction pays her.
        return run("join alice", "join bob", "join carol", "money bob 5000", "money carol 5000",
                "give alice DIAMOND_SWORD", "alice /ah startbid 100 10 500", "wait 600", "alice click 39", "wait 600",
                "alice click 45", "alice close");
    }

    // The outbid bidder is refunded and told; a bid in the last 2 s extends the auction by 10 s,
    // then the seller is paid, the winner's bin gets the items and the other bidder is told
    @Test
    void outbidAntiSnipeAndWin() {
        startAuction();
        // bob's first click opens the first-bid confirmation and his second, after tick 2, bids
        // 100 + 10 = $110; carol skips it with togglesafety and bids $120, so bob is back at 5000
        // and carol at 5000 - 120 = 4880.
        String out = run("bob /ah bids", "bob click 0", "tick 2", "bob click 0", "carol /ah togglesafety",
                "carol /ah bids", "carol click 0", "money bob", "money carol");
        assertTrue(out.contains("[bob] (AH) You have placed the highest bid for $110!"), out);
        assertTrue(out.contains("[bob] (AH) carol OUTBID you on 'Diamond Sword' - $120!"), out);
        assertTrue(out.endsWith("[money] bob 5000\n> money carol\n[money] carol 4880\n"), out);
        // The seller is still unpaid here: alice reads 0.
        out = run("tick 6020", "money alice");
        assertTrue(out.contains("[alice] (AH) ANTI SNIPE ACTIVATED - Adding 10s to bid..."), out);
        assertTrue(out.endsWith("[money] alice 0\n"), out);
        // wait 2100 and 240 more ticks pass the extended end; alice then holds 0 + 120 = 120.
        out = run("wait 2100", "tick 240", "money alice", "bob /ah bids", "bob look");
        assertTrue(out.contains("[carol] (AH) You have purchased 'Diamond Sword' from alice for $120!"), out);
        assertTrue(out.contains("[bob] (AH) carol has won alice's auction for 'Diamond Sword' bidding $120"), out);
        assertTrue(out.contains("[money] alice 120\n"), out);
        // The losing bidder gets nothing in his inventory.
        assertFalse(out.contains("(DIAMOND_SWORD:0)"), out);
        // The won sword waits in carol's bin until /ah collect.
        out = run("carol /ah collect", "carol look");
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
    }

    // Buy-now ends the auction at once; the highest bidder is refunded and told who bought it
    @Test
    void buyNowEndsAuction() {
        startAuction();
        // bob bids $110 first; carol's shift-left opens "Buy it Now?" and her next click confirms,
        // so bob is refunded to 5000 and carol pays 5000 - 500 = 4500.
        String out = run("bob /ah togglesafety", "bob /ah bids", "bob click 0", "carol /ah bids",
                "carol click 0 SHIFT_LEFT", "tick 2", "carol click 0", "tick 2", "money alice", "money bob", "money carol",
                "carol look");
        assertTrue(out.contains("[carol] opens 'Buy it Now?'"), out);
        assertTrue(out.contains("[alice] (AH) carol has purchased your 'Diamond Sword' for $500!"), out);
        assertTrue(out.contains("[bob] (AH) carol purchased alice's auction of 'Diamond Sword' for $500!"), out);
        assertTrue(out.contains("[money] alice 500\n> money bob\n[money] bob 5000\n> money carol\n[money] carol 4500\n"), out);
        // The bought sword is not in carol's inventory before /ah collect.
        assertFalse(out.contains("0: Diamond Sword"), out);
        out = run("carol /ah collect", "carol look");
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
    }

    // With players offline: the outbid bidder is refunded and the seller paid all the same
    @Test
    void offlinePlayersAreRefundedAndPaid() {
        startAuction();
        // bob quits before he is outbid and alice before the end; bob's balance is read while he
        // is offline.
        String out = run("bob /ah togglesafety", "carol /ah togglesafety", "bob /ah bids", "bob click 0", "quit bob",
                "carol /ah bids", "carol click 0", "quit alice", "money bob", "wait 2100", "tick 6040", "money alice");
        assertTrue(out.contains("[money] bob 5000\n"), out);
        assertTrue(out.endsWith("[money] alice 120\n"), out);
    }

    // With no bid the items go to the seller's bin; /ah collect claims them, then goes back to /ah
    @Test
    void noBidEndsInSellersCollectionBin() {
        startAuction();
        String out = run("tick 6040", "alice /ah collect", "alice look", "alice click 0", "alice inv");
        assertTrue(out.contains("[alice] (AH) Auction Bid expired for 'Diamond Sword'!"), out);
        assertTrue(out.contains("'Auction Bid Collection'\n0: Diamond Sword x1 (DIAMOND_SWORD:0)\n"), out);
        assertTrue(out.contains("[alice] opens 'Active Bids'"), out);
        assertTrue(out.contains("81: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
        // A second /ah collect shows the bin emptied by the claim.
        out = run("alice /ah collect", "alice look", "alice click 8");
        assertFalse(out.contains("0: Diamond Sword"), out);
        assertTrue(out.contains("[alice] opens 'Auction House'"), out);
    }

    // /ah stfu silences outbid messages, and a restart keeps that and the bid; /ah aucnotify turns them on
    @Test
    void stfuMutesOutbidMessages() throws Exception {
        startAuction();
        String out = run("bob /ah stfu", "bob /ah togglesafety", "carol /ah togglesafety", "bob /ah bids", "bob click 0");
        assertTrue(out.contains("[bob] (!) You have toggled Auction Bid Notifications: OFF"), out);
        restart();
        // carol's money is set again after the restart before she bids.
        out = run("join bob", "join carol", "money carol 5000", "carol /ah bids", "carol look", "carol click 0");
        assertTrue(out.contains("Current Bid: $110 | Highest Bidder: bob"), out);
        assertTrue(out.contains("[carol] (AH) You have placed the highest bid for $120!"), out);
        assertFalse(out.contains("OUTBID"), out);
        // wait 1100 gives the 1 s between bids: bob bids 120 + 10 = $130, then carol $140.
        out = run("money bob 5000", "bob /ah aucnotify", "bob /ah bids", "bob click 0", "wait 1100", "carol click 0");
        assertTrue(out.contains("[bob] (!) You have toggled Auction Bid Notifications: ON"), out);
        assertTrue(out.contains("[bob] (AH) carol OUTBID you on 'Diamond Sword' - $140!"), out);
    }

    // /ah test starts 60 one-minute dirt auctions for an op only; unsold, they end in the op's bin
    @Test
    void testCommandStartsSixtyAuctions() {
        // alice is not an op, so /ah test starts nothing for her.
        String out = run("join alice", "join bob op", "alice /ah test", "alice /ah bids", "alice look");
        assertFalse(out.contains("DIRT"), out);
        out = run("bob /ah test", "bob /ah bids", "bob look", "bob click 50", "bob look");
        // 45 on the first page and 15 on the next make 60; slot 44 is the last of page 1.
        assertEquals(60, out.split("\\(DIRT:0\\)").length - 1, out);
        assertTrue(out.contains("44: Dirt x1 (DIRT:0)"), out);
        assertTrue(out.contains("Seller: bob | Auction Ending in 1m |"), out);
        // 1240 ticks is 62 s at 20 ticks a second, just past the one-minute end.
        out = run("tick 1240", "bob /ah bids", "bob /ah collect", "bob look");
        assertTrue(out.contains("[bob] You have items awaiting collection in your /ah collect!"), out);
        assertTrue(out.contains("52: Dirt x1 (DIRT:0)\n53: Return to Auction Page"), out);
    }
}

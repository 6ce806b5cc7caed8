/*
 * Tests /ah startbid, which collects an item package in a menu and starts a timed bid auction
 * shown in /ah bids. The held item is put into the package first. Clicks at 82 and above take
 * items from the hotbar: 82 is the second slot, since the held slot 0 maps to 81. Slot 45
 * confirms, 50 cancels, and 39 or 42 are clicked before confirming, with 42 leading to a 30m
 * auction. Arguments are start price, increment and an optional buyout.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartBidTest extends AuctionTest {

    // The held item and one clicked in from the inventory go into a 5-minute bid auction that others see
    @Test
    void startBidAuctionsThePackage() {
        // The sword (held) and 64 cobblestone from slot 82 make "2x Item Package" at start $100,
        // increment $10 and buyout $500.
        String out = run("join alice", "join bob", "give alice DIAMOND_SWORD", "give alice COBBLESTONE 64",
                "alice /ah startbid 100 10 500", "wait 600", "alice click 82", "wait 600", "alice click 39",
                "wait 600", "alice click 45", "alice inv");
        assertTrue(out.contains("[alice] (AH) You have started a bid for '2x Item Package' starting at $100!"), out);
        // After confirming, alice is left viewing 'Active Bids', and that inventory line ends the
        // transcript.
        assertTrue(out.endsWith("inventory in 'Active Bids', holding hotbar slot 0\n"), out);
        out = run("bob /ah bids", "bob look");
        // Before any bid, the lore shows Current Bid $0 next to the buy-now price.
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0) |  | Bundle of 2x Items: |  * Diamond Sword"
                + " |  * 64x Cobblestone"), out);
        assertTrue(out.contains("Starting Bid: $100 | Bid Increment: $10 | Current Bid: $0 | Buy Now for $500"
                + " | Seller: alice | Auction Ending in 5m |"), out);
    }

    // Package menu: items taken back, at most 5, unsellable ones refused, an empty package not confirmed,
    // cancel and close give the items back; 30 minutes only with enchantments.max.20
    @Test
    void packageMenuRules() {
        // The held Note paper is kept out of the package, so it starts empty. Slot 42 shows a gray
        // pane here because alice lacks enchantments.max.20.
        String out = run("join alice", "give alice PAPER name=Note", "give alice DIRT", "give alice STONE",
                "give alice COBBLESTONE", "give alice DIAMOND", "give alice GOLD_INGOT", "give alice IRON_INGOT",
                "give alice PAPER nbt=moneyNote:5000", "alice /ah startbid 100 10", "alice look");
        assertFalse(out.contains("0: Note"), out);
        assertTrue(out.contains("42:   x1 (STAINED_GLASS_PANE:7)"), out);
        // Trace of the clicks: 45 on an empty package is refused. Dirt, stone, cobblestone,
        // diamond and gold (82 to 86) make five items. Iron (87) hits the limit, and the money
        // note (88) is unsellable. Clicking slot 0 returns the dirt to slot 82, leaving four items
        // in menu slots 0 to 3.
        out = run("alice click 45", "wait 600", "alice click 89", "wait 600", "alice click 82", "wait 600",
                "alice click 83", "wait 600", "alice click 84", "wait 600", "alice click 85", "wait 600",
                "alice click 86", "wait 600", "alice click 87", "wait 600", "alice click 88", "wait 600", "alice click 0",
                "alice look", "alice inv");
        assertTrue(out.contains("[alice] (!) You must provide at least 1 item to auction!"), out);
        assertTrue(out.contains("[alice] You cannot sell this item."), out);
        assertTrue(out.contains("[alice] You can only sell up to 5 items in a single Auction Package!"), out);
        assertTrue(out.contains("0: Stone x1 (STONE:0)\n1: Cobblestone x1 (COBBLESTONE:0)\n2: Diamond x1 (DIAMOND:0)\n"
                + "3: Gold Ingot x1 (GOLD_INGOT:0)\n36:"), out);
        assertTrue(out.contains("82: Dirt x1 (DIRT:0)"), out);
        // Cancelling with slot 50 returns the four packaged items, and dirt and iron are still in
        // the inventory, so all six show.
        out = run("wait 600", "alice click 50", "tick 1", "alice inv");
        assertTrue(out.contains("[alice] Auction bid CANCELLED\n[alice] Your items have been returned to you."), out);
        for (String item : new String[]{"Dirt", "Stone", "Cobblestone", "Diamond", "Gold Ingot", "Iron Ingot"}) {
            assertTrue(out.contains(": " + item + " x1"), out);
        }
        // Closing the first package menu gives the held sword back. The second run clicks 42 and
        // starts a 30-minute auction, which carol's enchantments.max.20 allows.
        out = run("join carol enchantments.max.20", "give carol DIAMOND_SWORD", "carol /ah startbid 100 10", "carol close",
                "carol inv", "carol /ah startbid 100 10", "wait 600", "carol click 42", "wait 600", "carol click 45",
                "carol look");
        assertTrue(out.contains("[carol] Auction bid CANCELLED\n[carol] Your items have been returned to you."), out);
        assertTrue(out.contains("36: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
        assertTrue(out.contains("| Seller: carol | Auction Ending in 30m |"), out);
    }

    // handleStartBid's refusals (usage through the alias hand) open no menu; 3 running auctions, then items
    // waiting in /ah collect, refuse a 4th
    @Test
    void startBidRefusals() {
        // "hand" with one argument prints the startbid usage. A start of 0 fails, and so does an
        // increment of 4. An increment of 250001 is above the $250,000 cap. A buyout of 100 is not
        // above the start of 100, and "lots" fails the same buyout check.
        String out = run("join alice", "give alice DIRT", "alice /ah hand 100", "alice /ah startbid 0 10",
                "alice /ah startbid 100 4", "alice /ah startbid 100 250001", "alice /ah startbid 100 10 100",
                "alice /ah startbid 100 10 lots");
        assertFalse(out.contains("opens"), out);
        assertTrue(out.contains("[alice] Invalid usage: /ah startbid <startPrice> <incrementPrice> [buyoutPrice]"), out);
        assertTrue(out.contains("[alice] (!) You must enter a valid starting bid price!"), out);
        assertTrue(out.contains("[alice] You must enter a valid bid increment amount!"), out);
        assertTrue(out.contains("[alice] You cannot have an increment price more than $250,000"), out);
        // The number of occurrences is the number of pieces minus one. This only works because the
        // transcript ends in a newline, so split never drops a trailing empty piece after the last
        // match.
        assertEquals(2, out.split("You must enter a valid buyout price greater than the starting bid!").length - 1, out);
        // Three package auctions use fresh held dirt, a 1k start and the largest allowed
        // increment, 250000.
        for (int i = 0; i < 3; i++) {
            run("give alice DIRT", "alice /ah startbid 1k 250000", "wait 600", "alice click 39", "wait 600",
                    "alice click 45", "alice close");
        }
        out = run("alice /ah startbid 100 10");
        // The whole transcript is the single refusal, so no menu opened.
        assertEquals("> alice /ah startbid 100 10\n[alice] You can only have 3 Bid Auctions running at a time!\n", out);
        // 6100 ticks run past the 5-minute auctions (5 × 60 × 20 = 6000 ticks). Their items then
        // wait in /ah collect, which blocks a new startbid.
        out = run("tick 6100", "alice /ah startbid 100 10");
        assertTrue(out.endsWith("[alice] You have items awaiting collection in your /ah collect!\n"), out);
    }
}

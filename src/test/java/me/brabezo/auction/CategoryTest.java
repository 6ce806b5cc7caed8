/*
 * Drives the category menus and the per-player toggles through console lines, then checks both the
 * printed menus and the listings and expired tables. Each test lists items as alice, opens /ah as
 * another player and clicks slot 51 into 'Auction Categories'. From there, clicks lead into
 * sub-categories or 'Category Items', whose click buys or cancels. Tables start empty for each
 * test, so every row count equals what that test itself listed, bought or cancelled.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CategoryTest extends AuctionTest {

    /**
     * A book whose nbt values make it a Lifesteal enchant book of tier ELITE; it is listed twice
     * so that tier gets a sub-category of two listings.
     */
    private static final String ELITE = "BOOK nbt=enchantBook.enchant:Lifesteal nbt=enchantBook.tier:ELITE";

    // Slot 51 groups listings by name with count and lowest price; "Category Items" sells the cheapest
    @Test
    void categoriesGroupByNameAndBuy() throws Exception {
        // alice joins with auction.limit.8 because she holds three listings at once, and
        // togglesafety comes before the sells so each /ah sell lists at once without a confirm
        // menu.
        run("join alice auction.limit.8", "money alice 5000", "alice /ah togglesafety", "give alice DIRT",
                "alice /ah sell 50", "give alice DIRT", "alice /ah sell 30", "give alice COBBLESTONE", "alice /ah sell 20");
        String out = run("join bob", "money bob 1000", "bob /ah", "bob click 51", "tick 2", "bob look");
        assertTrue(out.contains("[bob] opens 'Auction Categories'"), out);
        // Both dirt listings fold into one entry: Listings counts the two of them, and Lowest
        // Price takes $30 over $50.
        assertTrue(out.contains("0: Dirt x1 (DIRT:0) |  | Listings: 2 |  Lowest Price: $30"), out);
        // Cobblestone has a single listing, so its entry carries the buy lore itself instead of a
        // count and a lowest price.
        assertTrue(out.contains("1: Cobblestone x1 (COBBLESTONE:0) |  | ------------------------- | Click item to buy!"), out);
        out = run("bob click 0", "bob look");
        assertTrue(out.contains("[bob] opens 'Category Items'"), out);
        // Category Items puts the two dirt listings cheapest first, so the next click 0 buys the
        // $30 one and not the $50 one.
        assertTrue(out.contains("0: Dirt x1 (DIRT:0) |  | ------------------------- | Click item to buy! |  | Price: $30"), out);
        assertTrue(out.contains("1: Dirt x1 (DIRT:0) |  | ------------------------- | Click item to buy! |  | Price: $50"), out);
        // The first click opens the purchase confirm menu and the second confirms it; bob's $1000
        // less $30 leaves 970.
        out = run("wait 1000", "bob click 0", "tick 2", "wait 400", "bob click 0", "money bob", "bob inv");
        assertTrue(out.contains("[bob] opens 'Purchase Item: Are You Sure?'"), out);
        assertTrue(out.contains("[money] bob 970"), out);
        assertTrue(out.contains(": Dirt x1 (DIRT:0)"), out);
        // Three listings less the one bought leaves two rows.
        assertEquals("2", sql("SELECT COUNT(*) FROM listings"));
    }

    // Enchant books form a sub-category per tier, lowest tier first; a single listing shows as itself
    @Test
    void enchantBooksByTier() throws Exception {
        // Lists two ELITE Lifesteal books at $100 and $90 and one LEGENDARY Obsidian book at $500.
        run("join alice auction.limit.8", "money alice 5000", "alice /ah togglesafety", "give alice " + ELITE,
                "alice /ah sell 100", "give alice " + ELITE, "alice /ah sell 90",
                "give alice BOOK nbt=enchantBook.enchant:Obsidian nbt=enchantBook.tier:LEGENDARY", "alice /ah sell 500");
        String out = run("join bob", "bob /ah", "bob click 51", "tick 2", "bob look");
        // All three books fold into one Enchant Books entry with one sub-category per tier.
        assertTrue(out.contains("0: Enchant Books x1 (BOOK:0) |  | Sub Categories: 2"), out);
        out = run("bob click 0", "bob look");
        // ELITE, with two listings and a lowest price of $90, comes before LEGENDARY, whose only
        // listing shows as a plain Book at $500.
        assertTrue(out.contains("0: Elite Enchant Books x1 (BOOK:0) |  | Listings: 2 |  Lowest Price: $90"), out);
        assertTrue(out.contains("1: Book x1 (BOOK:0) |  | ------------------------- | Click item to buy! |  | Price: $500"), out);
        out = run("bob click 0", "bob look");
        assertTrue(out.contains("opens 'Category Items'") && out.contains("1: Book x1 (BOOK:0)"), out);
    }

    // In categories one's own listing can't be bought but shift-right-click cancels it; another's is bought
    @Test
    void ownAndOtherListingInCategories() throws Exception {
        run("join alice", "money alice 5000", "alice /ah togglesafety", "give alice DIRT", "alice /ah sell 50",
                "join bob", "money bob 5000", "bob /ah togglesafety", "give bob COBBLESTONE", "bob /ah sell 20");
        // Her own Dirt is in slot 0 and bob's Cobblestone in slot 1; a plain click on her own
        // listing is refused.
        String out = run("alice /ah", "alice click 51", "tick 2", "wait 1000", "alice click 0");
        assertTrue(out.contains("You cannot purchase your own item!"), out);
        out = run("alice click 0 SHIFT_RIGHT");
        assertTrue(out.contains("You have cancelled an auction listing"), out);
        // The cancel moves alice's row from listings to expired, so bob's listing is the one left.
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
        assertEquals("1", sql("SELECT COUNT(*) FROM expired"));
        // Shift-right on bob's listing, which alice doesn't own, opens the purchase confirm
        // instead of cancelling; nothing is confirmed, so listings stays at one.
        out = run("wait 200", "alice click 1 SHIFT_RIGHT", "tick 2");
        assertTrue(out.contains("[alice] opens 'Purchase Item: Are You Sure?'"), out);
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
    }

    // /ah help and /ah commands list the commands; extra arguments point to /ah help
    @Test
    void help() {
        String out = run("join alice", "alice /ah commands");
        assertTrue(out.contains("[alice] Auction House Commands"), out);
        assertTrue(out.contains("[alice] /ah sell <price>") && out.contains("[alice] /ah expired"), out);
        assertTrue(out.contains("[alice] /ah startbid <startingBid> <bidIncrement> [buyNowPrice]"), out);
        // Any argument after help gets the usage hint instead of the command list.
        out = run("alice /ah help me");
        assertTrue(out.contains("[alice] Use /ah help for help."), out);
    }

    // /ah toggleconfirm turns sell confirmation off, /ah togglesafety on again; each kept across a restart
    @Test
    void toggleSafetyKeptAcrossRestart() throws Exception {
        // The restart builds a new server on the same folder and tables, so OFF after it shows the
        // setting was saved.
        String out = run("join alice auction.limit.8", "money alice 5000", "alice /ah toggleconfirm");
        assertTrue(out.contains("Sell Confirmation: OFF"), out);
        restart();
        out = run("join alice auction.limit.8", "give alice DIRT", "alice /ah sell 10");
        assertTrue(out.contains("You have listed your Dirt"), out);
        assertFalse(out.contains("Confirm Auction"), out);
        // togglesafety flips the same setting back ON, so it toggles rather than only turning
        // confirmation off.
        out = run("alice /ah togglesafety");
        assertTrue(out.contains("Sell Confirmation: ON"), out);
        restart();
        out = run("join alice auction.limit.8", "give alice DIRT", "alice /ah sell 10");
        assertTrue(out.contains("[alice] opens 'Confirm Auction'"), out);
        // The first sell after a restart listed at once and the second stopped at Confirm Auction,
        // so only one row exists.
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
    }
}

/*
 * Exercises fixed-price listings from start to finish. Each test passes scripted player and server
 * commands to run, which returns the echoed transcript. The test then checks that transcript and
 * rows read back with sql from the listings and expired tables. Some tests write rows straight
 * into the database, or edit config.yml through dataFile, and then call restart so the plug-in
 * picks the change up. Scripts that send /ah togglesafety list at once on /ah sell, while the
 * others must click slot 0 in 'Confirm Auction' first.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

// The auction menu, listing an item with /ah sell and buying it
class ListingTest extends AuctionTest {

    /**
     * Refusals use this plain form without the "(!)" prefix. It is checked against each forbidden
     * item in turn.
     */
    private static final String REFUSED = "[alice] You cannot sell this item.";

    // 45 listings a page, newest first, next and previous page; the NPC Auctioneer opens the menu
    @Test
    void auctionMenuShowsNewestFirstByPage() throws Exception {
        // Alice has toggled safety, so /ah sell 1 creates a row with no confirm step. Its item and
        // seller columns are then read back so that hand-made rows later reuse a valid serialized
        // item.
        run("join alice op", "money alice 10", "give alice DIRT", "alice /ah togglesafety", "alice /ah sell 1");
        String item = sql("SELECT item FROM listings");
        String seller = sql("SELECT listed_by FROM listings");
        // the previous page once all listings are gone
        String out = run("join bob", "bob /ah", "alice /ah listed", "alice click 0", "wait 400", "bob click 48");
        assertFalse(out.contains("Could not pass event"), out);
        sql("DELETE FROM listings");
        // The end time is one day ahead (86400000 ms), and each row adds i so no two rows share an
        // end time.
        long end = System.currentTimeMillis() + 86400000L;
        // There are 46 rows priced 1 to 46, one more than a 45-slot page. Newest first, page one
        // holds $46 down to $2 in slots 0 to 44, and page two holds only $1. Columns are id,
        // seller, item, price, end.
        for (int i = 1; i <= 46; i++) {
            sql("INSERT INTO listings VALUES ('" + UUID.randomUUID() + "', '" + seller + "', '" + item + "', " + i
                    + ", " + (end + i) + ")");
        }
        // The plug-in must reload to see rows written behind its back.
        restart();
        out = run("join bob", "npc Auctioneer", "bob interact Auctioneer", "bob look");
        assertTrue(out.contains("[bob] opens 'Auction House'"), out);
        assertTrue(out.contains("0: Dirt x1 (DIRT:0) |  | ------------------------- | Click item to buy! |  | Price: $46 |"), out);
        assertTrue(out.contains("44: Dirt x1 (DIRT:0) |  | ------------------------- | Click item to buy! |  | Price: $2 |"), out);
        // Slot 50 is next page. Page two holds the single $1 row in slot 0, so slot 1 must be
        // empty.
        out = run("bob click 50", "bob look");
        assertTrue(out.contains("0: Dirt x1 (DIRT:0) |  | ------------------------- | Click item to buy! |  | Price: $1 |"), out);
        assertFalse(out.contains("1: Dirt"), out);
        // Slot 48 goes back, and page one starts again at $46.
        out = run("wait 400", "bob click 48", "bob look");
        assertTrue(out.contains("Price: $46 |"), out);
    }

    // The held item is listed after "Confirm Auction", the fee taken; declining or closing gives it back
    @Test
    void sellListsHeldItemAfterConfirmation() throws Exception {
        // The fee is 1.5% of 1000, so $15, leaving 5000 - 15 = 4985. Alice switches to hotbar slot
        // 1 and tries to drop while the confirm menu is open. The sword in slot 4 is still what
        // gets listed, and no drop appears in the transcript.
        String out = run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "give alice DIRT", "alice /ah sell 1000",
                "hold alice 1", "alice drop", "alice look", "alice click 0", "tick 2", "money alice", "alice inv");
        assertTrue(out.contains("LISTING FEE: $15 (1.5%)"), out);
        assertFalse(out.contains("[drop]"), out);
        assertTrue(out.contains("4: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
        assertTrue(out.contains("[alice] (!) You have listed your Diamond Sword on the auction house for $1000.0!"), out);
        assertTrue(out.contains("[money] alice 4985"), out);
        // Only the text after the inventory echo is searched, because earlier menu lines name the
        // sword too.
        assertFalse(out.substring(out.indexOf("> alice inv")).contains("DIAMOND_SWORD"), out);
        assertEquals("1000", sql("SELECT price FROM listings"));

        // Bob declines with slot 5, then closes a second confirm menu. Both give the ingot back
        // with no fee (still 5000), and only alice's row exists.
        out = run("join bob op", "money bob 5000", "give bob GOLD_INGOT", "bob /ah sell 10", "bob click 5", "tick 2",
                "bob /ah sell 10", "bob close", "bob inv", "money bob");
        assertTrue(out.contains("[bob] (!) You have cancelled your auction."), out);
        assertTrue(out.contains("36: Gold Ingot x1 (GOLD_INGOT:0)"), out);
        assertTrue(out.contains("[money] bob 5000"), out);
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));

        // a fee that can no longer be paid at confirming gives the item back
        out = run("bob /ah sell 10", "money bob 0", "bob click 0", "tick 2", "bob inv");
        assertTrue(out.contains("[bob] (!) You can no longer afford the fee of $0.05"), out);
        assertTrue(out.contains("36: Gold Ingot x1 (GOLD_INGOT:0)"), out);
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
    }

    // handleAuctionSell's refusals; a coloured name on a protected material is allowed
    @Test
    void sellRefusesForbiddenItems() throws Exception {
        // Nothing is held yet, so the hand check comes first.
        String out = run("join alice op", "money alice 5000", "alice /ah sell 10");
        assertTrue(out.contains("[alice] (!) Equip the item you want to sell in your hand."), out);
        // Each entry is refused with the same message. PAPER with an uncoloured name is refused,
        // while a colour-coded name on PAPER passes (see the &aFancy case below).
        String[] refused = {"STAINED_GLASS_PANE", "PAPER nbt=moneyNote:5000", "POTION 1 8206", "PAPER name=Plain",
                "DIAMOND_PICKAXE ench=DIG_SPEED:6"};
        // Items land in successive hotbar slots, so the array index is also the slot to hold.
        // Slots 5 and 6 are used next.
        for (int slot = 0; slot < refused.length; slot++) {
            out = run("give alice " + refused[slot], "hold alice " + slot, "alice /ah sell 10");
            assertTrue(out.contains(REFUSED), refused[slot] + "\n" + out);
        }
        // An item with a conaxData.expiration tag gets its own expired-item message rather than
        // REFUSED.
        out = run("give alice DIRT nbt=conaxData.expiration:1000", "hold alice 5", "alice /ah sell 10");
        assertTrue(out.contains("[alice] (!) You cannot sell expired items!"), out);
        out = run("give alice PAPER name=&aFancy", "hold alice 6", "alice /ah sell 10");
        assertTrue(out.contains("[alice] opens 'Confirm Auction'"), out);
        // The Fancy paper only reached 'Confirm Auction' and was never confirmed, so no row
        // exists.
        assertNull(sql("SELECT id FROM listings"));
    }

    // Price forms and the sell fee: by rank, at most 1,000,000, none without auction.sellFee; invalid prices
    @Test
    void sellPricesAndFees() throws Exception {
        // A price of 100000 at 1.5% gives a fee of $1,500, above alice's $1000.
        String out = run("join alice", "money alice 1000", "give alice DIRT", "alice /ah sell 100000");
        assertTrue(out.contains("[alice] (!) You cannot afford the sell fee of $1,500"), out);
        // "abc" does not parse. 999,999,999,999 is above the $99,999,999,999 cap. "1.5k" parses to
        // 1500 and is confirmed, costing a fee of 1500 × 1.5% = $22.5.
        out = run("alice /ah sell abc", "alice /ah sell 999999999999", "alice /ah sell 1.5k", "alice click 0");
        assertTrue(out.contains("[alice] That is not a valid price."), out);
        assertTrue(out.contains("[alice] You can only list something for a max of $99,999,999,999."), out);
        assertTrue(out.contains("for $1500.0!"), out);
        assertTrue(out.contains("[alice] (AH Fee) - $22.5"), out);
        // Bob is op at 0.5%. 2m costs $10,000, and 300m would cost $1,500,000 but is capped at
        // $1,000,000. Alice's row plus bob's two make 3.
        out = run("join bob op", "money bob 100000000", "bob /ah togglesafety", "give bob DIRT", "give bob DIRT",
                "bob /ah sell 2m", "hold bob 1", "bob /ah sell 300m");
        assertTrue(out.contains("[bob] (AH Fee) - $10,000"), out);
        assertTrue(out.contains("[bob] (AH Fee) - $1,000,000"), out);
        assertEquals("3", sql("SELECT COUNT(*) FROM listings"));

        // The edit is a plain text replace on exact "key: value" strings. If the default config
        // spelled them otherwise, nothing would change and the assertions after restart would
        // fail.
        Path config = dataFile("config.yml");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        Files.write(config, text.replace("sellFee: true", "sellFee: false")
                .replace("preventCreativeSale: false", "preventCreativeSale: true").getBytes(StandardCharsets.UTF_8));
        restart();
        // Carol has no money and no togglesafety, so she still confirms with slot 0. With sellFee
        // off she lists at balance 0 and no fee line appears.
        out = run("join carol op", "give carol DIRT", "gamemode carol creative", "carol /ah sell 10",
                "gamemode carol survival", "carol /ah sell 10", "carol click 0", "money carol");
        assertTrue(out.contains("[carol] You cannot sell items while in creative."), out);
        assertTrue(out.contains("[carol] (!) You have listed your Dirt"), out);
        assertFalse(out.contains("AH Fee"), out);
        assertTrue(out.contains("[money] carol 0"), out);
    }

    // Listing limits by auction.limit.N (ops unlimited), and a full collection bin
    @Test
    void sellLimits() throws Exception {
        // Bob has no limit node and stops at 1 listing. Carol's auction.limit.2 allows 2, so the
        // table ends with 1 + 2 = 3 rows.
        String out = run("join bob", "join carol auction.limit.2", "money bob 100", "money carol 100",
                "bob /ah togglesafety", "carol /ah togglesafety", "give bob DIRT", "give bob DIRT", "bob /ah sell 1", "hold bob 1", "bob /ah sell 1");
        assertTrue(out.contains("[bob] You cannot list more than 1 item(s) at once."), out);
        out = run("give carol DIRT", "give carol DIRT", "give carol DIRT", "carol /ah sell 1", "hold carol 1",
                "carol /ah sell 1", "hold carol 2", "carol /ah sell 1");
        assertTrue(out.contains("[carol] You cannot list more than 2 item(s) at once."), out);
        assertEquals("3", sql("SELECT COUNT(*) FROM listings"));

        String item = sql("SELECT item FROM listings LIMIT 1");
        // This is the offline-mode UUID Bukkit derives from "OfflinePlayer:" plus the name, so the
        // rows belong to alice before she has joined.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes(StandardCharsets.UTF_8));
        // Six unclaimed rows with an end time an hour ahead are enough to fill her collection bin.
        for (int i = 0; i < 6; i++) {
            sql("INSERT INTO expired VALUES ('" + UUID.randomUUID() + "', '" + alice + "', '" + item + "', "
                    + (System.currentTimeMillis() + 3600000L) + ")");
        }
        // Alice is op, so the listing limit does not apply and the bin check is what refuses her.
        out = run("join alice op", "money alice 100", "give alice DIRT", "alice /ah sell 1");
        assertTrue(out.contains("[alice] You have too many items in your Collection Bin."), out);
    }

    // Buying asks "Purchase Item: Are You Sure?"; the buyer pays, the seller is paid, the row goes
    @Test
    void buyListing() throws Exception {
        run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah togglesafety", "alice /ah sell 1000");
        // In the script, bob's first click 0 opens the purchase confirm and slot 5 backs out to
        // 'Auction House'. Click 0 opens the confirm again, and the last click 0 buys. Alice ends
        // with 4985 + 1000 = 5985, and bob with 2000 - 1000 = 1000.
        String out = run("join bob", "money bob 2000", "bob /ah", "bob click 0", "tick 2", "bob look", "wait 400",
                "bob click 5", "wait 400", "bob click 0", "tick 2", "wait 400", "bob click 0", "money alice",
                "money bob", "bob inv");
        assertTrue(out.contains("'Purchase Item: Are You Sure?'"), out);
        assertTrue(out.contains("4: Diamond Sword x1 (DIAMOND_SWORD:0)"), out);
        assertTrue(out.contains("[bob] closes 'Purchase Item: Are You Sure?'\n[bob] opens 'Auction House'"), out);
        assertTrue(out.contains("[alice] bob has purchased your listing of Diamond Sword!"), out);
        assertTrue(out.contains("[money] alice 5985"), out);
        assertTrue(out.contains("[money] bob 1000"), out);
        // The sword is looked for only in bob's inventory listing, because the menu lines above
        // also show it.
        assertTrue(out.contains(": Diamond Sword x1 (DIAMOND_SWORD:0)"), out.substring(out.indexOf("> bob inv")));
        assertNull(sql("SELECT id FROM listings"));
    }

    // Buying refused: own listing, can't afford, no inventory space, gone before confirming
    @Test
    void buyRefusals() throws Exception {
        // A seller clicking her own listing sees a pane message in slot 0 instead of a purchase
        // prompt.
        String out = run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah togglesafety",
                "alice /ah sell 1000", "alice /ah", "alice click 0", "alice look");
        assertTrue(out.contains("0: To cancel your auction, click the diamond. x1 (STAINED_GLASS_PANE:14)"), out);
        // $999 is $1 short of the $1000 price.
        out = run("join bob", "money bob 999", "bob /ah", "bob click 0", "bob look");
        assertTrue(out.contains("0: You cannot afford this item. x1 (STAINED_GLASS_PANE:14)"), out);
        // 36 full stacks of dirt fill every storage and hotbar slot, and money is topped up next,
        // so only space fails.
        for (int i = 0; i < 36; i++) {
            run("give bob DIRT 64");
        }
        out = run("money bob 5000", "tick 20", "wait 400", "bob click 0", "bob look");
        assertTrue(out.contains("0: You do not have enough inventory space! x1 (STAINED_GLASS_PANE:14)"), out);
        // Carol opens the purchase confirm, then alice cancels the listing before carol clicks.
        // Carol must keep her $5000 and get no sword.
        out = run("join carol", "money carol 5000", "carol /ah", "carol click 0", "tick 2", "alice close", "wait 400",
                "alice /ah listed", "alice click 0", "wait 400", "carol click 0");
        assertTrue(out.contains("[carol] opens 'Purchase Item: Are You Sure?'"), out);
        out = run("money carol", "carol inv");
        assertTrue(out.contains("[money] carol 5000"), out);
        assertFalse(out.contains("DIAMOND_SWORD"), out);
    }
}

/*
 * Covers the collection bin that takes cancelled and expired listings. /ah listed, an admin's
 * shift-right-click and a timer move rows from listings to expired, and /ah expired claims them
 * back into the inventory. Rows leave expired when they are claimed or when they pass their
 * deletion time. Tests check both the console output and the row counts, and edit end_time and
 * expire_time in SQL to put rows past their time before ticks run the timers.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CollectionBinTest extends AuctionTest {

    // Lines that put one item per material on sale and cancel them all into alice's collection bin
    private static String[] listAndCancel(String... materials) {
        // Four fixed lines (join, money, togglesafety, /ah listed) plus four per material: give
        // and sell, then a wait and a click for the cancel. Three materials give 3*4+4=16 lines.
        String[] lines = new String[materials.length * 4 + 4];
        int i = 0;
        lines[i++] = "join alice auction.limit.8";
        lines[i++] = "money alice 5000";
        // With sell confirmation off, each /ah sell lists at once without a menu.
        lines[i++] = "alice /ah togglesafety";
        for (String material : materials) {
            lines[i++] = "give alice " + material;
            lines[i++] = "alice /ah sell 100";
        }
        lines[i++] = "alice /ah listed";
        for (String material : materials) {
            lines[i++] = "wait 400";
            // Always slot 0: each cancel removes the listing there, and the next test in turn
            // finds every one cancelled.
            lines[i++] = "alice click 0";
        }
        return lines;
    }

    // /ah listed shows the listing; clicking it cancels it into the collection bin; back opens /ah
    @Test
    void listedCancelsIntoCollectionBin() throws Exception {
        // /ah selling opens the same 'Your Current Listings' menu that /ah listed does.
        String out = run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah togglesafety",
                "alice /ah sell 1000", "alice /ah selling", "alice look");
        assertTrue(out.contains("opens 'Your Current Listings'"), out);
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0) | ------------------------- | Click item to cancel"), out);
        out = run("alice click 0", "alice look");
        assertTrue(out.contains("You have cancelled an auction listing"), out);
        assertFalse(out.contains("0: Diamond Sword"), out);
        assertEquals("0", sql("SELECT COUNT(*) FROM listings"));
        assertEquals("1", sql("SELECT COUNT(*) FROM expired"));
        // Slot 45 goes back to the Auction House menu; /ah expired then shows the cancelled sword
        // with claim lore.
        out = run("wait 400", "alice click 45", "alice close", "alice /ah expired", "alice look");
        assertTrue(out.contains("opens 'Auction House'"), out);
        assertTrue(out.contains("0: Diamond Sword x1 (DIAMOND_SWORD:0) | ------------------------- | Click here to claim"), out);
    }

    // A listing bought while the seller looks at /ah listed can no longer be cancelled (no second copy)
    @Test
    void listedRefusesListingSoldMeanwhile() throws Exception {
        // bob buys alice's only listing while her listed menu is still open, so her click on slot
        // 0 afterwards finds it gone and adds nothing to expired.
        String out = run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah togglesafety",
                "alice /ah sell 1000", "alice /ah listed", "join bob", "money bob 2000", "bob /ah", "bob click 0",
                "tick 2", "wait 400", "bob click 0", "alice click 0", "alice look");
        assertTrue(out.contains("[alice] bob has purchased your listing"), out);
        assertTrue(out.contains("0: This item is no longer available."), out);
        assertEquals("0", sql("SELECT COUNT(*) FROM expired"));
    }

    // /ah ex claims one item, then Claim All the rest; back opens /ah
    @Test
    void expiredClaimsOneAndAll() throws Exception {
        // Three cancels leave three rows in expired, and claiming one takes that to two.
        run(listAndCancel("DIAMOND_SWORD", "GOLD_SWORD", "IRON_SWORD"));
        String out = run("alice close", "alice /ah ex", "wait 400", "alice click 0", "alice look");
        assertTrue(out.contains("opens 'Cancelled / Expired Listings'"), out);
        assertEquals("2", sql("SELECT COUNT(*) FROM expired"));
        // Slot 49 is Claim All: it takes the other two, leaving the menu empty and no rows in
        // expired.
        out = run("wait 400", "alice click 49", "alice look", "alice inv");
        assertTrue(out.contains("You have claimed 2"), out);
        assertFalse(out.contains("\n0: "), out);
        assertTrue(out.contains("Diamond Sword") && out.contains("Gold Sword") && out.contains("Iron Sword"), out);
        assertEquals("0", sql("SELECT COUNT(*) FROM expired"));
        out = run("wait 400", "alice click 45");
        assertTrue(out.contains("opens 'Auction House'"), out);
    }

    // With a full inventory neither claim takes anything; with one free slot Claim All takes one item
    @Test
    void claimNeedsInventorySpace() throws Exception {
        run(listAndCancel("DIAMOND_SWORD", "GOLD_SWORD"));
        // Thirty-six dirt fill every main inventory slot, so neither a single claim nor Claim All
        // has room.
        for (int i = 0; i < 36; i++) {
            run("give alice DIRT");
        }
        String out = run("alice close", "alice /ah expired", "wait 400", "alice click 0", "wait 400",
                "alice click 49", "alice look");
        assertTrue(out.contains("0: You do not have enough inventory space!"), out);
        assertTrue(out.contains("49: You do not have enough inventory space!"), out);
        assertEquals("2", sql("SELECT COUNT(*) FROM expired"));
        // Dropping frees one slot: Claim All takes one sword, reports the other doesn't fit, and
        // leaves one row.
        out = run("alice close", "alice drop", "alice /ah expired", "wait 400", "alice click 49");
        assertTrue(out.contains("You don't have enough inventory space."), out);
        assertTrue(out.contains("You have claimed 1"), out);
        assertEquals("1", sql("SELECT COUNT(*) FROM expired"));
    }

    // 45 items a page; an item past its deletion time is deleted, not shown; the warning within 15 minutes
    @Test
    void expiredPagesDeletionAndWarning() throws Exception {
        run(listAndCancel("DIAMOND_SWORD"));
        run("alice close", "quit alice");
        // UNIX_TIMESTAMP()*1000 is now in milliseconds; adding 600000 ms puts every row's deletion
        // ten minutes ahead.
        sql("UPDATE expired SET expire_time=UNIX_TIMESTAMP()*1000+600000");
        // Each insert copies every row under a fresh UUID, doubling the count: six passes turn 1
        // row into 64.
        for (int i = 0; i < 6; i++) {
            sql("INSERT INTO expired SELECT UUID(), player, item, expire_time FROM expired");
        }
        // One row's deletion time is long past, so opening /ah expired deletes it instead of
        // showing it: 63 remain, 45 on page 1 and 18 (slots 0 to 17) on page 2.
        sql("UPDATE expired SET expire_time=1000 LIMIT 1");
        String out = run("join alice", "alice /ah expired", "alice look");
        assertTrue(out.contains("44: Diamond Sword"), out);
        out = run("wait 400", "alice click 50", "alice look");
        assertTrue(out.contains("17: Diamond Sword") && !out.contains("18: Diamond Sword"), out);
        assertEquals("63", sql("SELECT COUNT(*) FROM expired"));
        // Nothing through tick 4799; the 4800th tick runs the check, which finds the items within
        // 15 minutes of deletion.
        out = run("tick 4799");
        assertFalse(out.contains("going to be deleted"), out);
        out = run("tick 1");
        assertTrue(out.contains("[alice] (!) You have item(s) in your /ah expired that are going to be deleted in 9m"), out);
    }

    // Every 5 s the listing nearest its end expires into the bin; a joining owner loads it; the purge of
    // rows past deletion; leaving drops them from memory
    @Test
    void expiryAndLoading() throws Exception {
        run("join alice auction.limit.8", "money alice 5000", "alice /ah togglesafety", "give alice DIAMOND_SWORD",
                "alice /ah sell 100", "give alice GOLD_SWORD", "alice /ah sell 200", "give alice IRON_SWORD",
                "alice /ah sell 300");
        // Both end times lie long past, the iron sword's earliest; each expiry pass takes only the
        // single listing nearest its end.
        sql("UPDATE listings SET end_time=2000 WHERE price=100");
        sql("UPDATE listings SET end_time=1000 WHERE price=300");
        restart();
        // The pass runs on the 100th tick, the 5 s of the test's comment: iron first, diamond
        // after 200 more ticks, gold not at all.
        String out = run("tick 99");
        assertFalse(out.contains("Expiring"), out);
        out = run("tick 1");
        assertTrue(out.contains("Expiring auction") && out.contains("IRON_SWORD"), out);
        assertEquals("2", sql("SELECT COUNT(*) FROM listings"));
        out = run("tick 200");
        assertTrue(out.contains("DIAMOND_SWORD") && !out.contains("GOLD_SWORD"), out);
        assertEquals("2", sql("SELECT COUNT(*) FROM expired"));
        out = run("join alice", "alice /ah expired", "alice look");
        assertTrue(out.contains("Iron Sword x1") && out.contains("Diamond Sword x1"), out);
        // With every row past its deletion time, the purge within the next 3600 ticks empties the
        // table.
        sql("UPDATE expired SET expire_time=1000");
        run("tick 3600");
        assertEquals("0", sql("SELECT COUNT(*) FROM expired"));
        // Quitting drops alice's loaded bin from memory, and rejoining loads it from the now empty
        // table, so no sword is shown.
        out = run("alice close", "quit alice", "join alice", "alice /ah expired", "alice look");
        assertFalse(out.contains("Sword"), out);
    }

    // Shift-right-click removes a listing into the owner's bin only with auction.admin.expire
    @Test
    void adminRemoval() throws Exception {
        String out = run("join alice", "money alice 5000", "give alice DIAMOND_SWORD", "alice /ah togglesafety",
                "alice /ah sell 1000", "join carol", "carol /ah", "carol click 0 SHIFT_RIGHT");
        // carol lacks auction.admin.expire, so her shift-right removes nothing.
        assertFalse(out.contains("Listing removed"), out);
        assertEquals("1", sql("SELECT COUNT(*) FROM listings"));
        // bob has auction.admin.expire, so the same click moves alice's listing into her bin.
        out = run("join bob auction.admin.expire", "bob /ah", "bob click 0 SHIFT_RIGHT", "bob look");
        assertTrue(out.contains("[bob] (!) Listing removed."), out);
        assertFalse(out.contains("0: Diamond Sword"), out);
        assertEquals("0", sql("SELECT COUNT(*) FROM listings"));
        assertEquals("1", sql("SELECT COUNT(*) FROM expired"));
        out = run("alice /ah expired", "alice look");
        assertTrue(out.contains("0: Diamond Sword x1"), out);
    }
}

/*
 * Covers bids typed in chat: a middle-click on a listing in Active Bids asks for an amount, and
 * BidListener checks it before any confirm menu opens. Amounts may carry k or m suffixes, and
 * typing the buy-now price buys the auction outright.
 */
package me.brabezo.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChatBidTest extends BidTest {

    // Middle-click: a bid typed in chat ("1.5k") is confirmed and placed; typing the buy-now amount ("5k")
    // buys it, refunding the highest bidder and paying the seller
    @Test
    void chatBidsInKAmountsAndBuyNow() {
        // Starting bid $1000, increment $100, buy now $5000.
        auction("1000 100 5000");
        // 1.5k reads as 1500, so bob pays 5000-1500=3500. carl's 5k equals the buy-now price: carl
        // pays 6000-5000=1000, bob's 1500 comes back and alice ends with 5000+5000=10000.
        String out = run("join carl", "money carl 6000", "bob /bids", "bob click 0 MIDDLE", "bob say 1.5k", "tick 1",
                "bob click 0", "money bob", "carl /bids", "carl click 0 MIDDLE", "carl say 5k", "tick 1", "carl click 0",
                "money carl", "money bob", "money alice", "alice /bids", "alice look");
        assertTrue(out.contains("[bob] (!) Please enter a custom bid amount OR enter '5,000' to Buy Now!"), out);
        assertTrue(out.contains("[bob] opens 'Confirm Bid Now'"), out);
        assertTrue(out.contains("[bob] (AH) You have placed the highest bid for $1,500!"), out);
        assertTrue(out.contains("[money] bob 3500"), out);
        assertTrue(out.contains("[carl] opens 'Confirm Purchase Now'"), out);
        assertTrue(out.contains("[alice] (AH) carl has purchased your 'Diamond Sword' for $5,000!"), out);
        assertTrue(out.contains("[money] carl 1000\n> money bob\n[money] bob 5000\n> money alice\n[money] alice 10000"),
                out);
        assertFalse(out.contains("Diamond Sword x1"), out);
    }

    // BidListener's refusals: not a number, not above 0, below the starting bid, can't afford ("2m"), not above
    // the current bid, below the increment; "cancel" ends the bid entry; gone auctions are refused
    @Test
    void chatBidRefusals() {
        auction("100 10 500");
        // carl's two clicks place $110 after his confirmation, so bob's 110 is not above the
        // current bid and 115 falls short of 110+10=120.
        String out = run("join carl", "money carl 5000", "bob /bids", "bob click 0 MIDDLE", "bob say hello", "tick 1",
                "bob say 0", "tick 1", "bob say 50", "tick 1", "bob say 2m", "tick 1",
                "carl /bids", "carl click 0", "carl click 0",
                "bob say 110", "tick 1", "bob say 115", "tick 1", "bob say cancel", "tick 1", "bob say 200", "tick 1",
                "bob /bids", "bob click 0 MIDDLE", "carl click 0 SHIFT_LEFT", "carl click 0", "bob say 200", "tick 1",
                "money bob");
        // Both "hello" and "0" give this message, hence the count of two.
        assertEquals(2, count(out, "[bob] You must enter a valid bid!"), out);
        assertTrue(out.contains("[bob] You must bid atleast the starting bid amount!"), out);
        assertTrue(out.contains("[bob] You cannot afford that bid!\n[bob] Current Balance: $5,000"), out);
        assertTrue(out.contains("[bob] Your bid must be higher than the current bid!\n[bob] Current Bid: $110"), out);
        assertTrue(out.contains("[bob] Required Bid: $120"), out);
        assertTrue(out.contains("[bob] Auction bid cancelled!"), out);
        // After cancel, bob's 200 is no longer taken as a bid and reaches alice as plain chat.
        assertTrue(out.contains("[alice] <bob> 200"), out);
        // carl's buy-now ends the auction while bob is still typing, so bob's 200 is refused.
        assertTrue(out.contains("[bob] Auction no longer valid!"), out);
        assertFalse(out.contains("[bob] opens 'Confirm"), out);
        // None of bob's typed amounts became a bid, so his balance is untouched.
        assertTrue(out.endsWith("[money] bob 5000\n"), out);
    }
}

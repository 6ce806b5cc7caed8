package me.brabezo.auction;

// Base of the bid tests: alice auctions her held diamond sword; bob has $5000 to bid with
abstract class BidTest extends AuctionTest {

    // "/ah startbid PRICES" by alice; the lines before her confirm add items or pick a duration
    protected String auction(String prices, String... beforeConfirm) {
        // run() with no lines returns "", so beforeConfirm may be empty.
        String out = run("join alice", "join bob", "money alice 5000", "money bob 5000", "give alice DIAMOND_SWORD",
                "give alice DIRT 3", "alice /ah startbid " + prices) + run(beforeConfirm);
        return out + run("wait 600", "alice click 45", "tick 2");
    }

    protected static int count(String out, String text) {
        // Quoted so "$" or "(" match literally; limit -1 counts a match at the very end: "a,b," on
        // "," gives 3 parts, 2 matches.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}

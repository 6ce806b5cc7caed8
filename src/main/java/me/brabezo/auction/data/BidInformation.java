/*
 * Plain holder of a player's name, a bid start value and a maximum bid, all set once in the
 * constructor and only read afterwards.
 */
package me.brabezo.auction.data;

public class BidInformation {

    private String playerName;
    private long bidStart;
    private long maxBid;

    public BidInformation(String playerName, long bidStart, long maxBid) {
        this.playerName = playerName;
        this.bidStart = bidStart;
        this.maxBid = maxBid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public long getBidStart() {
        return bidStart;
    }

    public long getMaxBid() {
        return maxBid;
    }
}

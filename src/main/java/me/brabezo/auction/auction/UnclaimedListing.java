/*
 * Holds an item that its seller still has to reclaim, keyed by id and tied to the seller's UUID,
 * together with an expire time in epoch milliseconds that isExpired compares to the current clock.
 */
package me.brabezo.auction.auction;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class UnclaimedListing {

    private UUID id;
    private UUID listedBy;
    private ItemStack item;
    private long expireTime;

    public UnclaimedListing(UUID id, UUID listedBy, ItemStack item, long expireTime) {
        this.id = id;
        this.listedBy = listedBy;
        this.item = item;
        this.expireTime = expireTime;
    }

    /**
     * Counts as expired from the exact millisecond the expire time is reached.
     */
    public boolean isExpired() {
        return expireTime <= System.currentTimeMillis();
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getListedBy() {
        return listedBy;
    }

    public void setListedBy(UUID listedBy) {
        this.listedBy = listedBy;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}

/*
 * Bukkit plugin entry point that brings the auction house up at startup and takes it down in a set
 * order. onEnable stores the static instance, looks up a Vault economy and opens the database,
 * disabling itself if that fails. It then loads listings, registers listeners, the command and the
 * warning task, expires old listings, loads bids and starts the bid timer. onDisable flags the
 * shutdown, stops bid processing, closes open auction menus, waits for this plugin's queued async
 * tasks, saves toggles and bids, then clears the instance and closes the database.
 */
package me.brabezo.auction;

import java.io.IOException;
import java.sql.SQLException;

import me.brabezo.auction.command.CommandHandler;
import me.brabezo.auction.controller.ConfirmMenu;
import me.brabezo.auction.controller.Controller;
import me.brabezo.auction.controller.Events;
import me.brabezo.auction.data.DataHandler;
import me.brabezo.auction.data.Database;
import me.brabezo.auction.data.SafetyToggle;
import me.brabezo.auction.menu.BidListener;
import me.brabezo.auction.menu.BidManager;
import me.brabezo.auction.menu.MenuController;
import me.brabezo.auction.tasks.ItemExpireWarnTask;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Auction extends JavaPlugin {

	/**
	 * Set in onEnable and cleared to null near the end of onDisable, so code running after
	 * shutdown sees null here.
	 */
	public static Auction plugin;

	public static Auction getPlugin(){
	    return plugin;
	}

	/**
	 * Stays null when no Economy provider is registered; onEnable ignores setupEconomy's result,
	 * so startup goes on without one.
	 */
	public static Economy economy = null;

	/**
	 * Set first thing in onDisable and reset in onEnable, so other code can tell that a shutdown
	 * is under way.
	 */
	public static boolean stoppingServer = false;

	private SafetyToggle toggles;
	
	private BidManager bidManager;

	@Override
	public void onEnable() {
        plugin = this;
        stoppingServer = false;

        setupEconomy();
        saveDefaultConfig();

        toggles = new SafetyToggle();

        // On failure the method returns before listeners, commands and bids are set up, leaving
        // bidManager null; that is why onDisable null-checks it. toggles is already created by
        // this point.
        if (!Database.openDatabaseConnection()) {
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // A SQLException is only printed, and startup continues with whatever listings were
        // loaded.
        try {
            DataHandler.loadListings();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        registration();
        // Expiry passes run only after listings are loaded and listeners registered.
        Controller.expireListings();
        Controller.expireOfflineUnclaimedListings();

        bidManager = new BidManager();
        // An IOException while loading bids is only printed; the bid timer below is started either
        // way.
        try {
            bidManager.loadBids(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bidManager.startBidTimer();
    }

	@Override
    public void onDisable() {
	    stoppingServer = true;

        if (bidManager != null) {
            // Bid processing is switched off before menus close and async tasks drain, so no new
            // bid work starts during shutdown.
            bidManager.setProccessAuctionHouse(false);
        }

        for (Player p : Bukkit.getOnlinePlayers()) {
            String invName = p.getOpenInventory().getTitle();

            // Menus are matched by exact title; an inventory with any other title stays open.
            if (invName.equals("Cancelled / Expired Listings")
                    || invName.equals("Auction House")
                    || invName.equals("Your Current Listings")) {
                p.closeInventory();
            }
        }

        // The loop ends as soon as no tasks remain, or after at most 21 sleeps: attempts is
        // checked at 0 through 20 before incrementing, so the wait is at most about 10.5 seconds.
        int attempts = 0;
        while (getPendingAsyncTasks() > 0 && attempts++ <= 20) {
            Bukkit.getLogger().info("(Auction) There are still " + getPendingAsyncTasks() + " pending SQL tasks, sleeping 500ms...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Toggles and bids are saved only after the wait, so pending async tasks get a chance to
        // finish first.
        if (toggles != null) {
            toggles.saveFile();
        }

        if (bidManager != null) {
            try {
                bidManager.saveBids(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The instance is cleared before the database connection is closed.
        plugin = null;
        Database.closeConnection();
    }

    /**
     * Counts this plugin's async tasks still held by the scheduler; sync tasks are skipped. It
     * compares against the static plugin field, so it only works before that field is cleared.
     */
    private int getPendingAsyncTasks() {
        int c = 0;
	    for (BukkitTask bt : Bukkit.getScheduler().getPendingTasks()) {
	        if (!bt.isSync() && bt.getOwner().equals(plugin)) {
	            c++;
            }
        }

	    return c;
    }

	/**
	 * Method to encompass event registrations
	 */
	public void registration() {
	    saveDefaultConfig();
	    updateConfig();

    	//Events
        Bukkit.getPluginManager().registerEvents(new BidListener(), this);
        Bukkit.getPluginManager().registerEvents(new MenuController(), this);
        Bukkit.getPluginManager().registerEvents(new Events(), this);
        Bukkit.getPluginManager().registerEvents(new ConfirmMenu(), this);

        //Commands
        this.getCommand("ah").setExecutor(new CommandHandler());

        //Tasks
        new ItemExpireWarnTask().runTaskTimer(this, 20*60*4, 20*60*4);
    }

    private void updateConfig() {
	    // The key is added with false only when missing, so an existing value is kept; the config
	    // is saved in both cases.
	    if(!getConfig().contains("auction.preventCreativeSale")) {
	        getConfig().set("auction.preventCreativeSale", false);
        }

        saveConfig();
    }

    private boolean setupEconomy() {
    	RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);

	    if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

	    return (economy != null);
    }
    
    /**
     * toggles is created before the database check in onEnable, so after onEnable has run it is
     * not null here.
     */
    public boolean hasToggle(Player pl) {
    	return toggles.isToggled(pl);
    }

    public SafetyToggle getToggles() {
        return toggles;
    }
    
    public BidManager getBidManager() {
    	return bidManager;
    }
}

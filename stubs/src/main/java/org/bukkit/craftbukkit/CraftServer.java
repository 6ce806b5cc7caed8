// Stand-in for CraftBukkit 1.8.8: the server. It loads the plug-in named by plugin.yml on the class path,
// registers an in-memory Vault economy and enables the plug-in; it keeps the players' names and UUIDs
// (usercache.txt), balances (balances.txt) and inventories (playerdata/) in its folder across restarts.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.InMemoryEconomy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {

    private final File folder;
    private volatile PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final SimpleServicesManager servicesManager = new SimpleServicesManager();
    private final CraftWorld world = new CraftWorld(this);
    private final Map<UUID, CraftPlayer> online = Collections.synchronizedMap(new LinkedHashMap<UUID, CraftPlayer>());
    private final Map<String, CraftPlayer> npcs = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, String> balances = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final InMemoryEconomy economy = new InMemoryEconomy();
    private volatile Thread primaryThread;

    CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        final SimpleFormatter formatter = new SimpleFormatter();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel().getName() + ": ";
                print("[log] " + level + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    synchronized (CraftServer.this) {
                        record.getThrown().printStackTrace(CraftServer.this.out);
                    }
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    synchronized void print(String line) {
        out.println(line);
    }

    void setOut(PrintStream out) {
        this.out = out;
    }

    PrintStream getOut() {
        return out;
    }

    void setPrimaryThread() {
        primaryThread = Thread.currentThread();
    }

    void start() throws IOException, ReflectiveOperationException {
        setPrimaryThread();
        folder.mkdirs();
        read("usercache.txt", names);
        read("balances.txt", balances);
        for (Map.Entry<String, String> e : balances.entrySet()) {
            economy.setBalance(UUID.fromString(e.getKey()), Double.parseDouble(e.getValue()));
        }
        Bukkit.setServer(this);
        servicesManager.register(Economy.class, economy);
        loadPlugin();
    }

    // Disables the plug-in, waits for its async tasks and saves what the server keeps
    void stop() throws IOException {
        setPrimaryThread();
        pluginManager.disablePlugins();
        scheduler.awaitAsync();
        scheduler.shutdown();
        for (Player player : getOnlinePlayers()) {
            ((CraftPlayer) player).save(playerFile((CraftPlayer) player));
        }
        for (Map.Entry<UUID, Double> e : economy.getBalances().entrySet()) {
            balances.put(e.getKey().toString(), String.valueOf(e.getValue()));
        }
        write("usercache.txt", names);
        write("balances.txt", balances);
        Bukkit.setServer(null);
    }

    private void read(String file, Map<String, String> map) throws IOException {
        File f = new File(folder, file);
        if (f.exists()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split(" ", 2);
                if (parts.length == 2) {
                    map.put(parts[0], parts[1]);
                }
            }
        }
    }

    private void write(String file, Map<String, String> map) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            text.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        }
        Files.write(new File(folder, file).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void loadPlugin() throws IOException, ReflectiveOperationException {
        URL yml = CraftServer.class.getClassLoader().getResource("plugin.yml");
        if (yml == null) {
            throw new IllegalStateException("No plugin.yml on the class path");
        }
        Map<?, ?> description;
        try (InputStream in = yml.openStream()) {
            description = (Map<?, ?>) new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        URL classes = new URL(yml.toString().substring(0, yml.toString().length() - "plugin.yml".length()));
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, classes, String.valueOf(description.get("main")), name,
                String.valueOf(description.get("version")), new File(folder, "plugins" + File.separator + name));
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) declared).entrySet()) {
                Map<?, ?> settings = e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Collections.emptyMap();
                Object aliases = settings.get("aliases");
                List<String> aliasList = new ArrayList<>();
                if (aliases instanceof List) {
                    for (Object alias : (List<?>) aliases) {
                        aliasList.add(String.valueOf(alias));
                    }
                } else if (aliases != null) {
                    aliasList.add(String.valueOf(aliases));
                }
                String usage = settings.get("usage") == null ? "" : String.valueOf(settings.get("usage"));
                PluginCommand command = new PluginCommand(String.valueOf(e.getKey()), usage, plugin);
                commands.put(command.getName().toLowerCase(), command);
                for (String alias : aliasList) {
                    commands.putIfAbsent(alias.toLowerCase(), command);
                }
            }
        }
        pluginManager.enablePlugin(plugin);
    }

    // A command by name or alias, run with the label typed (lower case)
    boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase();
        // Only commands declared in plugin.yml are found; CraftBukkit's built-in commands such as
        // help are not registered here.
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private File playerFile(CraftPlayer player) {
        return new File(folder, "playerdata" + File.separator + player.getUniqueId() + ".dat");
    }

    CraftPlayer join(String name) throws IOException {
        CraftPlayer player = new CraftPlayer(this, name, offlineUUID(name));
        player.load(playerFile(player));
        names.put(player.getUniqueId().toString(), name);
        online.put(player.getUniqueId(), player);
        return player;
    }

    void quit(CraftPlayer player) throws IOException {
        online.remove(player.getUniqueId());
        player.save(playerFile(player));
    }

    CraftPlayer addNpc(String name) {
        UUID id = UUID.nameUUIDFromBytes(("NPC:" + name).getBytes(StandardCharsets.UTF_8));
        CraftPlayer npc = new CraftPlayer(this, name, id);
        npcs.put(name.toLowerCase(), npc);
        return npc;
    }

    CraftPlayer getNpc(String name) {
        return npcs.get(name.toLowerCase());
    }

    CraftPlayer getPlayer(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return (CraftPlayer) player;
            }
        }
        return null;
    }

    InMemoryEconomy getEconomy() {
        return economy;
    }

    CraftWorld getWorld() {
        return world;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            // The result is a snapshot, whereas CraftBukkit returns a read-only view that follows
            // later joins and quits.
            return Collections.unmodifiableList(new ArrayList<>(online.values()));
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    // The online player, or the player by the name last seen
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new CraftOfflinePlayer(id, names.get(id.toString()));
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public SimpleServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, up to 54: " + size);
        }
        if (title.length() > 32) {
            throw new IllegalArgumentException("Title cannot be longer than 32 characters: " + title);
        }
        return new CraftInventory(owner, size, title);
    }

    @Override
    public boolean isPrimaryThread() {
        // The primary thread is whichever thread last called start, stop or ran a console line,
        // not a fixed server thread as in CraftBukkit.
        return Thread.currentThread() == primaryThread;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}

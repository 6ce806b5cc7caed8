// Stand-in for CraftBukkit 1.8.8's Main: the console of the server stand-in. It starts the server in the folder
// server/ and runs one action a line from standard input (README), echoing each line as "> line"; after each
// line it waits for the running async tasks. Tests drive it in-process: new Main(folder, out), start(),
// run(line, out) or exec(line) (returns what the line printed), stop().
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.NBTBase;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagDouble;
import net.minecraft.server.v1_8_R3.NBTTagLong;
import net.minecraft.server.v1_8_R3.NBTTagString;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

public class Main {

    private final File folder;
    private final PrintStream out;
    private CraftServer server;

    public Main(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Main console = new Main(new File("server"), System.out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean running = true;
        String line;
        while (running && (line = in.readLine()) != null) {
            running = console.run(line, System.out);
        }
        console.stop();
        // The process ends with the server, as a Minecraft server's does (a JDBC driver's threads may linger)
        System.exit(0);
    }

    // Starts a new server: loads and enables the plug-in
    public void start() throws IOException, ReflectiveOperationException {
        if (server != null) {
            throw new IllegalStateException("The server is already running");
        }
        server = new CraftServer(folder, out);
        try {
            server.start();
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            server.getScheduler().shutdown();
            server = null;
            Bukkit.setServer(null);
            throw e;
        }
    }

    // Disables the plug-in and saves what the server keeps; nothing when not running
    public void stop() throws IOException {
        if (server != null) {
            CraftServer stopping = server;
            server = null;
            stopping.stop();
        }
    }

    // Runs one line, printing to the stream; false once the server has stopped ("stop")
    public boolean run(String line, PrintStream lineOut) {
        CraftServer current = server;
        if (current == null) {
            throw new IllegalStateException("The server is not running");
        }
        PrintStream before = current.getOut();
        current.setOut(lineOut);
        try {
            String action = line.trim();
            if (action.isEmpty()) {
                return true;
            }
            current.print("> " + line);
            // The thread running this line becomes the primary thread, so isPrimaryThread is true
            // for the plug-in code the line triggers.
            current.setPrimaryThread();
            boolean running = true;
            try {
                running = action.startsWith("#") || action(action.split("\\s+"), action);
                if (!running) {
                    stop();
                }
            } catch (IndexOutOfBoundsException e) {
                current.print("[console] missing arguments: " + action);
            } catch (Exception e) {
                current.print("[console] " + (e.getMessage() != null ? e.getMessage() : e.toString()));
            }
            if (running) {
                current.getScheduler().awaitAsync();
            }
            return running;
        } finally {
            current.setOut(before);
        }
    }

    // Runs one line and returns what it printed (also printed to this console's stream)
    public String exec(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            run(line, new PrintStream(bytes, true, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    private boolean action(String[] a, String line) throws Exception {
        switch (a[0]) {
            case "join":
                join(a);
                break;
            case "quit":
                quit(online(a[1]));
                break;
            case "npc":
                if (server.getNpc(a[1]) != null) {
                    throw new IllegalArgumentException("there is an NPC " + a[1] + " already");
                }
                server.addNpc(a[1]).setMetadata("NPC", new FixedMetadataValue(null, true));
                break;
            case "money":
                money(a);
                break;
            case "give":
                give(a);
                break;
            case "hold":
                online(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                break;
            case "gamemode":
                online(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
                break;
            case "tick":
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    // Only the scheduler advances; no world, entity or network work runs, unlike a
                    // real server tick.
                    server.getScheduler().tick();
                }
                break;
            case "wait":
                // Real time passes without any ticks, so only async tasks and other threads make
                // progress meanwhile.
                Thread.sleep(Long.parseLong(a[1]));
                break;
            case "stop":
                return false;
            default:
                playerAction(online(a[0]), a, line.substring(a[0].length()).trim());
        }
        return true;
    }

    private CraftPlayer online(String name) {
        CraftPlayer player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private void join(String[] a) throws IOException {
        if (server.getPlayer(a[1]) != null) {
            throw new IllegalArgumentException(a[1] + " is online already");
        }
        CraftPlayer player = server.join(a[1]);
        for (int i = 2; i < a.length; i++) {
            if (a[i].equals("op")) {
                player.setOp(true);
            } else {
                player.addPermission(a[i]);
            }
        }
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        server.getLogger().info(player.getName() + " joined the game");
    }

    private void quit(CraftPlayer player) throws IOException {
        player.closeInventory();
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        server.quit(player);
        server.getLogger().info(player.getName() + " left the game");
    }

    private void money(String[] a) {
        CraftPlayer player = server.getPlayer(a[1]);
        String name = player != null ? player.getName() : a[1];
        UUID id = CraftServer.offlineUUID(name);
        if (a.length > 2) {
            server.getEconomy().setBalance(id, Double.parseDouble(a[2]));
        }
        double balance = server.getEconomy().getBalance(server.getOfflinePlayer(id));
        BigDecimal amount = BigDecimal.valueOf(balance).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        server.print("[money] " + name + " " + amount.toPlainString());
    }

    private static String text(String text) {
        return ChatColor.translateAlternateColorCodes('&', text.replace('_', ' '));
    }

    private void give(String[] a) {
        CraftPlayer player = online(a[1]);
        Material type = Material.getMaterial(a[2].toUpperCase());
        if (type == null || type == Material.AIR) {
            throw new IllegalArgumentException("no material " + a[2]);
        }
        List<Integer> numbers = new ArrayList<>();
        List<String> options = new ArrayList<>();
        for (int i = 3; i < a.length; i++) {
            if (a[i].matches("\\d+")) {
                numbers.add(Integer.parseInt(a[i]));
            } else {
                options.add(a[i]);
            }
        }
        ItemStack item = new ItemStack(type, numbers.size() > 0 ? numbers.get(0) : 1,
                (short) (numbers.size() > 1 ? numbers.get(1) : 0));
        ItemMeta meta = item.getItemMeta();
        NBTTagCompound custom = new NBTTagCompound();
        for (String option : options) {
            int eq = option.indexOf('=');
            String key = eq < 0 ? option : option.substring(0, eq);
            String value = option.substring(eq + 1);
            int colon = value.indexOf(':');
            if (key.equals("name")) {
                meta.setDisplayName(text(value));
            } else if (key.equals("lore")) {
                List<String> lore = new ArrayList<>();
                for (String part : value.split("\\|")) {
                    lore.add(text(part));
                }
                meta.setLore(lore);
            } else if (key.equals("ench") && colon > 0) {
                Enchantment enchantment = Enchantment.getByName(value.substring(0, colon).toUpperCase());
                if (enchantment == null) {
                    throw new IllegalArgumentException("no enchantment " + value.substring(0, colon));
                }
                meta.addEnchant(enchantment, Integer.parseInt(value.substring(colon + 1)), true);
            } else if (key.equals("nbt") && colon > 0) {
                setPath(custom, value.substring(0, colon).split("\\."), value.substring(colon + 1));
            } else {
                throw new IllegalArgumentException("unknown give option " + option);
            }
        }
        item.setItemMeta(meta);
        if (!custom.isEmpty()) {
            net.minecraft.server.v1_8_R3.ItemStack nms = CraftItemStack.asNMSCopy(item);
            NBTTagCompound tag = nms.hasTag() ? nms.getTag() : new NBTTagCompound();
            for (String key : custom.c()) {
                tag.set(key, custom.get(key));
            }
            nms.setTag(tag);
            item = CraftItemStack.asBukkitCopy(nms);
        }
        int slot = player.getInventory().firstEmpty();
        if (slot < 0) {
            player.getWorld().dropItem(player.getLocation(), item);
        } else {
            player.getInventory().setItem(slot, item);
        }
    }

    // An integral value is a long tag, a decimal one a double tag, anything else a string tag
    private static void setPath(NBTTagCompound tag, String[] path, String value) {
        for (int i = 0; i < path.length - 1; i++) {
            NBTTagCompound next = tag.getCompound(path[i]);
            tag.set(path[i], next);
            tag = next;
        }
        NBTBase leaf;
        if (value.matches("-?\\d+")) {
            leaf = new NBTTagLong(Long.parseLong(value));
        } else if (value.matches("-?\\d*\\.\\d+")) {
            leaf = new NBTTagDouble(Double.parseDouble(value));
        } else {
            leaf = new NBTTagString(value);
        }
        tag.set(path[path.length - 1], leaf);
    }

    private void playerAction(CraftPlayer player, String[] a, String rest) {
        if (rest.startsWith("/")) {
            player.performCommand(rest.substring(1));
            return;
        }
        switch (a[1]) {
            case "say":
                player.chat(rest.substring(3).trim());
                break;
            case "click":
                ClickType click = a.length > 3 ? ClickType.valueOf(a[3].toUpperCase()) : ClickType.LEFT;
                player.click(Integer.parseInt(a[2]), click);
                break;
            case "close":
                player.closeInventory();
                break;
            case "drop":
                player.drop();
                break;
            case "interact":
                Entity other = server.getPlayer(a[2]) != null ? server.getPlayer(a[2]) : server.getNpc(a[2]);
                if (other == null) {
                    throw new IllegalArgumentException("no player or NPC " + a[2]);
                }
                // A real server fires this event only when the player clicks an entity within
                // reach; here any online player or NPC is used, wherever it is.
                server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, other));
                break;
            case "look":
                look(player.getOpenInventory());
                break;
            case "inv":
                inventory(player);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + a[1]);
        }
    }

    private void look(InventoryView view) {
        server.print("'" + ChatColor.stripColor(view.getTitle()) + "'");
        Inventory top = view.getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            if (top.getItem(i) != null) {
                server.print(i + ": " + describe(top.getItem(i)));
            }
        }
    }

    private void inventory(CraftPlayer player) {
        InventoryView view = player.getOpenInventory();
        server.print("inventory in '" + ChatColor.stripColor(view.getTitle()) + "', holding hotbar slot "
                + player.getInventory().getHeldItemSlot());
        Map<Integer, String> lines = new TreeMap<>();
        List<String> armour = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null) {
                int raw = view.rawSlotOf(i);
                if (raw < 0) {
                    armour.add("armour: " + describe(item));
                } else {
                    lines.put(raw, raw + ": " + describe(item));
                }
            }
        }
        for (String line : lines.values()) {
            server.print(line);
        }
        for (String line : armour) {
            server.print(line);
        }
        if (player.getCursor() != null) {
            server.print("cursor: " + describe(player.getCursor()));
        }
    }

    // "Name xAMOUNT (MATERIAL:DAMAGE) {ENCHANT:LEVEL, ...} | lore | lore", without colour codes; the name is the
    // display name, else the material in words
    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder();
        if (meta != null && meta.hasDisplayName()) {
            text.append(ChatColor.stripColor(meta.getDisplayName()));
        } else {
            for (String word : item.getType().name().toLowerCase().split("_")) {
                text.append(text.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1));
            }
        }
        text.append(" x").append(item.getAmount()).append(" (").append(item.getType()).append(':')
                .append(item.getDurability()).append(')');
        if (meta != null && meta.hasEnchants()) {
            List<String> enchants = new ArrayList<>();
            for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet()) {
                enchants.add(e.getKey().getName() + ":" + e.getValue());
            }
            text.append(" {").append(String.join(", ", enchants)).append('}');
        }
        if (meta != null && meta.hasLore()) {
            for (String line : meta.getLore()) {
                text.append(" | ").append(ChatColor.stripColor(line));
            }
        }
        return text.toString();
    }
}

/*
 * Runs the plug-in named in plugin.yml against a world, players and an economy held in memory, and
 * drives it through handle with one console line at a time. Unlike a real server, it has one world
 * and creates a player the first time that player is named. It keeps only the blocks set with
 * setblock in world.yml, and it answers a few console commands itself.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server that hosts the plug-in, and for the Vault plug-in with an
 * in-memory economy: it loads the plug-in from plugin.yml, enables it, and drives it from console
 * lines (see the README). Its data lives under the given root folder.
 */
public class StandInServer implements Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final CommandSender console;
    private final File worldFile;
    private final FileConfiguration blocks;
    private JavaPlugin plugin;

    public StandInServer(File root, boolean vault, PrintStream out) {
        this.root = root;
        this.out = out;
        this.console = new CommandSender() {
            public String getName() { return "Console"; }
            public void sendMessage(String message) { out.println("[Console] " + message); }
            public boolean hasPermission(String permission) { return true; }
        };
        // The world keeps the blocks set in it across starts.
        this.worldFile = new File(root, "world.yml");
        this.blocks = FileConfiguration.load(worldFile);
        for (String key : blocks.getKeys(false)) {
            String[] xyz = key.split(",");
            blockAt(xyz[0], xyz[1], xyz[2]).setType(Material.valueOf(blocks.getString(key)));
        }
        Bukkit.setServer(this);
        if (vault) {
            pluginManager.addPlugin(() -> "Vault");
            servicesManager.register(Economy.class, economy);
        }
    }

    /**
     * Loads the plug-in named by plugin.yml on the classpath and enables it.
     */
    public void load() throws Exception {
        FileConfiguration description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = FileConfiguration.load(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getString("name")));
        pluginManager.addPlugin(plugin);
        plugin.setEnabled(true);
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    /**
     * Runs one console line; false for "stop".
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            return false;
        }
        // "Ann /pay Bob 5" runs "pay Bob 5" as Ann, and "Ann click 1 64 2" fires interact events
        // at that block. Any other non-empty line is run as a console command, with any leading
        // slash dropped.
        if (words.length > 1 && words[1].startsWith("/")) {
            dispatchCommand(player(words[0]), String.join(" ", Arrays.copyOfRange(words, 1, words.length)).substring(1));
        } else if (words.length == 5 && (words[1].equals("click") || words[1].equals("leftclick"))) {
            Action action = words[1].equals("click") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
            Block block = blockAt(words[2], words[3], words[4]);
            PlayerInteractEvent event = new PlayerInteractEvent(player(words[0]), action, block, EquipmentSlot.HAND);
            pluginManager.callEvent(event);
            // As on a server, a right click that the main hand's handlers cancelled is tried with the off hand.
            if (event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK) {
                pluginManager.callEvent(new PlayerInteractEvent(player(words[0]), action, block, EquipmentSlot.OFF_HAND));
            }
        } else if (!words[0].isEmpty()) {
            dispatchCommand(console, line.trim().replaceFirst("^/", ""));
        }
        return true;
    }

    private Block blockAt(String x, String y, String z) {
        return world.getBlockAt(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(z));
    }

    /**
     * A player joins when first named.
     */
    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    public double balance(String name) {
        return economy.getBalance(player(name));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = plugin != null && plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
        if (command != null) {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        if (sender == console && runConsoleCommand(words)) {
            return true;
        }
        // An unknown command only echoes the line here, whereas Bukkit tells the sender that the
        // command is unknown.
        out.println("[" + sender.getName() + " runs] /" + commandLine);
        return false;
    }

    private boolean runConsoleCommand(String[] words) {
        switch (words[0]) {
            // Arguments are positional. For example, "give Ann minecraft:stone 5 3" gives 5 STONE
            // with damage 3, and "setblock 1 64 2 chest" sets a CHEST and saves it.
            case "op" -> player(words[1]).setOp(true);
            case "deposit" -> economy.depositPlayer(player(words[1]), Double.parseDouble(words[2]));
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[2].replace("minecraft:", "").toUpperCase()),
                    words.length > 3 ? Integer.parseInt(words[3]) : 1);
                ItemMeta meta = item.getItemMeta();
                ((Damageable) meta).setDamage(words.length > 4 ? Integer.parseInt(words[4]) : 0);
                item.setItemMeta(meta);
                player(words[1]).getInventory().addItem(item);
            }
            case "setblock" -> {
                Material type = Material.valueOf(words[4].toUpperCase());
                blockAt(words[1], words[2], words[3]).setType(type);
                blocks.set(words[1] + "," + words[2] + "," + words[3], type.name());
                blocks.save(worldFile);
            }
            case "look" -> {
                Player player = player(words[1]);
                out.println("[look] " + player.getName() + ": balance " + balance(words[1]) + ", level " + player.getLevel());
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    ItemStack item = player.getInventory().getItem(i);
                    if (item != null) {
                        out.println("[look]   slot " + i + ": " + item.getType() + " x" + item.getAmount()
                            + ", damage " + ((Damageable) item.getItemMeta()).getDamage());
                    }
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Starts the server under ./server and reads console lines from standard input until "stop"
     * or the end of input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setErr(out);
        StandInServer server = new StandInServer(new File("server"), true, out);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("[Console] " + e);
            }
        }
        server.stop();
    }

    /**
     * Stand-in for an economy plug-in behind Vault: balances per player, starting at 0.
     */
    static class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            // A negative amount, or an amount above the balance, fails with a message and leaves
            // the balance unchanged, so a balance never drops below zero.
            if (amount < 0 || amount > getBalance(player)) {
                return new EconomyResponse(false, amount < 0 ? "Отрицательная сумма" : "Недостаточно средств");
            }
            balances.put(player.getUniqueId(), getBalance(player) - amount);
            return new EconomyResponse(true, null);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount < 0) {
                return new EconomyResponse(false, "Отрицательная сумма");
            }
            balances.put(player.getUniqueId(), getBalance(player) + amount);
            return new EconomyResponse(true, null);
        }
    }
}

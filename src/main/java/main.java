/*
 * Bukkit plugin entry point that ties placed buttons to paid server commands, using Vault for the
 * economy. On enable it reads prices, cooldowns, messages and custom commands from the config,
 * then restores saved buttons, then looks up the economy, and only then registers command
 * executors and listeners. Buttons live in a map keyed by world and block coordinates, and every
 * change is written straight back to the config file. Lookups by button type check custom commands
 * first, then fall back to the built-in maps or defaults.
 */
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

    private static final Logger log = Logger.getLogger("Minecraft");
    /**
     * Static so other classes can reach it through getEconomy; it is null until setupEconomy
     * succeeds.
     */
    private static Economy econ = null;
    private static main instance;
    /**
     * Keyed by locToString, so any location inside the same block finds the same button.
     */
    private Map<String, ButtonData> buttons = new HashMap<>();
    /**
     * Keyed by player UUID; this class only creates the map and hands it out through
     * getPendingSetups.
     */
    private Map<UUID, ButtonSetup> pendingSetups = new HashMap<>();
    private CooldownManager cooldownManager;
    private Map<String, Double> prices = new HashMap<>();
    private Map<String, Integer> cooldowns = new HashMap<>();
    private Map<String, String> messages = new HashMap<>();
    /**
     * Takes precedence over the three maps above in every getXForType lookup; cleared and rebuilt
     * whenever the config has a custom-commands section.
     */
    private Map<String, CustomCommand> customCommands = new HashMap<>();
    
    @Override
    public void onEnable() {
        // Set first so getInstance already works during the steps below.
        instance = this;
        
        // Writes the bundled config only when no config file exists yet, so the reads below always
        // have a file.
        saveDefaultConfig();
        loadConfig();
        
        // Buttons are loaded before the Vault check because disabling the plugin runs onDisable,
        // which saves the buttons map. Loading them later would leave the map empty and wipe the
        // saved buttons section.
        loadButtons();
        
        if (!setupEconomy()) {
            log.severe("[SimpleButtonEconomy] Vault не найден! Плагин отключается.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Created only after the economy is found; getCooldownManager returns null before this
        // point.
        cooldownManager = new CooldownManager();
        
        // The type string given to each executor is the key later passed to getPriceForType,
        // getCooldownForType, getMessageForType and getCommandForType.
        getCommand("setdaybutton").setExecutor(new SetButtonCommand(this, "day"));
        getCommand("setweatherbutton").setExecutor(new SetButtonCommand(this, "weather"));
        getCommand("setheal").setExecutor(new SetButtonCommand(this, "heal"));
        getCommand("setfeed").setExecutor(new SetButtonCommand(this, "feed"));
        getCommand("setrepair").setExecutor(new SetButtonCommand(this, "repair"));
        getCommand("setrepairall").setExecutor(new SetButtonCommand(this, "repair-all"));
        getCommand("setxp10").setExecutor(new SetButtonCommand(this, "xp10"));
        getCommand("setxp30").setExecutor(new SetButtonCommand(this, "xp30"));
        getCommand("setxpbottle").setExecutor(new SetButtonCommand(this, "xp-bottle"));
        getCommand("buttoneconomy").setExecutor(new ReloadCommand(this));
        getCommand("setexchangebutton").setExecutor(new SetButtonCommand(this, "exchange"));
        getCommand("setcustombutton").setExecutor(new SetCustomButtonCommand(this));
        
        getServer().getPluginManager().registerEvents(new ExchangeButtonListener(this), this);
        
        getServer().getPluginManager().registerEvents(new ButtonListener(this), this);
        
        log.info("[SimpleButtonEconomy] Плагин включен! Автор: https://plugin-author.example/");
        log.info("[SimpleButtonEconomy] Загружено пользовательских команд: " + customCommands.size());
    }
    
    @Override
    public void onDisable() {
        saveButtons();
        log.info("[SimpleButtonEconomy] Плагин отключен");
    }
    
    private void loadConfig() {
        if (getConfig().contains("prices")) {
            // getKeys(false) returns only direct children, so each key is one type name.
            for (String key : getConfig().getConfigurationSection("prices").getKeys(false)) {
                prices.put(key, getConfig().getDouble("prices." + key));
            }
        }
        
        if (getConfig().contains("cooldowns")) {
            for (String key : getConfig().getConfigurationSection("cooldowns").getKeys(false)) {
                cooldowns.put(key, getConfig().getInt("cooldowns." + key));
            }
        }
        
        if (getConfig().contains("messages")) {
            for (String key : getConfig().getConfigurationSection("messages").getKeys(false)) {
                messages.put(key, getConfig().getString("messages." + key));
            }
        }
        
        if (getConfig().contains("custom-commands")) {
            customCommands.clear();
            for (String key : getConfig().getConfigurationSection("custom-commands").getKeys(false)) {
                // Entries without an enabled flag count as enabled; entries set to false are not
                // loaded at all.
                if (getConfig().getBoolean("custom-commands." + key + ".enabled", true)) {
                    String command = getConfig().getString("custom-commands." + key + ".command");
                    double price = getConfig().getDouble("custom-commands." + key + ".price");
                    int cooldown = getConfig().getInt("custom-commands." + key + ".cooldown", 0);
                    String message = getConfig().getString("custom-commands." + key + ".message", "&a✅ Выполнено за %price% монет!");
                    
                    customCommands.put(key, new CustomCommand(key, command, price, cooldown, message));
                    log.info("[SimpleButtonEconomy] Загружена пользовательская команда: " + key);
                }
            }
        }
    }
    
    private void loadButtons() {
        if (getConfig().contains("buttons")) {
            // The keys here are the sequential indexes written by saveButtons and carry no meaning
            // of their own.
            for (String key : getConfig().getConfigurationSection("buttons").getKeys(false)) {
                String world = getConfig().getString("buttons." + key + ".world");
                double x = getConfig().getDouble("buttons." + key + ".x");
                double y = getConfig().getDouble("buttons." + key + ".y");
                double z = getConfig().getDouble("buttons." + key + ".z");
                String type = getConfig().getString("buttons." + key + ".type");
                
                Location loc = new Location(getServer().getWorld(world), x, y, z);
                // A button in a world that is not loaded has no key or block, so it is skipped and
                // the next save leaves it out.
                if (loc.getWorld() == null) continue;
                // The map key is rebuilt from the location, so the saved index is dropped.
                buttons.put(locToString(loc), new ButtonData(loc, type));
            }
            log.info("[SimpleButtonEconomy] Загружено " + buttons.size() + " кнопок");
        }
    }
    
    private void saveButtons() {
        // Clears the whole section first, so buttons removed from the map do not linger in the
        // file.
        getConfig().set("buttons", null);
        int i = 0;
        // Entries are numbered in HashMap iteration order, so three buttons become 0, 1 and 2, and
        // a button's index can change from one save to the next.
        for (Map.Entry<String, ButtonData> entry : buttons.entrySet()) {
            ButtonData data = entry.getValue();
            getConfig().set("buttons." + i + ".world", data.getLocation().getWorld().getName());
            getConfig().set("buttons." + i + ".x", data.getLocation().getX());
            getConfig().set("buttons." + i + ".y", data.getLocation().getY());
            getConfig().set("buttons." + i + ".z", data.getLocation().getZ());
            getConfig().set("buttons." + i + ".type", data.getType());
            i++;
        }
        saveConfig();
    }
    
    /**
     * Returns false when the Vault plugin is absent or when no Economy provider is registered.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        
        econ = rsp.getProvider();
        return econ != null;
    }
    
    public static Economy getEconomy() {
        return econ;
    }
    
    public static main getInstance() {
        return instance;
    }
    
    public Map<String, ButtonData> getButtons() {
        return buttons;
    }
    
    public Map<UUID, ButtonSetup> getPendingSetups() {
        return pendingSetups;
    }
    
    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
    
    /**
     * A button on the same block replaces the old one, and the file is rewritten on every add.
     */
    public void addButton(Location loc, String type) {
        buttons.put(locToString(loc), new ButtonData(loc, type));
        saveButtons();
    }
    
    public void removeButton(Location loc) {
        buttons.remove(locToString(loc));
        saveButtons();
    }
    
    public ButtonData getButton(Location loc) {
        return buttons.get(locToString(loc));
    }
    
    /**
     * Block coordinates are floored, so a location at x 10.7, y 64.0, z -3.2 in world "world"
     * gives "world,10,64,-4".
     */
    public String locToString(Location loc) {
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }
    
    public double getPriceForType(String type) {
        if (customCommands.containsKey(type)) {
            return customCommands.get(type).getPrice();
        }
        // A type with no price in the config and no custom command costs 100.0.
        return prices.getOrDefault(type, 100.0);
    }
    
    public int getCooldownForType(String type) {
        if (customCommands.containsKey(type)) {
            return customCommands.get(type).getCooldown();
        }
        // A type with no configured cooldown gets 0.
        return cooldowns.getOrDefault(type, 0);
    }
    
    public String getMessageForType(String type) {
        if (customCommands.containsKey(type)) {
            return customCommands.get(type).getMessage();
        }
        return messages.getOrDefault(type, "&a✅ Успешно!");
    }
    
    /**
     * A custom command with the same name as a built-in type overrides the switch below. Several
     * templates contain the %player% token, which this method returns unchanged.
     */
    public String getCommandForType(String type) {
        if (customCommands.containsKey(type)) {
            return customCommands.get(type).getCommand();
        }
        
        switch (type) {
            case "day": return "time set day";
            case "weather": return "minecraft:weather clear";
            case "heal": return "heal %player%";
            case "feed": return "feed %player%";
            case "repair": return "repair %player% hand";
            case "repair-all": return "repair %player% all";
            case "xp10": return "xp %player% 10L";
            case "xp30": return "xp %player% 30L";
            case "xp-bottle": return "give %player% experience_bottle 16";
            default: return "say unknown command";
        }
    }
    
    public Map<String, CustomCommand> getCustomCommands() {
        return customCommands;
    }
    
    /**
     * Rereads the file from disk and reloads only the prices, cooldowns, messages and custom
     * commands. The buttons map stays as it is in memory, and the next saveButtons writes it over
     * the buttons section of the file.
     */
    public void reloadConfigs() {
        reloadConfig();
        loadConfig();
    }
}

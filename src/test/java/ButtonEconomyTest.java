/*
 * Boots the plug-in on a StandInServer rooted in a temporary folder for each test. It drives the
 * plug-in with console lines such as "op Admin", "deposit Steve 1000", "setblock", "<player> click
 * x y z" and "<player> /command". Everything players and the console are sent is printed into one
 * shared buffer, and run clears it before each batch, so each check sees only that batch's output.
 * The tests then check those messages, the economy balances, player inventories and levels, and
 * the config.yml the plug-in saved. Several tests stop and start the server to see what survives a
 * restart.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server, as an admin and players would from the console.
 */
class ButtonEconomyTest {

    /**
     * A fresh folder for each test, so one test's saved config.yml never reaches another; the
     * plug-in's folder lives under it.
     */
    @TempDir
    File dir;
    /**
     * Every server a test starts writes here, because start wraps this same buffer in a new
     * autoflushing PrintStream, so output after a restart still lands in it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = start(true);
    }

    /**
     * The flag goes to StandInServer as whether Vault is present; only
     * startWithoutVaultDisablesThePlugin passes false.
     */
    private StandInServer start(boolean vault) throws Exception {
        StandInServer started = new StandInServer(dir, vault, new PrintStream(output, true, UTF_8));
        started.load();
        return started;
    }

    private String run(String... lines) {
        // Clearing first makes the result hold only these lines' output; reading output directly
        // afterwards, as cooldownAndMissingMoneyChargeNothing does, likewise sees only the last
        // run.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    /** Admin registers a button at 1 64 1 with the given /set... command; Steve gets 1000. */
    private String register(String setCommand) {
        // Admin is made op but gets no money and Steve gets 1000; Admin's click after the set
        // command binds the button at 1 64 1, and the output of all five lines is returned.
        return run("op Admin", "deposit Steve 1000", "setblock 1 64 1 STONE_BUTTON", "Admin " + setCommand, "Admin click 1 64 1");
    }

    private FileConfiguration savedConfig() {
        // Read back from disk on each call, so it shows what the plug-in saved, not what it holds
        // in memory.
        return FileConfiguration.load(new File(dir, "plugins/SimpleButtonEconomy/config.yml"));
    }

    private int damage(String player, int slot) {
        // An empty slot gives a NullPointerException here.
        return ((Damageable) server.player(player).getInventory().getItem(slot).getItemMeta()).getDamage();
    }

    private int count(String player, Material material) {
        return server.player(player).getInventory().all(material).values().stream().mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void startWritesConfigAndWiresAllTwelveCommands() {
        assertTrue(new File(dir, "plugins/SimpleButtonEconomy/config.yml").isFile());
        String out = run("/setdaybutton", "/setweatherbutton", "/setheal", "/setfeed", "/setrepair", "/setrepairall",
            "/setxp10", "/setxp30", "/setxpbottle", "/setexchangebutton", "/setcustombutton", "/buttoneconomy");
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the
        // occurrences: 11 player-only refusals, while /buttoneconomy runs from the console.
        assertEquals(11, out.split("только для игроков", -1).length - 1);
        assertTrue(out.contains("Конфиг перезагружен"));
    }

    @Test
    void startWithoutVaultDisablesThePlugin() throws Exception {
        // The day button is saved before the Vault-less restart, so it comes back on the later
        // start.
        register("/setdaybutton");
        server.stop();
        server = start(false);
        assertFalse(main.getInstance().isEnabled());
        String out = register("/setdaybutton");
        assertFalse(out.contains("Теперь нажмите"));
        assertFalse(out.contains("зарегистрирована"));
        server.stop();
        server = start(true);
        assertTrue(run("deposit Steve 1000", "Steve click 1 64 1").contains("[Console runs] /time set day"));
        // The only money after this restart is the deposit of 1000, so 900 means one day price of
        // 100 and earlier deposits did not carry over.
        assertEquals(900.0, server.balance("Steve"));
    }

    @Test
    void registeringStoresAndSavesTheButton() {
        assertTrue(register("/setheal 42").contains("зарегистрирована как: ❤ Исцеление"));
        assertEquals("heal", savedConfig().getString("buttons.0.type"));
        // The y coordinate is saved as the double 64.0.
        assertEquals(64.0, savedConfig().getDouble("buttons.0.y"));
    }

    @Test
    void dayButtonChargesAndSetsDayAsConsole() {
        register("/setdaybutton");
        // A left click prints nothing and, as the 900 below shows, costs nothing.
        assertEquals("", run("Steve leftclick 1 64 1"));
        String out = run("Steve click 1 64 1");
        assertTrue(out.contains("[Console runs] /time set day"));
        assertTrue(out.contains("Вы установили день за 100.0 монет"));
        assertFalse(out.contains("Подождите"));
        assertEquals(900.0, server.balance("Steve"));
    }

    @Test
    void healButtonRunsItsCommandForThePlayer() {
        register("/setheal");
        assertTrue(run("Steve click 1 64 1").contains("[Console runs] /heal Steve"));
        // 1000 − 850 gives a heal price of 150.
        assertEquals(850.0, server.balance("Steve"));
    }

    @Test
    void repairButtonRepairsTheHeldItem() {
        register("/setrepair");
        // The sword goes to the first free slot, 0, which is the main hand that damage reads
        // below.
        run("give Steve DIAMOND_SWORD 1 300");
        assertTrue(run("Steve click 1 64 1").contains("Предмет в руке починен"));
        assertEquals(0, damage("Steve", 0));
    }

    @Test
    void repairAllButtonRepairsAndCountsDamagedItems() {
        register("/setrepairall");
        // The three items fill slots 0 to 2; the bow gets no damage value, so only the sword and
        // pickaxe are counted.
        run("give Steve IRON_SWORD 1 10", "give Steve BOW 1", "give Steve IRON_PICKAXE 1 5");
        assertTrue(run("Steve click 1 64 1").contains("Починено предметов: 2"));
        assertEquals(0, damage("Steve", 0));
        assertEquals(0, damage("Steve", 2));
    }

    @Test
    void experienceButtonsGiveLevelsAndBottles() {
        register("/setxp10");
        run("setblock 2 64 1 OAK_BUTTON", "Admin /setxpbottle", "Admin click 2 64 1", "Steve click 1 64 1", "Steve click 2 64 1");
        assertEquals(10, server.player("Steve").getLevel());
        assertEquals(16, count("Steve", Material.EXPERIENCE_BOTTLE));
        // Levels and bottles together cost 1000 − 450 = 550.
        assertEquals(450.0, server.balance("Steve"));
    }

    @Test
    void exchangeButtonTakesEmeraldsAndPaysAmountTimesRate() {
        register("/setexchangebutton 10");
        run("give Steve EMERALD 20", "Steve leftclick 1 64 1", "Steve click 1 64 1");
        assertEquals(10, count("Steve", Material.EMERALD));
        // 10 of the 20 emeralds are taken and 50 paid, so 5 per emerald; the left click traded
        // nothing.
        assertEquals(1050.0, server.balance("Steve"));
    }

    @Test
    void customButtonChargesAndRunsItsCommand() {
        register("/setcustombutton diamond");
        run("Steve click 1 64 1");
        assertEquals(1, count("Steve", Material.DIAMOND));
        assertEquals(0.0, server.balance("Steve"));
    }

    @Test
    void reloadRereadsAChangedPrice() {
        register("/setdaybutton");
        FileConfiguration config = savedConfig();
        // Only the file changes; the running plug-in keeps the old price until the reload.
        config.set("prices.day", 7);
        config.save(new File(dir, "plugins/SimpleButtonEconomy/config.yml"));
        // Steve is not op, so the reload is refused.
        assertTrue(run("Steve /buttoneconomy").contains("У вас нет прав!"));
        run("/buttoneconomy", "Steve click 1 64 1");
        // After the console reload, one click costs the new price: 1000 − 7 = 993.
        assertEquals(993.0, server.balance("Steve"));
    }

    @Test
    void buttonsActAgainAfterRestartUntilRemoved() throws Exception {
        register("/setdaybutton");
        server.stop();
        FileConfiguration config = savedConfig();
        // A second entry for another world is written while the server is down; the test only
        // checks that button 0 still acts after the restart.
        config.set("buttons.1.world", "world_nether");
        config.set("buttons.1.type", "heal");
        config.save(new File(dir, "plugins/SimpleButtonEconomy/config.yml"));
        server = start(true);
        assertTrue(run("deposit Steve 100", "Steve click 1 64 1").contains("Вы установили день"));
        main.getInstance().removeButton(new Location(server.getWorld("world"), 1, 64, 1));
        // Once removed, the button ignores clicks entirely, and its entry is gone from the saved
        // file.
        assertEquals("", run("deposit Alex 100", "Alex click 1 64 1"));
        assertFalse(savedConfig().contains("buttons.0"));
    }

    @Test
    void cooldownAndMissingMoneyChargeNothing() {
        register("/setdaybutton");
        // The second click falls inside the cooldown; 900 shows only the first was charged.
        assertTrue(run("Steve click 1 64 1", "Steve click 1 64 1").contains("Подождите "));
        assertEquals(900.0, server.balance("Steve"));
        assertTrue(run("Poor click 1 64 1").contains("У вас недостаточно денег! Нужно: 100.0"));
        // output holds only the Poor click, since run cleared it, so this shows that click ran
        // nothing.
        assertFalse(output.toString(UTF_8).contains("time set day"));
        assertEquals(0.0, server.balance("Poor"));
    }

    @Test
    void exchangeRefusalsTakeNothingAndOnlyPaidExchangesCount() {
        register("/setexchangebutton 100");
        // 50 emeralds against 100 needed: refused, with nothing taken.
        assertTrue(run("give Steve EMERALD 50", "Steve click 1 64 1").contains("Недостаточно изумрудов! Есть: 50, нужно: 100"));
        assertEquals(50, count("Steve", Material.EMERALD));
        // Steve now holds 200, so one exchange of 100 succeeds.
        assertTrue(run("give Steve EMERALD 150", "Steve click 1 64 1").contains("Осталось на сегодня: 28"));
        assertTrue(run("Steve click 1 64 1").contains("Дневной лимит! Осталось: 28"));
        // The next exchange is refused by the daily limit though 100 emeralds remain, so only one
        // was paid: 1000 + 500 = 1500.
        assertEquals(100, count("Steve", Material.EMERALD));
        assertEquals(1500.0, server.balance("Steve"));
    }

    @Test
    void repairRefusesEmptyHandAndItemsWithoutDurability() {
        register("/setrepair");
        run("setblock 2 64 1 OAK_BUTTON", "Admin /setrepairall", "Admin click 2 64 1");
        assertTrue(run("Steve click 1 64 1").contains("В руке нет предмета для ремонта!"));
        // Alex's stone fills slot 0, the main hand, and the undamaged sword goes to slot 1, so
        // repair meets an item without durability and repair-all finds nothing damaged.
        String out = run("deposit Alex 1000", "give Alex STONE 3", "give Alex IRON_SWORD 1", "Alex click 1 64 1", "Alex click 2 64 1");
        assertTrue(out.contains("Этот предмет нельзя починить!"));
        assertTrue(out.contains("Ничего не нужно чинить!"));
    }

    @Test
    void setupIsRefusedAndEndsOnARegisteredButton() {
        // Messages show the raw section-sign colour code before the text.
        assertTrue(run("/setdaybutton").contains("[Console] §cЭта команда только для игроков!"));
        assertTrue(run("Steve /setdaybutton").contains("[Steve] §cУ вас нет прав!"));
        assertTrue(run("op Admin", "Admin /setdaybutton abc").contains("Цена должна быть числом!"));
        register("/setdaybutton");
        // A set command aimed at a button that is already bound is refused, and the button keeps
        // its type.
        assertTrue(run("Admin /setheal", "Admin click 1 64 1").contains("Эта кнопка уже зарегистрирована!"));
        // With no set-up pending, Admin's click uses the button, and Admin has no money.
        assertTrue(run("Admin click 1 64 1").contains("недостаточно денег"));
        assertEquals("day", savedConfig().getString("buttons.0.type"));
    }

    @Test
    void customSetupListsIdsAndRefusesAnUnknownOne() {
        String out = run("op Admin", "Admin /setcustombutton");
        assertTrue(out.contains("Доступные команды:"));
        assertTrue(out.contains("diamond") && out.contains("sun"));
        // The refusal quotes the id lower-cased.
        assertTrue(run("Admin /setcustombutton Nope").contains("Команда с ID 'nope' не найдена!"));
        // After the refused set-up, a click on a new button prints nothing: nothing was bound or
        // left pending.
        assertTrue(run("setblock 1 64 1 STONE_BUTTON", "Admin click 1 64 1").isEmpty());
    }
}

/*
 * Trades emeralds for economy money when a player right-clicks a registered button whose type
 * starts with "exchange". The emerald amount is parsed from the type, the daily limit is checked
 * through an ExchangeManager, the emeralds are counted and removed from the inventory, and the
 * rate times the amount is deposited. A successful deposit is recorded against the daily limit; a
 * failed one gives the emeralds back. Clicks in setup mode and all other button types are left to
 * ButtonListener.
 */
import java.util.UUID;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ExchangeButtonListener implements Listener {

    private main plugin;
    /**
     * Built in the constructor; the daily-limit checks and records for this listener all go
     * through this one instance.
     */
    private ExchangeManager exchangeManager;

    public ExchangeButtonListener(main plugin) {
        this.plugin = plugin;
        this.exchangeManager = new ExchangeManager(plugin);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        if (block == null) return;
        // Same suffix test as ButtonListener, so both listeners see the same set of buttons.
        if (!block.getType().name().endsWith("_BUTTON")) return;
        // The event also comes for the off hand and for left clicks; only a right click with the
        // main hand counts as pressing the button.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) return;
        // A click in setup mode is ButtonListener's registration and never a trade.
        if (plugin.getPendingSetups().containsKey(player.getUniqueId())) return;

        Location loc = block.getLocation();
        ButtonData button = plugin.getButton(loc);
        
        if (button == null) return;

        String type = button.getType();

        // Проверяем только кнопки обмена
        if (type.startsWith("exchange")) {
            // Only exchange buttons are cancelled here; other types pass through untouched for
            // ButtonListener.
            handleExchange(player, type);
            event.setCancelled(true);
        }
    }

    private void handleExchange(Player player, String type) {
        // Извлекаем количество изумрудов из типа кнопки
        int emeraldAmount = 1; // По умолчанию 1
        
        try {
            // Every occurrence of "exchange" is removed; a leftover such as "abc" fails to parse,
            // logs a warning and keeps the amount at 1.
            String amountStr = type.replace("exchange", ""); // exchange10 -> "10"
            if (!amountStr.isEmpty()) {
                emeraldAmount = Integer.parseInt(amountStr);
            }
        } catch (NumberFormatException e) {
            plugin.getLogger().warning("Неверный формат: " + type);
        }

        // Проверяем дневной лимит
        UUID playerId = player.getUniqueId();
        // A limit of 0 or less turns off both the daily check and the recording after the deposit.
        int maxPerDay = plugin.getConfig().getInt("exchange.max-per-day", 128);
        
        if (maxPerDay > 0 && !exchangeManager.canExchange(playerId, emeraldAmount)) {
            int remaining = exchangeManager.getRemainingToday(playerId);
            player.sendMessage(ChatColor.RED + "❌ Дневной лимит! Осталось: " + remaining);
            return;
        }

        // Проверяем количество изумрудов
        PlayerInventory inv = player.getInventory();
        int emeraldsCount = 0;

        // Emeralds are summed across all stacks, so stacks of 64 and 3 count as 67.
        for (ItemStack item : inv.all(Material.EMERALD).values()) {
            emeraldsCount += item.getAmount();
        }

        // When the player has too few emeralds, nothing is taken.
        if (emeraldsCount < emeraldAmount) {
            player.sendMessage(ChatColor.RED + "❌ Недостаточно изумрудов! Есть: " + emeraldsCount + ", нужно: " + emeraldAmount);
            return;
        }

        // Забираем изумруды
        int toRemove = emeraldAmount;
        // Stacks are drained in the order the map returns them; needing 10 from a stack of 64
        // leaves 54 and stops there.
        for (ItemStack item : inv.all(Material.EMERALD).values()) {
            if (toRemove <= 0) break;
            
            int stackAmount = item.getAmount();
            if (stackAmount <= toRemove) {
                toRemove -= stackAmount;
                item.setAmount(0);
            } else {
                item.setAmount(stackAmount - toRemove);
                toRemove = 0;
            }
        }

        // Даем монеты
        int rate = plugin.getConfig().getInt("exchange.rate", 5);
        // With the default rate of 5, exchanging 10 emeralds deposits 50.
        int moneyToGive = emeraldAmount * rate;
        
        EconomyResponse response = main.getEconomy().depositPlayer(player, moneyToGive);

        if (response.transactionSuccess()) {
            if (maxPerDay > 0) {
                // The exchange is counted against the daily limit only after a successful deposit.
                exchangeManager.addExchange(playerId, emeraldAmount);
                int remaining = exchangeManager.getRemainingToday(playerId);
                player.sendMessage(ChatColor.GREEN + "✅ Обменял " + emeraldAmount + " изумрудов на " + moneyToGive + " монет!");
                player.sendMessage(ChatColor.YELLOW + "📊 Осталось на сегодня: " + remaining);
            } else {
                player.sendMessage(ChatColor.GREEN + "✅ Обменял " + emeraldAmount + " изумрудов на " + moneyToGive + " монет!");
            }
        } else {
            player.sendMessage(ChatColor.RED + "❌ Ошибка: " + response.errorMessage);
            // A failed deposit gives back the same number of emeralds that was removed.
            player.getInventory().addItem(new ItemStack(Material.EMERALD, emeraldAmount));
        }
    }
}

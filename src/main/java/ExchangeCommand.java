/*
 * Turns right-clicks on registered exchange buttons into emerald-for-money trades.
 * onPlayerInteract filters the event, looks the button up by block location and reads the emerald
 * count from its type string, such as "exchange64". It then calls handleExchange, which counts and
 * removes the emeralds and deposits emeralds times the configured rate through main.getEconomy().
 * If the deposit fails, the emeralds are handed back.
 */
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

public class ExchangeCommand implements Listener {
    
    /**
     * Supplies the pending-setup map, the button registry, the config and the logger.
     */
    private main plugin;
    
    public ExchangeCommand(main plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        
        if (block == null) return;
        // The check is by enum name, so STONE_BUTTON and OAK_BUTTON both pass. Any other block
        // returns before the registry lookup.
        if (!block.getType().name().endsWith("_BUTTON")) return;
        // The event also comes for the off hand and for left clicks; only a right click with the
        // main hand counts as pressing the button.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) return;
        // A click in setup mode is ButtonListener's registration and never a trade.
        if (plugin.getPendingSetups().containsKey(player.getUniqueId())) return;
        
        Location loc = block.getLocation();
        // A null result means no button was registered at this block, and the event is left
        // uncancelled.
        ButtonData button = plugin.getButton(loc);
        if (button == null) return;
        
        // Только exchange кнопки
        if (!button.getType().startsWith("exchange")) return;
        
        // Получаем количество изумрудов
        int emeraldAmount = 1;
        try {
            // replace drops every "exchange", so "exchange64" gives "64" and 64 emeralds. A plain
            // "exchange" gives an empty string and keeps the default of 1. A suffix such as "x"
            // logs a warning and also keeps 1.
            String amountStr = button.getType().replace("exchange", "");
            if (!amountStr.isEmpty()) {
                emeraldAmount = Integer.parseInt(amountStr);
            }
        } catch (NumberFormatException e) {
            plugin.getLogger().warning("Неверный формат кнопки обмена: " + button.getType());
        }
        
        // Проверяем наличие изумрудов и выполняем обмен
        handleExchange(player, emeraldAmount);
        // The event is cancelled for every matched exchange button, whether the trade succeeded or
        // not.
        event.setCancelled(true);
    }
    
    /**
     * The inventory is changed before the deposit. A failed deposit therefore has to return the
     * emeralds itself.
     */
    private void handleExchange(Player player, int emeraldAmount) {
        // Проверяем инвентарь игрока
        PlayerInventory inv = player.getInventory();
        
        // Считаем общее количество изумрудов
        int emeraldsCount = 0;
        // all() maps slots to every emerald stack, so stacks of 64 and 10 give a total of 74.
        for (ItemStack item : inv.all(Material.EMERALD).values()) {
            emeraldsCount += item.getAmount();
        }
        
        if (emeraldsCount < emeraldAmount) {
            player.sendMessage(ChatColor.RED + "❌ У вас недостаточно изумрудов! Нужно: " + 
                              emeraldAmount + ", есть: " + emeraldsCount);
            return;
        }
        
        // Удаляем изумруды
        int toRemove = emeraldAmount;
        // Whole stacks are taken until the remainder fits in one. For 70 from stacks of 64 and 10,
        // the first stack drops to 0 (6 still to remove) and the second drops to 4.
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
        
        // Начисляем деньги
        int rate = plugin.getConfig().getInt("exchange.rate", 10);
        // With the default rate of 10, 64 emeralds give 640.
        int moneyToGive = emeraldAmount * rate;
        
        EconomyResponse response = main.getEconomy().depositPlayer(player, moneyToGive);
        if (response.transactionSuccess()) {
            player.sendMessage(ChatColor.GREEN + "✅ Вы обменяли " + emeraldAmount + 
                              " изумрудов на " + moneyToGive + " монет!");
        } else {
            // The emeralds removed above are returned as a single new stack of emeraldAmount.
            player.sendMessage(ChatColor.RED + "❌ Ошибка: " + response.errorMessage);
            // Возвращаем изумруды
            player.getInventory().addItem(new ItemStack(Material.EMERALD, emeraldAmount));
        }
    }
}

/*
 * Runs paid button actions: a right click on any block whose material name ends in _BUTTON either
 * finishes a pending registration for that player or, if the location is registered with a
 * non-exchange type, charges the player and carries out that type's action. onPlayerInteract
 * routes to handleSetup or handleButtonPress; handleButtonPress checks the cooldown, checks and
 * withdraws the balance, runs the action, sets the cooldown and sends the success text. Pending
 * setups, registered buttons, prices, commands, cooldown lengths and the economy all come from the
 * plugin object. Types starting with "exchange" are left for ExchangeButtonListener.
 */
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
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
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ButtonListener implements Listener {

    private main plugin;

    public ButtonListener(main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        // A right click on air has no clicked block.
        if (block == null) return;
        if (!isButton(block.getType())) return;
        // The event also comes for the off hand and for left clicks; only a right click with the
        // main hand counts as pressing the button.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) return;

        Location loc = block.getLocation();

        // Проверяем, находится ли игрок в режиме регистрации кнопки
        if (plugin.getPendingSetups().containsKey(player.getUniqueId())) {
            handleSetup(player, loc);
            // Cancelling keeps the registering click from also counting as a normal use of the
            // button.
            event.setCancelled(true);
            return;
        }

        // Проверяем, зарегистрирована ли кнопка
        ButtonData button = plugin.getButton(loc);
        if (button == null) return;

        // Пропускаем кнопки обмена (их обрабатывает ExchangeButtonListener)
        String type = button.getType();
        // The null check lets a button with no type fall through to handleButtonPress, where the
        // type is used unchecked.
        if (type != null && type.startsWith("exchange")) {
            return; // Пропускаем, обработает другой слушатель
        }
        
        // Обрабатываем нажатие
        handleButtonPress(player, button);
        event.setCancelled(true);
    }

    private void handleSetup(Player player, Location loc) {
        // The setup is removed before the location check, so setup mode ends even when
        // registration is refused and the player has to start it again.
        ButtonSetup setup = plugin.getPendingSetups().remove(player.getUniqueId());

        // Проверяем, не занята ли локация
        if (plugin.getButton(loc) != null) {
            player.sendMessage(ChatColor.RED + "❌ Эта кнопка уже зарегистрирована!");
            return;
        }

        // Добавляем кнопку
        plugin.addButton(loc, setup.getType());

        String typeName = getTypeName(setup.getType());
        player.sendMessage(ChatColor.GREEN + "✅ Кнопка успешно зарегистрирована как: " + typeName);
    }

    private void handleButtonPress(Player player, ButtonData button) {
        String type = button.getType();
        double price = plugin.getPriceForType(type);

        // Проверяем кулдаун
        if (plugin.getCooldownManager().hasCooldown(player.getUniqueId(), type)) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), type);
            player.sendMessage(ChatColor.RED + "❌ Подождите " + remaining + " сек перед повторным использованием!");
            return;
        }

        // Проверяем баланс
        if (!main.getEconomy().has(player, price)) {
            player.sendMessage(ChatColor.RED + "❌ У вас недостаточно денег! Нужно: " + price);
            return;
        }

        // Снимаем деньги
        EconomyResponse response = main.getEconomy().withdrawPlayer(player, price);
        if (!response.transactionSuccess()) {
            player.sendMessage(ChatColor.RED + "❌ Ошибка: " + response.errorMessage);
            return;
        }

        // Выполняем команду
        if (type.equals("weather")) {
            // Commands go through the console sender, so the player needs no permission for them.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "minecraft:weather clear");
        } else if (type.equals("day")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "time set day");
        } else if (type.equals("repair")) {
            repairHand(player);
        } else if (type.equals("repair-all")) {
            repairAll(player);
        } else if (type.equals("xp10")) {
            player.giveExpLevels(10);
        } else if (type.equals("xp30")) {
            player.giveExpLevels(30);
        } else if (type.equals("xp-bottle")) {
            ItemStack bottle = new ItemStack(Material.EXPERIENCE_BOTTLE, 16);
            player.getInventory().addItem(bottle);
        } else {
            String command = plugin.getCommandForType(type).replace("%player%", player.getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        }

        // Устанавливаем кулдаун
        int cooldown = plugin.getCooldownForType(type);
        if (cooldown > 0) {
            plugin.getCooldownManager().setCooldown(player.getUniqueId(), type, cooldown);
        }

        // Отправляем сообщение игроку
        String message = getSuccessMessage(type, price);
        player.sendMessage(message);
    }

    /**
     * Called after payment; each early return only tells the player why nothing was repaired.
     */
    private void repairHand(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage(ChatColor.RED + "❌ В руке нет предмета для ремонта!");
            return;
        }

        // Проверяем, что это предмет
        if (!item.getType().isItem()) {
            player.sendMessage(ChatColor.RED + "❌ Этот предмет нельзя починить!");
            return;
        }

        // Проверяем, есть ли у предмета durability (не все предметы поддерживают)
        if (item.getType().getMaxDurability() == 0) {
            player.sendMessage(ChatColor.RED + "❌ Этот предмет нельзя починить!");
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable) {
            Damageable damageable = (Damageable) meta;
            damageable.setDamage(0);
            // getItemMeta gives a copy, so the cleared damage takes effect only when the meta is
            // written back to the stack.
            item.setItemMeta(meta);
            player.sendMessage(ChatColor.GREEN + "🔧 Предмет в руке починен!");
        } else {
            player.sendMessage(ChatColor.RED + "❌ Этот предмет нельзя починить!");
        }
    }

    /**
     * Counts only items that actually had damage, so a fully repaired inventory yields 0 and the
     * warning message.
     */
    private void repairAll(Player player) {
        PlayerInventory inventory = player.getInventory();
        int repairedCount = 0;
        // Чиним предметы в основном инвентаре
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType().getMaxDurability() > 0) {
                ItemMeta meta = item.getItemMeta();
                if (meta instanceof Damageable) {
                    Damageable damageable = (Damageable) meta;
                    if (damageable.getDamage() > 0) {
                        damageable.setDamage(0);
                        item.setItemMeta(meta);
                        repairedCount++;
                    }
                }
            }
        }

        // Чиним броню
        for (ItemStack armor : inventory.getArmorContents()) {
            if (armor != null && armor.getType().getMaxDurability() > 0) {
                ItemMeta meta = armor.getItemMeta();
                if (meta instanceof Damageable) {
                    Damageable damageable = (Damageable) meta;
                    if (damageable.getDamage() > 0) {
                        damageable.setDamage(0);
                        armor.setItemMeta(meta);
                        repairedCount++;
                    }
                }
            }
        }

        if (repairedCount > 0) {
            player.sendMessage(ChatColor.GREEN + "🔨 Починено предметов: " + repairedCount);
        } else {
            player.sendMessage(ChatColor.YELLOW + "⚠ Ничего не нужно чинить!");
        }
    }

    /**
     * Matches any button material by suffix, for example STONE_BUTTON or OAK_BUTTON, so new wood
     * types need no change here.
     */
    private boolean isButton(Material material) {
        return material.name().endsWith("_BUTTON");
    }

    /**
     * The price is appended as a double, so a price of 50 reads "50.0"; unknown types get the
     * generic text with the amount spent.
     */
    private String getSuccessMessage(String type, double price) {
        switch (type) {
            case "day":
                return ChatColor.GREEN + "☀ Вы установили день за " + price + " монет!";
            case "weather":
                return ChatColor.GREEN + "☀ Вы отключили дождь за " + price + " монет!";
            case "repair":
                return ChatColor.GREEN + "🔧 Вы починили предмет за " + price + " монет!";
            case "repair-all":
                return ChatColor.GREEN + "🔨 Вы починили всё за " + price + " монет!";
            case "heal":
                return ChatColor.GREEN + "❤ Вы исцелились за " + price + " монет!";
            case "feed":
                return ChatColor.GREEN + "🍖 Вы восстановили голод за " + price + " монет!";
            case "xp10":
                return ChatColor.GREEN + "✨ Вы получили 10 уровней за " + price + " монет!";
            case "xp30":
                return ChatColor.GREEN + "✨ Вы получили 30 уровней за " + price + " монет!";
            case "xp-bottle":
                return ChatColor.GREEN + "🧪 Вы получили бутылки опыта за " + price + " монет!";
            default:
                return ChatColor.GREEN + "✅ Успешно! Потрачено: " + price + " монет";
        }
    }

    /**
     * Unknown types, such as custom commands, are shown by their raw type id.
     */
    private String getTypeName(String type) {
        switch (type) {
            case "day": return "☀ День";
            case "weather": return "☀ Ясная погода";
            case "repair": return "🔧 Починка предмета";
            case "repair-all": return "🔨 Починка всего";
            case "heal": return "❤ Исцеление";
            case "feed": return "🍖 Еда";
            case "xp10": return "✨ 10 уровней";
            case "xp30": return "✨ 30 уровней";
            case "xp-bottle": return "🧪 Бутылки опыта";
            default: return type;
        }
    }
}

/*
 * Command executor that puts an admin into button setup mode for one fixed button type. The first
 * argument optionally overrides the default price. For "exchange" it instead sets the emerald
 * count, written into the type as "exchange<N>". The ButtonSetup goes into the plugin's pending
 * map, keyed by player UUID, where the next button click picks it up.
 */
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetButtonCommand implements CommandExecutor {
    
    private main plugin;
    /**
     * Fixed for each executor instance, for example "day" or "exchange". It selects the defaults
     * and the label.
     */
    private String baseType;
    
    public SetButtonCommand(main plugin, String baseType) {
        this.plugin = plugin;
        this.baseType = baseType;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Эта команда только для игроков!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Only players with simplebutton.admin can start a setup; anyone else gets a message and
        // nothing is stored.
        if (!player.hasPermission("simplebutton.admin")) {
            player.sendMessage(ChatColor.RED + "У вас нет прав!");
            return true;
        }
        
        // Without arguments, the type, price, cooldown, message and command all come from the
        // plugin's per-type defaults.
        String fullType = baseType;
        double price = plugin.getPriceForType(baseType);
        int cooldown = plugin.getCooldownForType(baseType);
        String message = plugin.getMessageForType(baseType);
        String commandStr = plugin.getCommandForType(baseType);
        
        // Для exchange кнопок обрабатываем аргумент
        if (baseType.equals("exchange") && args.length > 0) {
            try {
                // An argument of "64" gives the type "exchange64", which ExchangeCommand later
                // parses back to 64 emeralds.
                int amount = Integer.parseInt(args[0]);
                fullType = "exchange" + amount;
                price = amount; // цена = количество изумрудов
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Количество изумрудов должно быть числом!");
                return true;
            }
        } 
        // Для обычных кнопок с аргументом
        else if (args.length > 0) {
            try {
                // Other types take the first argument as a decimal price, such as "2.5". An
                // unparsable value stops the command before anything is stored.
                price = Double.parseDouble(args[0]);
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Цена должна быть числом!");
                return true;
            }
        }
        
        // put replaces any setup this player already had pending. While the entry exists,
        // ExchangeCommand ignores that player's button clicks.
        plugin.getPendingSetups().put(player.getUniqueId(), 
            new ButtonSetup(fullType, price, commandStr, cooldown, message));
        
        String typeName = getTypeName(baseType, fullType);
        player.sendMessage(ChatColor.GREEN + "✅ Теперь нажмите на кнопку, которую хотите сделать " + typeName);
        
        if (baseType.equals("exchange")) {
            player.sendMessage(ChatColor.YELLOW + "💎 Количество изумрудов: " + fullType.replace("exchange", ""));
        } else {
            player.sendMessage(ChatColor.YELLOW + "💰 Цена: " + price + " монет");
        }
        
        return true;
    }
    
    /**
     * Maps a base type to a display label. An exchange label shows the count taken from fullType,
     * and an unknown type is returned unchanged.
     */
    private String getTypeName(String baseType, String fullType) {
        switch (baseType) {
            case "day": return "☀ День";
            case "weather": return "☀ Ясная погода";
            case "feed": return "🍖 Еда";
            case "heal": return "❤ Исцеление";
            case "xp10": return "✨ 10 уровней";
            case "xp30": return "✨ 30 уровней";
            case "xp-bottle": return "🧪 Бутылки опыта";
            case "repair": return "🔧 Починка предмета";
            case "repair-all": return "🔨 Починка всего";
            case "exchange": 
                String amount = fullType.replace("exchange", "");
                return "💎 Обмен " + amount + " изумрудов";
            default: return baseType;
        }
    }
}

/*
 * Starts button setup for a command button defined in the custom-commands config section. Without
 * arguments it prints usage and lists each configured id with its price and cooldown. With an id,
 * it lowercases it, looks it up, and stores a ButtonSetup built from that CustomCommand in the
 * plugin's pending map for the player.
 */
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetCustomButtonCommand implements CommandExecutor {
    
    private main plugin;
    
    public SetCustomButtonCommand(main plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Эта команда только для игроков!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("simplebutton.admin")) {
            player.sendMessage(ChatColor.RED + "У вас нет прав!");
            return true;
        }
        
        // When the custom command map is empty, only the header line is printed under the usage
        // line.
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "Использование: /setcustombutton <id_команды>");
            player.sendMessage(ChatColor.YELLOW + "Доступные команды:");
            for (String cmdId : plugin.getCustomCommands().keySet()) {
                CustomCommand cmd = plugin.getCustomCommands().get(cmdId);
                player.sendMessage(ChatColor.GREEN + "  " + cmdId + ChatColor.GRAY + " - Цена: " + cmd.getPrice() + ", кулдаун: " + cmd.getCooldown() + " сек");
            }
            return true;
        }
        
        // The id is lowercased before lookup, so "Spawn" looks up the key "spawn".
        String commandId = args[0].toLowerCase();
        
        // Проверяем, существует ли такая команда
        if (!plugin.getCustomCommands().containsKey(commandId)) {
            player.sendMessage(ChatColor.RED + "Команда с ID '" + commandId + "' не найдена!");
            player.sendMessage(ChatColor.YELLOW + "Проверьте конфиг и добавьте её в секцию custom-commands");
            return true;
        }
        
        // The id itself becomes the button type. Price, command, cooldown and message all come
        // from the config entry, with no override argument. The new entry replaces any earlier
        // pending setup for this player.
        CustomCommand customCmd = plugin.getCustomCommands().get(commandId);
        
        // Сохраняем данные для установки
        plugin.getPendingSetups().put(player.getUniqueId(), 
            new ButtonSetup(commandId, customCmd.getPrice(), customCmd.getCommand(), 
                                customCmd.getCooldown(), customCmd.getMessage()));
        
        // The message names no type; the details of the chosen command follow it.
        player.sendMessage(ChatColor.GREEN + "✅ Теперь нажмите на кнопку, которую хотите сделать");
        player.sendMessage(ChatColor.YELLOW + "📝 Команда: " + customCmd.getCommand());
        player.sendMessage(ChatColor.YELLOW + "💰 Цена: " + customCmd.getPrice() + " монет");
        player.sendMessage(ChatColor.YELLOW + "⏰ Кулдаун: " + customCmd.getCooldown() + " сек");
        
        return true;
    }
}

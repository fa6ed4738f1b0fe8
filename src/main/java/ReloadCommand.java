/*
 * Handles the reload command. Only a sender with simplebutton.admin passes the check. The plugin
 * then rereads its configs and the sender is told so. Both paths return true, so no usage text is
 * sent.
 */
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Rereads the config for /buttoneconomy. The console and players with simplebutton.admin may run
 * it.
 */
public class ReloadCommand implements CommandExecutor {

    private main plugin;

    public ReloadCommand(main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("simplebutton.admin")) {
            sender.sendMessage(ChatColor.RED + "У вас нет прав!");
            return true;
        }

        plugin.reloadConfigs();
        sender.sendMessage(ChatColor.GREEN + "✅ Конфиг перезагружен!");
        return true;
    }
}

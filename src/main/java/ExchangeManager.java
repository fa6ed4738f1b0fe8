/*
 * Enforces a per-player limit on exchanged emeralds within a 24-hour window, taken from
 * exchange.max-per-day (default 128); zero or a negative value turns the limit off. canExchange
 * asks whether an amount still fits, addExchange records a completed amount, and getRemainingToday
 * reports what is left. Counts live only in an in-memory map keyed by player UUID.
 */
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExchangeManager {
    
    private main plugin;
    private Map<UUID, ExchangeData> exchangeHistory = new HashMap<>();
    
    public ExchangeManager(main plugin) {
        this.plugin = plugin;
    }
    
    public boolean canExchange(UUID playerId, int amount) {
        int maxPerDay = plugin.getConfig().getInt("exchange.max-per-day", 128);
        if (maxPerDay <= 0) return true;
        
        // An unknown player gets a record with lastExchangeTime 0. That record is always older
        // than 86400000 ms (24 hours), so it is reset and stored.
        ExchangeData data = exchangeHistory.getOrDefault(playerId, new ExchangeData());
        
        // Проверяем, не прошли ли сутки
        if (System.currentTimeMillis() - data.lastExchangeTime > 86400000) {
            data = new ExchangeData();
            exchangeHistory.put(playerId, data);
        }
        
        // With a limit of 128 and 100 already used, asking for 30 gives 130, which is refused.
        return data.totalExchanged + amount <= maxPerDay;
    }
    
    public void addExchange(UUID playerId, int amount) {
        int maxPerDay = plugin.getConfig().getInt("exchange.max-per-day", 128);
        if (maxPerDay <= 0) return;
        
        ExchangeData data = exchangeHistory.getOrDefault(playerId, new ExchangeData());
        
        // Проверяем, не прошли ли сутки
        if (System.currentTimeMillis() - data.lastExchangeTime > 86400000) {
            // The window runs from the last recorded exchange, and each call renews that time
            // below. Exchanges less than a day apart therefore keep adding to one total.
            data = new ExchangeData();
        }
        
        data.totalExchanged += amount;
        data.lastExchangeTime = System.currentTimeMillis();
        exchangeHistory.put(playerId, data);
    }
    
    public int getRemainingToday(UUID playerId) {
        int maxPerDay = plugin.getConfig().getInt("exchange.max-per-day", 128);
        if (maxPerDay <= 0) return Integer.MAX_VALUE;
        
        ExchangeData data = exchangeHistory.getOrDefault(playerId, new ExchangeData());
        
        // Проверяем, не прошли ли сутки
        if (System.currentTimeMillis() - data.lastExchangeTime > 86400000) {
            return maxPerDay;
        }
        
        // Gives the limit minus the amount used in the current window.
        return maxPerDay - data.totalExchanged;
    }
    
    private class ExchangeData {
        int totalExchanged = 0;
        long lastExchangeTime = 0;
    }
}

/*
 * Tracks per-player, per-command cooldowns as expiry times in milliseconds, keyed by the player's
 * UUID joined to the command id with an underscore.
 */
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CooldownManager {
    private Map<String, Long> cooldowns = new HashMap<>();

    public void setCooldown(UUID playerId, String commandId, int seconds) {
        String key = playerId.toString() + "_" + commandId;
        // The 1000L multiplier keeps the sum in long arithmetic, so a large seconds value does not
        // overflow int.
        cooldowns.put(key, System.currentTimeMillis() + (seconds * 1000L));
    }

    public boolean hasCooldown(UUID playerId, String commandId) {
        String key = playerId.toString() + "_" + commandId;
        if (!cooldowns.containsKey(key)) return false;
        
        long expiry = cooldowns.get(key);
        // Expired entries are removed lazily here, when they are next checked.
        if (System.currentTimeMillis() >= expiry) {
            cooldowns.remove(key);
            return false;
        }
        return true;
    }

    public long getRemainingSeconds(UUID playerId, String commandId) {
        String key = playerId.toString() + "_" + commandId;
        if (!cooldowns.containsKey(key)) return 0;
        
        long expiry = cooldowns.get(key);
        // Integer division truncates, so 2,500 ms left reports 2 seconds and anything under one
        // second reports 0.
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        return remaining > 0 ? remaining : 0;
    }
}

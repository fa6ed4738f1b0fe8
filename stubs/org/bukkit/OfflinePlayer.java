package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the Bukkit API's OfflinePlayer, the type Vault's Economy takes.
 */
public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}

package net.milkbowl.vault.economy;

/**
 * Stand-in for Vault's EconomyResponse: whether a transaction went through, and why not.
 */
public class EconomyResponse {
    public final String errorMessage;
    private final boolean success;

    public EconomyResponse(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

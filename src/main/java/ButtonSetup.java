/**
 * Holds what a player chose when starting button registration: type, price, command, cooldown and
 * message; ButtonListener reads only the type when the player then clicks a button.
 */
public class ButtonSetup {
    private String type;
    private double price;
    private String command;
    private int cooldown;
    private String message;

    public ButtonSetup(String type, double price, String command, int cooldown, String message) {
        this.type = type;
        this.price = price;
        this.command = command;
        this.cooldown = cooldown;
        this.message = message;
    }

    public String getType() { return type; }
    public double getPrice() { return price; }
    public String getCommand() { return command; }
    public int getCooldown() { return cooldown; }
    public String getMessage() { return message; }
}

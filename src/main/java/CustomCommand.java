/**
 * Immutable holder for one configured command: its id, command text, price, cooldown in seconds
 * and message, all set once in the constructor.
 */
public class CustomCommand {
    private String id;
    private String command;
    private double price;
    private int cooldown;
    private String message;

    public CustomCommand(String id, String command, double price, int cooldown, String message) {
        this.id = id;
        this.command = command;
        this.price = price;
        this.cooldown = cooldown;
        this.message = message;
    }

    public String getId() { return id; }
    public String getCommand() { return command; }
    public double getPrice() { return price; }
    public int getCooldown() { return cooldown; }
    public String getMessage() { return message; }
}

import org.bukkit.Location;

/**
 * A registered button: the block's location and the button's type.
 */
public class ButtonData {
    private Location location;
    private String type;

    public ButtonData(Location location, String type) {
        this.location = location;
        this.type = type;
    }

    public Location getLocation() { return location; }
    public String getType() { return type; }
}

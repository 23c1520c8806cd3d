package app.ui;

/**
 * One group total shown above a row of FoodListAdapter (and, one past the last row, the list
 * total): title holds the calories, subtitle the protein, body the carbs and buttonText the fat.
 */
public class ItemInfo {

    public boolean enabled;
    public String title;
    public String subtitle;
    public String body;
    public String buttonText;

    public ItemInfo(boolean enabled, String title, String subtitle, String body, String buttonText) {
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.buttonText = buttonText;
    }
}

package app.ui;

/**
 * Selection state of one logged food row in FoodListAdapter.
 */
public class CalorieEntry {

    /**
     * checked is set by CalorieCheckboxListener when the row's box is tapped.
     */
    public long id;
    public boolean checked;

    public CalorieEntry(long id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }
}

package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.NutritionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the saved-food lists of SearchActivity (recents, favourites, My Foods, My Meals and the
 * catalogue) from a food table cursor into item_searchedfood rows. foodEntries holds one selectable
 * entry per row for My Foods and My Meals and is empty for the other lists.
 */
public class FoodSearchController extends RecyclerView.Adapter<SearchedFoodAdapter.SearchedFoodViewHolder> {

    // Scaling flag and base amount of the favourite edit dialog (FoodLongClickListener)
    public static boolean isEditing;
    /**
     * These fields are static, so values set by one dialog are seen by every controller instance.
     */
    public static float portionScale;
    // Watcher flag and base amount of the portion dialog (SavedFoodPortionDialog, PortionWatcher)
    public static boolean watcherEnabled;
    public static float servingFactor;
    public static String currentCategory;
    public Context context;
    public SearchActivity activity;
    public FirebaseAnalytics analytics;
    public Cursor cursor;
    public List<FoodEntry> foodEntries;
    public ReminderSettings reminderSettings;

    public FoodSearchController(SearchActivity activity, Cursor cursor, List<FoodEntry> foodEntries) {
        this.activity = activity;
        this.context = activity;
        this.cursor = cursor;
        this.foodEntries = foodEntries;
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.reminderSettings = new ReminderSettings();
    }

    // The rows are SearchedFoodAdapter's item_searchedfood rows
    @Override
    public SearchedFoodAdapter.SearchedFoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only its onCreateViewHolder is called, so its null list is never read here.
        return new SearchedFoodAdapter(null, context).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchedFoodAdapter.SearchedFoodViewHolder holder, int position) {
        // position must be within the cursor's rows; the result of the move is not checked.
        cursor.moveToPosition(position);
        long foodId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String foodName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String foodDesc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        int calories = cursor.getInt(cursor.getColumnIndexOrThrow("calories"));
        float protein = cursor.getFloat(cursor.getColumnIndexOrThrow("protein"));
        float carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("carbs"));
        float fat = cursor.getFloat(cursor.getColumnIndexOrThrow("fat"));
        float amount = cursor.getFloat(cursor.getColumnIndexOrThrow("amount"));
        String amountUnit = cursor.getString(cursor.getColumnIndexOrThrow("amount_unit"));
        // A food_weight of 0 or less turns the grams and ounces portions off.
        float gramWeight = cursor.getFloat(cursor.getColumnIndexOrThrow("food_weight"));
        // A null description shows as blank and is passed on as "" to the listeners below.
        if (foodDesc == null) {
            foodDesc = "";
        }

        // The separator is forced to '.' whatever the locale, as in SearchedFoodAdapter.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        // Macros show at most one decimal place, and amounts and gram weights at most two.
        DecimalFormat inputWeightFormat = NutritionUtils.createFormat("#.#", symbol);
        DecimalFormat inputFormat = NutritionUtils.createFormat("0.##", symbol);

        holder.nameView.setText(foodName);
        holder.brandView.setText(foodDesc);
        holder.calsView.setText(NutritionUtils.appendUnit(context, R.string.calsUnit, new StringBuilder().append(calories).append(" ")));
        holder.carbsView.setText(NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(carbs))));
        holder.fatView.setText(NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(fat))));
        holder.proteinView.setText(NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(protein))));
        holder.amountView.setText(inputFormat.format(amount) + " ");
        holder.amountUnitView.setText(amountUnit);

        // Foods with a gram weight can also be portioned in grams and ounces.
        boolean metric = gramWeight > 0f;
        // Index 0 is always the food's own unit; grams and oz follow only for foods with a gram
        // weight.
        List<String> units = new ArrayList<>();
        units.add(amountUnit);
        if (metric) {
            holder.gramsView.setText(NutritionUtils.builderOf(" (").append(inputFormat.format(gramWeight)).append(" ")
                    .append(context.getResources().getString(R.string.gramsUnit)).append(")").toString());
            units.add("grams");
            units.add("oz");
        } else {
            // Cleared explicitly so a recycled row does not keep another food's gram text.
            holder.gramsView.setText("");
        }

        // A tap logs the food with a portion
        holder.itemBackground.setOnClickListener(new SavedFoodPortionDialog(this, reminderSettings, foodName, foodDesc, units, amount, metric, gramWeight, calories, carbs, fat, protein, foodId));

        // Every branch below sets the long press, name button, favourite button and check box, so
        // recycled rows keep nothing from another list.
        holder.optionsMenuView.setVisibility(View.VISIBLE);
        // The favourites flag is checked before position, because position < foodEntries.size()
        // only picks out My Foods and My Meals while foodEntries is empty for the other lists.
        if (SearchActivity.showingFavorites) {
            // Favourites: a long press edits the portion, the name button renames
            holder.itemBackground.setOnLongClickListener(new FoodLongClickListener(this, amount, calories, foodName, foodDesc, carbs, fat, protein, reminderSettings, amountUnit, foodId));
            holder.editNameButton.setVisibility(View.VISIBLE);
            holder.editNameButton.setOnClickListener(new EditNameClickListener(this, foodName, foodId));
            holder.favButton.setVisibility(View.GONE);
            holder.selectedCheckBox.setVisibility(View.GONE);
        } else if (position < foodEntries.size()) {
            // My Foods and My Meals: a long press edits the food, the check box selects it for a
            // meal or for deletion
            holder.itemBackground.setOnLongClickListener(new CustomFoodLongClickListener(this, foodName, foodDesc, amount, amountUnit, calories, protein, carbs, fat, reminderSettings, foodId));
            holder.editNameButton.setVisibility(View.GONE);
            holder.favButton.setVisibility(View.GONE);
            holder.selectedCheckBox.setVisibility(View.VISIBLE);
            // The state comes from foodEntries, not from the view, so a recycled box shows this
            // row's selection.
            holder.selectedCheckBox.setChecked(foodEntries.get(position).checked);
            holder.selectedCheckBox.setTag(foodEntries.get(position));
            holder.selectedCheckBox.setOnClickListener(new SelectionCheckListener(this, position));
        } else {
            // Recents and the catalogue: the favourite button saves a favourite copy
            holder.itemBackground.setOnLongClickListener(null);
            holder.editNameButton.setVisibility(View.GONE);
            holder.favButton.setVisibility(View.VISIBLE);
            holder.favButton.setOnClickListener(new SavedFoodFavoriteClickListener(this, foodName, foodDesc, calories, protein, carbs, fat, amount, amountUnit));
            holder.selectedCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * Rounds half up through the float's decimal string (SearchedFoodAdapter.roundFloat).
     */
    public static float roundTo(float value, int places) {
        return SearchedFoodAdapter.roundFloat(value, places);
    }
}

/*
 * Binds search results to list rows: each item's text fields are parsed, rounded and formatted for
 * display. The parsed values are then handed to two click listeners: a portion dialog on the row
 * background and an add listener on the favourite button. Numbers that fail the numeric check or
 * are not positive show as zero, and a missing amount falls back to one unit. The list of units
 * offered to the portion dialog is built per row from the amount unit, grams and ounces.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.NutritionUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class SearchedFoodAdapter extends RecyclerView.Adapter<SearchedFoodAdapter.SearchedFoodViewHolder> {

    public static float servingFactor;
    public static boolean watcherEnabled;
    public Context context;
    public FirebaseAnalytics analytics;
    public List<SearchedFood> items;
    /**
     * Replaced with a new instance on every bind, so it carries no state between rows.
     */
    public static ReminderSettings reminderSettings;

    /**
     * The add listener later casts this context to SearchActivity, so it must be that activity.
     */
    public SearchedFoodAdapter(List<SearchedFood> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public class SearchedFoodViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, calsView, carbsView, fatView, proteinView, amountView, amountUnitView, gramsView, brandView;
        public ImageButton favButton, editNameButton;
        public View optionsMenuView, itemBackground;
        public CheckBox selectedCheckBox;

        public SearchedFoodViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.addedFood_name);
            this.calsView = view.findViewById(R.id.addedFood_cals);

            this.carbsView = view.findViewById(R.id.foodcarbs);
            this.fatView = view.findViewById(R.id.foodfat);
            this.proteinView = view.findViewById(R.id.foodprotein);
            this.amountView = view.findViewById(R.id.foodAmount);
            this.amountUnitView = view.findViewById(R.id.foodAmountUnit);
            this.gramsView = view.findViewById(R.id.foodGrams);
            this.brandView = view.findViewById(R.id.foodBrand);

            this.itemBackground = view.findViewById(R.id.foodItemBG);

            //OptionsMenu
            this.optionsMenuView = view.findViewById(R.id.optionsMenuView);
            this.favButton = view.findViewById(R.id.addedFood_FavBtn);
            this.editNameButton = view.findViewById(R.id.addedFood_EditNameBtn);
            this.selectedCheckBox = view.findViewById(R.id.chkSelected);
        }
    }

    @Override
    public SearchedFoodAdapter.SearchedFoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchedfood, parent, false);
        return new SearchedFoodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchedFoodViewHolder holder, int position) {
        //Settings
        reminderSettings = new ReminderSettings();
        analytics = FirebaseAnalytics.getInstance(context);

        // Both patterns use a dot as decimal separator whatever the device locale; with "#.#" a
        // value such as 12.0 prints as 12.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        DecimalFormat inputWeightFormat = NutritionUtils.createFormat("#.#", symbol);
        DecimalFormat inputFormat = NutritionUtils.createFormat("0.##", symbol);

        // Rows are recycled, so these are hidden on every bind rather than left as an earlier row
        // set them.
        holder.optionsMenuView.setVisibility(View.GONE);
        holder.editNameButton.setVisibility(View.GONE);

        //DbId
        String dbId = items.get(holder.getAdapterPosition()).id;
        //Name
        String foodName = capitalize(items.get(holder.getAdapterPosition()).name);
        holder.nameView.setText(foodName);

        //Calories
        int calories;
        String calsString = items.get(holder.getAdapterPosition()).calories;
        // Non-numeric, zero or negative calories show as 0; otherwise the value is rounded, e.g.
        // "152.6" gives 153.
        if (isNumeric(calsString) && Float.valueOf(calsString) > 0f) {
            calories = Math.round(Float.valueOf(calsString));
        } else {
            calories = 0;
        }
        calsString = calories + " ";
        calsString = NutritionUtils.appendUnit(context, R.string.calsUnit, new StringBuilder().append(calsString));
        holder.calsView.setText(calsString);

        //Carbs
        float carbs;
        String carbString = items.get(holder.getAdapterPosition()).carbs;
        String fiberString = items.get(holder.getAdapterPosition()).fiber;
        // Fiber is subtracted only when this setting is on and fiber is numeric; the result is
        // rounded to one place and floored at zero, e.g. carbs 10.0 with fiber 12.5 shows 0.
        boolean useNetCarbs = reminderSettings.isUseNetCarbs(context);

        if (isNumeric(carbString) && Float.valueOf(carbString) > 0f) {
            if (useNetCarbs && isNumeric(fiberString)) {
                carbs = Float.valueOf(carbString) - Float.valueOf(fiberString);
                carbs = roundFloat(carbs, 1);
                if (carbs < 0f) {
                    carbs = 0f;
                }
            } else {
                carbs = roundFloat(Float.valueOf(carbString), 1);
            }
        } else {
            carbs = 0f;
        }
        carbString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(carbs)));
        holder.carbsView.setText(carbString);

        //Fat
        float fat;
        String fatString = items.get(holder.getAdapterPosition()).fat;
        if (isNumeric(fatString) && Float.valueOf(fatString) > 0f) {
            fat = roundFloat(Float.valueOf(fatString), 1);
        } else {
            fat = 0f;
        }
        fatString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(fat)));
        holder.fatView.setText(fatString);

        //Protein
        float protein;
        String proteinString = items.get(holder.getAdapterPosition()).protein;
        if (isNumeric(proteinString) && Float.valueOf(proteinString) > 0f) {
            protein = roundFloat(Float.valueOf(proteinString), 1);
        } else {
            protein = 0f;
        }
        proteinString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(inputWeightFormat.format(protein)));
        holder.proteinView.setText(proteinString);

        //Amount and amount unit
        String amountString = items.get(holder.getAdapterPosition()).amount.trim();
        String amountUnit = items.get(holder.getAdapterPosition()).unit;

        //Units offered for this food
        ArrayList<String> units = new ArrayList<>();
        float amount;

        // A positive amount keeps its unit; otherwise the row shows 1 unit and the portion dialog
        // gets amount 1.
        if (isNumeric(amountString) && Float.valueOf(amountString) > 0f) {
            amount = roundFloat(Float.valueOf(amountString), 1);
            holder.amountView.setText(inputFormat.format(amount) + " ");
            holder.amountUnitView.setText(amountUnit);
            units.add(amountUnit);
        } else {
            holder.amountView.setText("1");
            holder.amountUnitView.setText("unit");
            units.add("unit");
            amount = 1f;
        }

        //Grams
        float gramsAmount;
        String gramsString = items.get(holder.getAdapterPosition()).grams;

        // Catches any casing of "oz" as its own word in the unit, so "fl oz" also counts as
        // ounces but "dozen" does not.
        boolean isOunce = amountUnit != null && amountUnit.matches(".*(?<![a-zA-Z])(oz|OZ|Oz|oZ)(?![a-zA-Z]).*");

        // With a numeric gram weight, grams are offered, and oz is added unless the unit is
        // already ounces; e.g. a food measured in cups with 240 grams offers cups, grams and oz.
        if (isNumeric(gramsString) && Float.valueOf(gramsString) > 0f) {
            gramsAmount = roundFloat(Float.valueOf(gramsString), 1);
            gramsString = NutritionUtils.builderOf(" (").append(inputFormat.format(gramsAmount)).append(" ")
                    .append(context.getResources().getString(R.string.gramsUnit)).append(")").toString();
            holder.gramsView.setText(gramsString);

            //Add grams and optional ounces
            units.add("grams");
            if (!isOunce) {
                units.add("oz");
            }

        } else if (isOunce) {
            // Without a gram weight, an ounce unit is converted at 28.3495 g per ounce, e.g. 2 oz
            // gives 56.7 g.
            gramsAmount = roundFloat(28.3495f * amount, 1);
            gramsString = NutritionUtils.builderOf(" (").append(inputFormat.format(gramsAmount)).append(" ")
                    .append(context.getResources().getString(R.string.gramsUnit)).append(")").toString();
            holder.gramsView.setText(gramsString);

            //Add grams
            units.add("grams");

        } else {
            // With neither, no grams label is shown and the dialog gets 0 grams.
            holder.gramsView.setText("");
            gramsAmount = 0f;
        }

        //Brand
        String brandName = items.get(holder.getAdapterPosition()).brand;
        // A brand stored as the text "null" is shown as empty.
        if (brandName.matches("null")) {
            brandName = "";
        }
        holder.brandView.setText(brandName);

        //Add Listeners
        holder.itemBackground.setOnClickListener(new SearchedFoodPortionDialog(this, gramsAmount, foodName, brandName, calories, carbs, fat, protein, units, amount, amountString, dbId));

        // Gets the item's own unit even when the row fell back to showing "unit".
        holder.favButton.setOnClickListener(new FoodAddClickListener(this, foodName, brandName, calories, protein, carbs, fat, amount, amountUnit, dbId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Accepts an optional sign, optional whole digits and an optional dot, ending in digits, e.g.
     * "-3", ".5", "2.25"; rejects "1e3", "5." and the empty string.
     */
    public boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Food names come in lower case from the search; the first letter is shown upper case, e.g.
     * "apple pie" becomes "Apple pie".
     */
    public static String capitalize(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        // Only the first character changes; the rest keeps its case.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * Rounds half up from the float's shortest decimal string, so 2.45f becomes 2.5 instead of
     * depending on its binary value.
     */
    public static float roundFloat(float value, int places) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }
}

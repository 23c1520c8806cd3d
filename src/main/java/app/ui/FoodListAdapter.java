/*
 * Binds a list of logged food entries to rows of a RecyclerView, each row showing name,
 * description, calories, macronutrients, amount and a time. onCreateViewHolder builds
 * FoodViewHolder instances over one inflated layout, and onBindViewHolder fills them from entries
 * by position. Two parallel lists travel with entries: foodGroups supplies an optional group-total
 * header for each row and, one element past the last entry, a whole-list total, while selections
 * supplies checkbox state when it is non-empty. Delete, favorite, checkbox and long-press actions
 * go to listener objects that receive this adapter and the row's values.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.CaloriesDataSource;
import ca.zalvorio.CaloriesModel;
import ca.zalvorio.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.NutritionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FoodListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<CaloriesModel> entries;
    /**
     * Static, so each constructor call replaces the mode for every adapter instance; a value of 1
     * shows only the 12-hour time, and any other value shows weekday and time.
     */
    public static int timeDisplayMode;
    public static float servingScale;
    public static boolean watcherEnabled;

    /**
     * Read by position like entries; an element may be null to mean no header, and when the last
     * row is bound the element right after it is read as the list total.
     */
    public ArrayList<GroupTotal> foodGroups;
    /**
     * Either empty or holding one element per entry position.
     */
    public List<CalorieEntry> selections;

    /**
     * Looks up each child view once per holder, so binding only sets text, visibility and
     * listeners.
     */
    public static class FoodViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, brandView, calsView, fatView, proteinView, carbsView, gramsView, timestampView, amountView, amountUnitView;
        public Button deleteButton;
        public View groupTotalTopLayout, groupTotalBottomLayout, itemBackground;
        public TextView calsGroupTotal, proteinGroupTotal, fatGroupTotal, carbsGroupTotal, calsGroupTotalBottom, proteinGroupTotalBottom, fatGroupTotalBottom, carbsGroupTotalBottom;
        public ImageButton favoriteButton;
        public CheckBox selectedCheckBox;


        public FoodViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.addedFood_name);

            calsView = itemView.findViewById(R.id.addedFood_cals);
            carbsView = itemView.findViewById(R.id.foodcarbs);
            fatView = itemView.findViewById(R.id.foodfat);
            proteinView = itemView.findViewById(R.id.foodprotein);
            amountView = itemView.findViewById(R.id.foodAmount);
            amountUnitView = itemView.findViewById(R.id.foodAmountUnit);
            gramsView = itemView.findViewById(R.id.foodGrams);
            brandView = itemView.findViewById(R.id.foodBrand);
            timestampView = itemView.findViewById(R.id.timestamp);
            itemBackground = itemView.findViewById(R.id.foodItemBG);
            deleteButton = itemView.findViewById(R.id.delFoodBtn);
            favoriteButton = itemView.findViewById(R.id.favFoodBtn);

            // The top block shows a group total above the row; the bottom block shows the
            // whole-list total under the final row.
            groupTotalTopLayout = itemView.findViewById(R.id.groupTotalTop);
            groupTotalBottomLayout = itemView.findViewById(R.id.groupTotalBottom);
            calsGroupTotal = itemView.findViewById(R.id.calsGroupTotal);
            calsGroupTotalBottom = itemView.findViewById(R.id.calsGroupTotalBottom);
            proteinGroupTotal = itemView.findViewById(R.id.proteinGroupTotal);
            proteinGroupTotalBottom = itemView.findViewById(R.id.proteinGroupTotalBottom);
            carbsGroupTotal = itemView.findViewById(R.id.carbsGroupTotal);
            carbsGroupTotalBottom = itemView.findViewById(R.id.carbsGroupTotalBottom);
            fatGroupTotal = itemView.findViewById(R.id.fatGroupTotal);
            fatGroupTotalBottom = itemView.findViewById(R.id.fatGroupTotalBottom);

            selectedCheckBox = itemView.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Keeps the given lists by reference, so later changes by the caller are seen on the next
     * bind; no copy or size check is made here.
     */
    public FoodListAdapter(Context ctx, List<CaloriesModel> foodEntries,int timeMode, ArrayList<GroupTotal> groups, List<CalorieEntry> selectionList){
        context = ctx;
        timeDisplayMode = timeMode;
        foodGroups = groups;
        entries = foodEntries;
        selections=selectionList;
    }

    /**
     * Every view type inflates the same layout; attachToRoot is false because RecyclerView adds
     * the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_editcalories_dark, parent, false);
        return new FoodViewHolder(v);
    }


    /**
     * Reads every field of the row through getAdapterPosition, then sets the group headers, the
     * entry fields and the click handlers, in that order.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoodViewHolder foodHolder = (FoodViewHolder) holder;

        final ReminderSettings reminderSettings = new ReminderSettings();
        final long entryId;
        final String name, desc, amountUnit;

        final int calories;
        final float protein, carbs, fat, amount;

        FirebaseAnalytics.getInstance(context);

        CaloriesDataSource db = new CaloriesDataSource(context);

        db.open();
        // Symbols with '.' as the decimal separator are passed to both formats, so macro and
        // amount values are built with a period.
        final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        final DecimalFormat decFormatServing = NutritionUtils.createFormat("#.#", decimalFormatSymbols); //Used for Carbs, Fat and Protein text views.
        final DecimalFormat decFormatAmount = NutritionUtils.createFormat("0.##",decimalFormatSymbols); //Used for Amount Text View



        entryId = entries.get(foodHolder.getAdapterPosition()).getId();
        name = entries.get(foodHolder.getAdapterPosition()).getName();
        desc = entries.get(foodHolder.getAdapterPosition()).getDescription();
        calories = entries.get(foodHolder.getAdapterPosition()).getCalories();
        fat = entries.get(foodHolder.getAdapterPosition()).getFat();
        protein = entries.get(foodHolder.getAdapterPosition()).getProtein();
        carbs = entries.get(foodHolder.getAdapterPosition()).getCarbs();
        amount = entries.get(foodHolder.getAdapterPosition()).getAmount();
        amountUnit = entries.get(foodHolder.getAdapterPosition()).getAmountUnit();
        final String entryTime = entries.get(foodHolder.getAdapterPosition()).getTimestamp();


        SimpleDateFormat unformattedDateStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formattedDateStamp = new SimpleDateFormat("EEE h:mm a", Locale.US);
        SimpleDateFormat time12hrFormat = new SimpleDateFormat ("h:mm a", Locale.US);

        // Calories get a space before the unit string, while gram values are joined to their unit
        // directly.
        String caloriesString = NutritionUtils.appendUnit(context, R.string.calsUnit, new StringBuilder().append(String.valueOf(calories)).append(" "));
        String fatString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(decFormatServing.format(fat)));
        String proteinString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(decFormatServing.format(protein)));
        String carbsString = NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(decFormatServing.format(carbs)));
        String amountString = decFormatAmount.format(amount) + " ";
        // These placeholders stay on screen if the stored timestamp fails to parse.
        String time12hrString = "Date Value";
        String timeStamp = "Date Value";

        // The stored text must match yyyy-MM-dd HH:mm:ss; it is formatted both as weekday with
        // 12-hour time and as 12-hour time alone, and timeDisplayMode chooses between them later.
        try {
            Date date = unformattedDateStamp.parse(entryTime);
            timeStamp = formattedDateStamp.format(date);
            time12hrString = time12hrFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        int curPos = foodHolder.getAdapterPosition();
        Log.d("curPos", String.valueOf(curPos));

        Log.d("foodGroupArraySize",String.valueOf(foodGroups.size()));
        // foodGroups must hold at least curPos + 1 elements or this get throws.
        GroupTotal curGroup = foodGroups.get(curPos);

        // A header is drawn only for a non-null, enabled group; the bottom block is hidden in both
        // branches and only reopened below for the final row, so a recycled holder never keeps a
        // stale list total.
        if(curGroup != null && curGroup.enabled)
        {
            foodHolder.groupTotalTopLayout.setVisibility(View.VISIBLE);
            foodHolder.groupTotalBottomLayout.setVisibility(View.GONE);

            String groupCals = curGroup.calories;

            String groupProtein = context.getResources().getString(R.string.proteinSymbol) + " " + curGroup.protein;
            String groupCarbs = context.getResources().getString(R.string.carbsSymbol) + " " + curGroup.carbs;
            String groupFat = context.getResources().getString(R.string.fatSymbol) + " " + curGroup.fat;

            foodHolder.calsGroupTotal.setText(groupCals);
            foodHolder.proteinGroupTotal.setText(groupProtein);
            foodHolder.carbsGroupTotal.setText(groupCarbs);
            foodHolder.fatGroupTotal.setText(groupFat);
        }
        else
        {
            foodHolder.groupTotalTopLayout.setVisibility(View.GONE);
            foodHolder.groupTotalBottomLayout.setVisibility(View.GONE);
        }

        // For the final row, foodGroups must hold one more element than entries. Example: with
        // three entries and four groups, binding position 2 makes 2 + 1 == 3 true and size 4 > 1,
        // so foodGroups.get(3) fills the bottom total.
        if(curGroup != null  && foodHolder.getAdapterPosition() + 1 == entries.size() && foodGroups.size() > 1) //is last item in list? Add a list total
        {
            foodHolder.groupTotalBottomLayout.setVisibility(View.VISIBLE);
            GroupTotal listTotalGroup = foodGroups.get(curPos + 1);

            String groupCals = listTotalGroup.calories;
            String groupProtein = context.getResources().getString(R.string.proteinSymbol) + " " + listTotalGroup.protein;
            String groupCarbs = context.getResources().getString(R.string.carbsSymbol) + " " + listTotalGroup.carbs;
            String groupFat = context.getResources().getString(R.string.fatSymbol) + " " + listTotalGroup.fat;

            foodHolder.calsGroupTotalBottom.setText(groupCals);
            foodHolder.proteinGroupTotalBottom.setText(groupProtein);
            foodHolder.carbsGroupTotalBottom.setText(groupCarbs);
            foodHolder.fatGroupTotalBottom.setText(groupFat);
        }




            foodHolder.nameView.setText(name);
            // A description equal to the literal text "null" is blanked instead of shown.
            if (desc.matches("null")) {
                foodHolder.brandView.setText("");
            } else {
                foodHolder.brandView.setText(desc);
            }

            foodHolder.calsView.setText(caloriesString);
            foodHolder.fatView.setText(fatString);
            foodHolder.proteinView.setText(proteinString);
            foodHolder.carbsView.setText(carbsString);
            // Always cleared, so grams are never shown for a logged entry.
            foodHolder.gramsView.setText("");

            if(timeDisplayMode == 1){
                foodHolder.timestampView.setText(time12hrString);
            } else{
                foodHolder.timestampView.setText(timeStamp);
            }

            // A zero or negative amount leaves both amount and unit empty rather than showing a
            // number.
            if (amount > 0) {
                foodHolder.amountView.setText(amountString);
                foodHolder.amountUnitView.setText(amountUnit);
            } else {
                foodHolder.amountView.setText("");
                foodHolder.amountUnitView.setText("");
            }
            
            // An empty selection list skips checkbox binding entirely; a non-empty one must be
            // indexed like entries, one item per position.
            if(!selections.isEmpty()){
                // The checkbox's tag is the CalorieEntry itself, and the listener receives this
                // adapter and curPos, so the click handler can reach both the entry and its
                // position.
                foodHolder.selectedCheckBox.setChecked(selections.get(curPos).checked);
                foodHolder.selectedCheckBox.setTag(selections.get(curPos));
                foodHolder.selectedCheckBox.setOnClickListener(new CalorieCheckboxListener(this, curPos));
            }

            // Listeners are set on every bind, replacing those from the holder's previous row, so
            // a recycled view acts on its current entry.
            foodHolder.deleteButton.setOnClickListener(new CalorieDeleteClickListener(this, entryId, name));

            // The favorite handler receives the entry's individual values, not the CaloriesModel
            // itself.
            foodHolder.favoriteButton.setOnClickListener(new CalorieFavoriteClickListener(this, name, desc, calories, protein, carbs, fat, amount, amountUnit));

            foodHolder.itemBackground.setLongClickable(true);

            // A new ReminderSettings is built on each bind and passed, with the entry's values and
            // id, to the long-press edit handler.
            foodHolder.itemBackground.setOnLongClickListener(new EditFoodLongClickListener(this, reminderSettings, amount, calories, name, desc, carbs, fat, protein, amountUnit, entryId));


    }



    /**
     * Counts entries only, so the extra list-total element in foodGroups never becomes its own
     * row.
     */
    @Override
    public int getItemCount() {
        return entries.size();
    }
}

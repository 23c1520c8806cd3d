/*
 * Gathers the app's saved state into in-memory collections. Typed settings maps are read from the
 * "zalvorio.settings" preferences, either directly or through ReminderSettings getters. Lists of
 * model objects are built row by row from the weight, calories, exercise, food and pal data
 * sources. Each populate method fills one collection (populateFoodLists fills three), and the
 * getters return those same collection objects. A caller therefore runs the populate methods it
 * needs and then reads the results; a getter called first returns an empty collection. For values
 * read directly from preferences, the map key equals the preference key.
 */
package ca.zalvorio;

import android.content.Context;
import android.database.Cursor;

import app.ui.ReminderSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaveProgress {

    /**
     * Settings snapshots keyed by name. Each map is cleared and refilled by its populate method,
     * so it holds only the latest read.
     */
    public Map<String, Boolean> booleanSettingList = new HashMap<String, Boolean>();
    public Map<String, Integer> intSettingList = new HashMap<String, Integer>();
    public Map<String, Float> floatSettingList = new HashMap<String, Float>();
    public Map<String, String> stringSettingList = new HashMap<String, String>();
    public Map<String, Long> longSettingList = new HashMap<String, Long>();

    /**
     * Row snapshots. The getters return these same list objects, so a later populate call also
     * changes a list a caller already holds.
     */
    public ArrayList<WeightModel> weightEntryList = new ArrayList<WeightModel>();
    public ArrayList<FoodModel> customFoodEntryList = new ArrayList<FoodModel>();
    public ArrayList<FoodModel> mealFoodEntryList = new ArrayList<FoodModel>();
    public ArrayList<FoodModel> favFoodEntryList = new ArrayList<FoodModel>();
    public ArrayList<CaloriesModel> calEatenEntryList = new ArrayList<CaloriesModel>();
    public ArrayList<ExerciseModel> exerciseEntryList = new ArrayList<ExerciseModel>();
    public ArrayList<PalModel> palEntryList = new ArrayList<PalModel>();


    /**
     * This declares a return type, so Java treats it as an ordinary method with an empty body, not
     * a constructor; the collections come from the field initializers.
     */
    public void SaveProgress(){


    }

    /**
     * Some values come from ReminderSettings getters and others are read straight from
     * "zalvorio.settings". Each read supplies its own default when the key is absent.
     */
    public void populateBooleanSettingList(Context context){

        ReminderSettings settingsHelper = new ReminderSettings();

        boolean showQuotes = settingsHelper.isShowQuotes(context);
        boolean useNetCarbs = settingsHelper.isUseNetCarbs(context);
        boolean doNotCarryCalsOver = settingsHelper.isDoNotCarryCalsOver(context);
        boolean isWeekComplete = settingsHelper.isWeekComplete(context);
        boolean wasWeightGoalReached = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getBoolean("WasWeightgoalReached", false);      //default to false
        boolean acceptedTermsOfUse =  context.getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE).getBoolean("AcceptedTermsOfUse", false);
        boolean waterTargetAuto =  settingsHelper.isWaterTargetAuto(context);
        boolean autoMacroMode =  settingsHelper.isAutoMacroMode(context);
        boolean userEmailListOptIn =  settingsHelper.isUserEmailListOptIn(context);

        // All values are read before the map is cleared, so a read that throws leaves the previous
        // snapshot in place.
        booleanSettingList.clear();
        booleanSettingList.put("ShowQuotes", showQuotes);
        booleanSettingList.put("UseNetCarbs", useNetCarbs);
        booleanSettingList.put("DoNotCarryCalsOver", doNotCarryCalsOver);
        booleanSettingList.put("IsWeekComplete", isWeekComplete);
        booleanSettingList.put("WasWeightgoalReached", wasWeightGoalReached);
        booleanSettingList.put("AcceptedTermsOfUse", acceptedTermsOfUse);
        booleanSettingList.put("WaterTargetAuto", waterTargetAuto);
        booleanSettingList.put("AutoMacroMode", autoMacroMode);
        booleanSettingList.put("UserEmailListOptIn", userEmailListOptIn);
    }

    public void populateCalEatenEntryList(Context context){

        // The placeholder defaults mark a key that was never saved.
        String startDate = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("StartWeekDate", "No StartWeekDate Saved");
        String finishDate = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("EndWeekDate", "No EndWeekDate Saved");

        // matches takes a regex, but the placeholder contains no special characters, so each test
        // is a whole-string comparison. Rows are loaded when at least one of the two dates is
        // saved. When neither is saved, the list is not cleared and keeps whatever an earlier call
        // put there.
        if (!startDate.matches("No StartWeekDate Saved") || !finishDate.matches("No EndWeekDate Saved")){

            CaloriesDataSource calories_datasource = new CaloriesDataSource(context);
            calories_datasource.open();
            // The two saved week dates are passed as the query bounds, so the rows collected
            // depend on those stored values.
            Cursor calCursor = calories_datasource.addedCaloriesCursor(startDate, finishDate);
            // Cleared only after the cursor is obtained, so a query that throws leaves the old
            // list intact.
            calEatenEntryList.clear();
            while (calCursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which ends the loop with the entries added so far still in the list.
                long id = calCursor.getLong(calCursor.getColumnIndexOrThrow("_id"));
                String name = calCursor.getString(calCursor.getColumnIndexOrThrow("name"));
                String description = calCursor.getString(calCursor.getColumnIndexOrThrow("description"));
                int calories = calCursor.getInt(calCursor.getColumnIndexOrThrow("calories"));
                float protein = calCursor.getFloat(calCursor.getColumnIndexOrThrow("protein"));
                float carbs = calCursor.getFloat(calCursor.getColumnIndexOrThrow("carbs"));
                float fat = calCursor.getFloat(calCursor.getColumnIndexOrThrow("fat"));
                float portion = calCursor.getFloat(calCursor.getColumnIndexOrThrow("portion"));
                float amount = calCursor.getFloat(calCursor.getColumnIndexOrThrow("amount"));
                String amount_unit = calCursor.getString(calCursor.getColumnIndexOrThrow("amount_unit"));
                String timestamp = calCursor.getString(calCursor.getColumnIndexOrThrow("timestamp"));

                CaloriesModel entry = new CaloriesModel(id, name, description, calories, protein, carbs, fat, portion, amount, amount_unit, timestamp);
                calEatenEntryList.add(entry);
            }
            calCursor.close();
        }

    }

    public void populateExerciseEntryList(Context context){

        String startDate = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("StartWeekDate", "No StartWeekDate Saved");
        String finishDate = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("EndWeekDate", "No EndWeekDate Saved");

        // Same saved-date rule as populateCalEatenEntryList: rows load when either date exists,
        // and the list is left alone when both are missing.
        if (!startDate.matches("No StartWeekDate Saved") || !finishDate.matches("No EndWeekDate Saved")){

            ExerciseDataSource exercise_datasource = new ExerciseDataSource(context);
            exercise_datasource.open();
            // The same two saved dates bound this query as bound the calories query.
            Cursor exerciseCursor = exercise_datasource.allExerciseCursor(startDate, finishDate);
            exerciseEntryList.clear();
            while (exerciseCursor.moveToNext()) {
                long id = exerciseCursor.getLong(exerciseCursor.getColumnIndexOrThrow("_id"));
                String name = exerciseCursor.getString(exerciseCursor.getColumnIndexOrThrow("name"));
                int type = exerciseCursor.getInt(exerciseCursor.getColumnIndexOrThrow("type"));
                String duration = exerciseCursor.getString(exerciseCursor.getColumnIndexOrThrow("duration"));
                String description = exerciseCursor.getString(exerciseCursor.getColumnIndexOrThrow("description"));
                String category = exerciseCursor.getString(exerciseCursor.getColumnIndexOrThrow("category"));
                int calories_burned = exerciseCursor.getInt(exerciseCursor.getColumnIndexOrThrow("calories_burned"));
                long start_time = exerciseCursor.getLong(exerciseCursor.getColumnIndexOrThrow("start_time"));
                long end_time = exerciseCursor.getLong(exerciseCursor.getColumnIndexOrThrow("end_time"));
                String timestamp = exerciseCursor.getString(exerciseCursor.getColumnIndexOrThrow("timestamp"));

                // ExerciseModel takes description before calories_burned and duration after them,
                // which differs from the read order above, so keep the argument order when adding
                // fields.
                ExerciseModel entry = new ExerciseModel(id, name, type, description, calories_burned, duration, category, start_time, end_time, timestamp);
                exerciseEntryList.add(entry);
            }
            exerciseCursor.close();
        }

    }

    public void populateFloatSettingList(Context context){

        // Missing float keys default to 0, except QuickAddWaterAmount.
        float setupWeight = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("SetupWeight", 0);
        float setupHeight = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("SetupHeight", 0);
        float latestMacroAccuracy = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("LatestMacroAccuracy", 0);
        float weightGoalValue = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("WeightGoalValue", 0);
        float weightChangeValue = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("WeightChangeValue", 0);
        // Defaults to 500 rather than 0 when the key was never saved.
        float quickAddWaterAmount = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("QuickAddWaterAmount", 500);


        // Cleared after all reads, as in the other settings methods.
        floatSettingList.clear();
        floatSettingList.put("SetupWeight", setupWeight);
        floatSettingList.put("SetupHeight", setupHeight);
        floatSettingList.put("LatestMacroAccuracy", latestMacroAccuracy);
        floatSettingList.put("WeightGoalValue", weightGoalValue);
        floatSettingList.put("WeightChangeValue", weightChangeValue);
        floatSettingList.put("QuickAddWaterAmount", quickAddWaterAmount);
    }

    public void populateIntSettingList(Context context){

        ReminderSettings settingsHelper = new ReminderSettings();

        // Most values here come from ReminderSettings getters, which apply their own defaults.
        int currentWeekCalLimitKey = settingsHelper.getCurrentWeekCalLimitKey(context);
        int proteinGoal = settingsHelper.getProteinGoal(context);
        int carbsGoal = settingsHelper.getCarbsGoal(context);
        int fatGoal = settingsHelper.getFatGoal(context);

        int weightUnit = settingsHelper.getWeightUnit(context);
        int perfectWeeksBest = settingsHelper.getPerfectWeeksBest(context);
        int setupAge = settingsHelper.getSetupAge(context);
        int setupBirthYear = settingsHelper.getBirthYear(context);
        int setupSex = settingsHelper.getSetupSex(context);
        int setupActivityLevel = settingsHelper.getSetupActivityLevel(context);
        int weekCounter = settingsHelper.getWeekCounter(context);
        int dayCalLimit = settingsHelper.getDayCalLimit(context);
        int weekDaysLeft = settingsHelper.getWeekDaysLeft(context);
        int perfectWeeks = settingsHelper.getPerfectWeeks(context);

        // When unsaved, the previous macro goals default to 35, 35 and 30, which add up to 100.
        int prevProteinGoal = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevProteinGoal", 35);
        int prevCarbsGoal =  context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevCarbsGoal", 35);
        int prevFatGoal = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevFatGoal", 30);
        int defaultManageView = settingsHelper.getDefaultManageView(context);
        // The odd key name is kept unchanged as the map key, so readers must use
        // "saved_GetAchievementCount".
        int achievementCount = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("saved_GetAchievementCount", 0);
        int exerciseCategory = settingsHelper.getExerciseCategory(context);
        int weightGoalMode = settingsHelper.getWeightGoalMode(context);
        int defaultAddFoodView = settingsHelper.getDefaultAddFoodView(context);
        int prevWeekCalEaten= context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevWeekCalEaten", 0);
        int prevWeekCalBurned=  context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevWeekCalBurned", 0);
        int dayCalLimitTotal = settingsHelper.getDayCalLimitTotal(context);
        int quickAddWaterAmountUnit = settingsHelper.getQuickAddWaterAmountUnit(context);
        int autoExerciseCals =  settingsHelper.getAutoExerciseCals(context);
        int waterConsumedToday =  settingsHelper.getWaterConsumedToday(context);
        // Read directly with a default of 0 when WaterTarget was never saved.
        int waterTarget =   context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("WaterTarget", 0);

        intSettingList.clear();
        intSettingList.put("CurrentWeekCalLimitKey", currentWeekCalLimitKey);
        intSettingList.put("ProteinGoal", proteinGoal);
        intSettingList.put("CarbsGoal", carbsGoal);
        intSettingList.put("FatGoal", fatGoal);
        intSettingList.put("WeightUnit", weightUnit);
        intSettingList.put("PerfectWeeksBest", perfectWeeksBest);
        intSettingList.put("SetupAge", setupAge);
        // Stored under "BirthYear", not under the local variable's name.
        intSettingList.put("BirthYear", setupBirthYear);
        intSettingList.put("SetupSex", setupSex);
        intSettingList.put("SetupActivityLevel", setupActivityLevel);
        intSettingList.put("WeekCounter", weekCounter);
        intSettingList.put("DayCalLimit", dayCalLimit);
        intSettingList.put("WeekDaysLeft",weekDaysLeft);
        intSettingList.put("PerfectWeeks",perfectWeeks);

        intSettingList.put("PrevProteinGoal", prevProteinGoal);
        intSettingList.put("PrevCarbsGoal", prevCarbsGoal);
        intSettingList.put("PrevFatGoal", prevFatGoal);
        intSettingList.put("DefaultManageView", defaultManageView);
        intSettingList.put("saved_GetAchievementCount", achievementCount);
        intSettingList.put("ExerciseCategory", exerciseCategory);
        intSettingList.put("WeightGoalMode", weightGoalMode);
        intSettingList.put("DefaultAddFoodView", defaultAddFoodView);
        intSettingList.put("PrevWeekCalEaten", prevWeekCalEaten);
        intSettingList.put("PrevWeekCalBurned", prevWeekCalBurned);
        intSettingList.put("DayCalLimitTotal", dayCalLimitTotal);
        intSettingList.put("QuickAddWaterAmountUnit",quickAddWaterAmountUnit);
        intSettingList.put("AutoExerciseCals", autoExerciseCals);
        intSettingList.put("WaterConsumedToday", waterConsumedToday);
        intSettingList.put("WaterTarget", waterTarget);

    }

    public void populateLongSettingList(Context context){

        // Both values are read with getLong and default to 0. getLong throws ClassCastException if
        // the key holds a value of another type.
        long highestMacroAccuracy = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getLong("HighestMacroAccuracy", 0);
        long weeksCompletedScore = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getLong("WeeksCompletedScore", 0);

        longSettingList.clear();
        longSettingList.put("HighestMacroAccuracy", highestMacroAccuracy);
        longSettingList.put("WeeksCompletedScore", weeksCompletedScore);
    }

    public void populateStringSettingList(Context context) {

        ReminderSettings settingsHelper = new ReminderSettings();

        String setupDate = settingsHelper.getSetupDate(context);
        String startWeekDate = settingsHelper.getStartWeekDate(context);
        String endWeekDate = settingsHelper.getEndWeekDate(context);
        String finishWeekDate = settingsHelper.getFinishWeekDate(context);
        String prevStartWeekDate = settingsHelper.getPrevStartWeekDate(context);
        String prevFinishWeekDate = settingsHelper.getPrevFinishWeekDate(context);
        // Falls back to the text "No Date", not an empty string, when no refresh date was saved.
        String nextRefreshDate = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("NextRefreshDate", "No Date");
        String setupUserEmail = settingsHelper.getUserEmail(context);
        String setupUserName = settingsHelper.getUserSetupName(context);
        String setupUserFirstName = settingsHelper.getUserFirstName(context);
        // Falls back to an empty string when no last name was saved.
        String setupUserLastName = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getString("UserLastName", "");


        stringSettingList.clear();
        stringSettingList.put("SetupDate", setupDate);
        stringSettingList.put("StartWeekDate", startWeekDate);
        stringSettingList.put("EndWeekDate", endWeekDate);
        stringSettingList.put("FinishWeekDate",finishWeekDate);
        stringSettingList.put("PrevStartWeekDate", prevStartWeekDate);
        stringSettingList.put("PrevFinishWeekDate", prevFinishWeekDate);
        stringSettingList.put("NextRefreshDate", nextRefreshDate);
        stringSettingList.put("UserEmail", setupUserEmail);
        stringSettingList.put("UserSetupName", setupUserName);
        stringSettingList.put("UserFirstName", setupUserFirstName);
        stringSettingList.put("UserLastName", setupUserLastName);
    }

    public void populateWeightEntryList(Context context){

        WeightDataSource weight_datasource = new WeightDataSource(context);
        weight_datasource.open();
        // Loads every weight row; unlike the calories and exercise lists, no saved date range
        // applies.
        Cursor weightCursor = weight_datasource.allWeightCursor();
        weightEntryList.clear();
        while (weightCursor.moveToNext()){
            long id = weightCursor.getLong(weightCursor.getColumnIndexOrThrow("_id"));
            float weight = weightCursor.getFloat(weightCursor.getColumnIndexOrThrow("weight"));
            String timestamp = weightCursor.getString(weightCursor.getColumnIndexOrThrow("timestamp"));

            // Read as an int and passed as the fourth constructor argument.
            int weight_week = weightCursor.getInt(weightCursor.getColumnIndexOrThrow("weight_week"));
            WeightModel entry = new WeightModel(id, weight, timestamp, weight_week);
            weightEntryList.add(entry);
        }
        weightCursor.close();

    }

    /**
     * Clears the given list and refills it from the cursor, then closes the cursor, so one helper
     * serves all three food lists. A missing column throws IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    private void cursorToFoodModelList(Cursor foodCursor, ArrayList<FoodModel> foodList) {

        // Cleared first so that each food list reflects only this cursor.
        foodList.clear();
        while (foodCursor.moveToNext()) {

            long id = foodCursor.getLong(foodCursor.getColumnIndexOrThrow("_id"));
            String name = foodCursor.getString(foodCursor.getColumnIndexOrThrow("name"));
            String description = foodCursor.getString(foodCursor.getColumnIndexOrThrow("description"));
            int calories = foodCursor.getInt(foodCursor.getColumnIndexOrThrow("calories"));
            int category = foodCursor.getInt(foodCursor.getColumnIndexOrThrow("category"));
            float protein = foodCursor.getFloat(foodCursor.getColumnIndexOrThrow("protein"));
            float carbs = foodCursor.getFloat(foodCursor.getColumnIndexOrThrow("carbs"));
            float fat = foodCursor.getFloat(foodCursor.getColumnIndexOrThrow("fat"));
            int frequency = foodCursor.getInt(foodCursor.getColumnIndexOrThrow("frequency"));
            int favorite = foodCursor.getInt(foodCursor.getColumnIndexOrThrow("favorite"));
            float amount = foodCursor.getFloat(foodCursor.getColumnIndexOrThrow("amount"));
            String amount_unit  = foodCursor.getString(foodCursor.getColumnIndexOrThrow("amount_unit"));
            float food_weight = foodCursor.getFloat(foodCursor.getColumnIndexOrThrow("food_weight"));
            String food_weight_unit = foodCursor.getString(foodCursor.getColumnIndexOrThrow("food_weight_unit"));
            String food_ID = foodCursor.getString(foodCursor.getColumnIndexOrThrow("food_id"));
            String timestamp = foodCursor.getString(foodCursor.getColumnIndexOrThrow("timestamp"));

            // FoodModel takes category before calories, the reverse of the read order above.
            FoodModel entry = new FoodModel(id, name, description, category, calories, protein, carbs, fat, frequency, favorite, amount, amount_unit, food_weight, food_weight_unit, food_ID, timestamp);
            foodList.add(entry);
        }
        foodCursor.close();
    }

    /**
     * The custom list is filled from addedFoodCursor(my_foods_category) and the meal list from
     * addedFoodCursor(my_meals_category). Favorites use their own query. All three share one open data source.
     */
    public void populateFoodLists(Context context) {

        FoodDataSource food_datasource = new FoodDataSource(context);
        food_datasource.open();
        // Each cursor is read and closed by the helper before the next query runs, so only one
        // food cursor is open at a time.
        Cursor customFoodCursor = food_datasource.addedFoodCursor(SaveManager.my_foods_category);
        cursorToFoodModelList(customFoodCursor, customFoodEntryList);
        Cursor mealFoodCursor = food_datasource.addedFoodCursor(SaveManager.my_meals_category);
        cursorToFoodModelList(mealFoodCursor,mealFoodEntryList);
        Cursor favFoodCursor = food_datasource.favoriteFoodCursor();
        cursorToFoodModelList(favFoodCursor,favFoodEntryList);
    }

    public void populatePalEntryList(Context context) {

        PalDataSource pal_datasource = new PalDataSource(context);
        pal_datasource.open();
        Cursor palCursor = pal_datasource.addedPalCursor();
        // Cleared after the cursor is obtained, so the list holds only the current rows.
        palEntryList.clear();

        while (palCursor.moveToNext()){
            long id = palCursor.getLong(palCursor.getColumnIndexOrThrow("_id"));

            String pal_name = palCursor.getString(palCursor.getColumnIndexOrThrow("pal_name"));
            String pal_email = palCursor.getString(palCursor.getColumnIndexOrThrow("pal_email"));
            String pal_status = palCursor.getString(palCursor.getColumnIndexOrThrow("pal_status"));
            // Read as an int; PalModel receives it unchanged.
            int pal_enabled =palCursor.getInt(palCursor.getColumnIndexOrThrow("pal_enabled"));
            String pal_notified_date = palCursor.getString(palCursor.getColumnIndexOrThrow("pal_notified_date"));

            PalModel entry = new PalModel(id,pal_name, pal_email, pal_status, pal_enabled, pal_notified_date);
            palEntryList.add(entry);
        }
        palCursor.close();
    }

    /**
     * Returns the live map rather than a copy; edits by the caller show up here until the next
     * populate call clears them.
     */
    public Map<String, Boolean> getBooleanSettingList(){

        return booleanSettingList;
    }

    public Map<String, Integer> getIntSettingList(){

        return intSettingList;
    }

    public Map<String, Float> getFloatSettingList(){

        return floatSettingList;
    }

    public Map<String, String> getStringSettingList(){

        return stringSettingList;
    }

    public Map<String, Long> getLongSettingList(){

        return longSettingList;
    }

    /**
     * The list getters likewise return the live list that the matching populate method clears and
     * refills.
     */
    public ArrayList<WeightModel> getWeightEntryList(){

        return weightEntryList;
    }

    public ArrayList<FoodModel> getCustomFoodEntryList(){
        return customFoodEntryList;
    }

    public ArrayList<FoodModel> getMealFoodEntryList(){
        return mealFoodEntryList;
    }

    public ArrayList<FoodModel> getFavFoodEntryList(){
        return favFoodEntryList;
    }

    public ArrayList<CaloriesModel> getCalEatenEntryList(){

        return calEatenEntryList;
    }

    public ArrayList<ExerciseModel> getExerciseEntryList(){

        return exerciseEntryList;
    }

    public ArrayList<PalModel> getPalEntryList(){
        return palEntryList;
    }

}

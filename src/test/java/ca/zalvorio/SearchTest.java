/*
 * Robolectric tests of SearchActivity: searching by text, brand, barcode and voice; logging
 * results through the portion dialog; favourites, custom foods and meals; quick add; the food
 * catalogue; portion presets; and a database upgrade. The static helpers are shared with other
 * tests. open builds the screen and runs its first 300 ms of main-looper time, search types into
 * the box and waits for the list, dialog returns the newest dialog, and logged reads a day's rows
 * back from caloriesDb as text. Worker-thread results are awaited with waitFor or settle, and
 * whole rows are compared as strings so a failure shows everything.
 */
package ca.zalvorio;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.SearchedFood;

import com.google.zxing.integration.android.IntentIntegrator;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static ca.zalvorio.TestSupport.day;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.text;
import static ca.zalvorio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: food search and logging on SearchActivity, against the Nutritionix stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void hosts() {
        // Each test starts on a new database, with hosts under NutritionixHost and GoogleHost
        // committed before any screen reads them.
        TestSupport.newDatabase();
        prefs().edit().putString("NutritionixHost", server.NutritionixServer.start())
                .putString("GoogleHost", server.NutritionixServer.start()).commit();
    }

    @After
    public void unpaid() {
        Purchases.setPaidForTest(false);  // the billing stand-in outlives a test
    }

    /** Starts the screen as the Dashboard's search button does (no extras) or with the caller's extras. */
    static SearchActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; 300 ms of looper time then
        // runs whatever it posted that falls due in that span.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle(300);
        return a;
    }

    static SearchActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    static void idle(long millis) {
        // idleFor advances the main looper's clock and runs posts that fall due, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types into the search box and waits for the answer to fill the list. */
    static void search(SearchActivity a, String text, int results) throws Exception {
        // setText fires the box's watcher, and 200 ms of looper time lets it act. waitFor then
        // polls until the list holds exactly results items and loading is gone, so a count of 0
        // still waits for the search to end.
        a.searchBox.setText(text);
        idle(200);
        waitFor(() -> a.foodResults.size() == results && a.loadingAnim.getVisibility() == View.GONE);
    }

    static String names(SearchActivity a) {
        ArrayList<String> names = new ArrayList<>();
        // Names come out in list order in List.toString form, such as "[egg, banana]".
        for (SearchedFood food : a.foodResults) names.add(food.name);
        return names.toString();
    }

    /** The list row at the position, laid out as on screen. */
    static View row(SearchActivity a, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, hence
        // TestSupport.layout first; an unlaid position gives null and fails here.
        return TestSupport.layout(a.recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets a watcher's worker thread post its answer, then runs it. */
    static void settle() throws InterruptedException {
        // The real 300 ms sleep lets the worker thread finish; the 100 ms of looper time then runs
        // what it posted to the main thread.
        Thread.sleep(300);
        idle(100);
    }

    static Dialog dialog() {
        // Idling first lets a dialog that the last click posted be shown before the latest one is
        // taken.
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens quick add and types the calories, letting the macro fields clear. */
    static Dialog quickAdd(SearchActivity a, String calories) throws InterruptedException {
        // submitCals is called as the onClick handler with a null view; settle afterwards gives
        // the calorie watcher time to clear the macro fields before the caller types into them.
        a.submitCals(null);
        Dialog d = dialog();
        type(d, R.id.entercals, calories);
        settle();
        return d;
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The day's calorie rows: "name kcal P/C/F amount unit", newest first. */
    static String logged(SearchActivity a, String day) {
        ArrayList<String> rows = new ArrayList<>();
        // The same day is passed as start and end; try-with-resources closes the cursor.
        try (Cursor c = a.caloriesDb.addedCaloriesCursor(day, day)) {
            while (c.moveToNext()) {
                // Floats print in Java's default form, so 2 is "2.0", and an empty unit leaves a
                // trailing space after the amount.
                rows.add(c.getString(c.getColumnIndex("name")) + " " + c.getInt(c.getColumnIndex("calories")) + " "
                        + c.getFloat(c.getColumnIndex("protein")) + "/" + c.getFloat(c.getColumnIndex("carbs")) + "/"
                        + c.getFloat(c.getColumnIndex("fat")) + " " + c.getFloat(c.getColumnIndex("amount")) + " "
                        + c.getString(c.getColumnIndex("amount_unit")));
            }
        }
        return rows.toString();
    }

    @Test
    public void naturalSearchAddAllThenSavedSearch() throws Exception {
        SearchActivity a = open();
        // One natural-language query yields two results, egg before banana.
        search(a, "2 eggs and 1 banana", 2);
        assertEquals("[egg, banana]", names(a));
        assertEquals(View.VISIBLE, a.topSearchMenu.getVisibility());
        a.findViewById(R.id.addAllSearchFoodsBtn).performClick();
        // Add-all logs both foods. Banana reads first: 1.0 medium at 105 kcal, then 2.0 large eggs
        // at 155 kcal.
        assertEquals("[Banana 105 1.29/26.95/0.39 1.0 medium, Egg 155 12.58/1.12/10.6 2.0 large]", logged(a, day(0)));

        // The saved search finds the logged food by name, with its Nutritionix id and decimals
        a.findViewById(R.id.savedCategoryBtn).performClick();
        // The saved search "ban" finds one logged food and keeps its id and carbs as the strings
        // that were logged.
        search(a, "ban", 1);
        assertEquals("9040", a.foodResults.get(0).id);
        assertEquals("26.95", a.foodResults.get(0).carbs);

        // A recent food becomes a favourite with its own values
        a.findViewById(R.id.recentCatBtn).performClick();
        // The recent list puts Egg at row 0; its heart button makes it a favourite.
        assertEquals("Egg", text(row(a, 0), R.id.addedFood_name));
        row(a, 0).findViewById(R.id.addedFood_FavBtn).performClick();
        a.findViewById(R.id.favCatBtn).performClick();
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        // Favourite rows round to one decimal: 12.58 g protein shows as 12.6g, 1.12 g carbs as
        // 1.1g, and 10.6 g fat stays 10.6g.
        assertEquals("155 cal 12.6g 1.1g 10.6g", text(row(a, 0), R.id.addedFood_cals) + " " + text(row(a, 0), R.id.foodprotein)
                + " " + text(row(a, 0), R.id.foodcarbs) + " " + text(row(a, 0), R.id.foodfat));
    }

    @Test
    public void brandedSearchAndTheEmptyStates() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.brandCategoryBtn).performClick();
        search(a, "peanut", 1);
        // The branded search keeps the brand separate from the product name.
        assertEquals("Nutty Co.", a.foodResults.get(0).brand);
        assertEquals("[Creamy Peanut Butter]", names(a));

        a.findViewById(R.id.naturalCategoryBtn).performClick();
        // A natural query with no match empties the list and shows naturalSearchStatus.
        search(a, "zzzz", 0);
        assertEquals(View.VISIBLE, a.statusText.getVisibility());
        assertEquals(a.getString(R.string.naturalSearchStatus), a.statusText.getText().toString());

        // An empty search box sends nothing and brings back the scan and photo buttons
        a.findViewById(R.id.clearIcon).performClick();
        // Gives the cleared box's watcher time to act before the buttons are checked.
        idle(300);
        assertEquals("", a.searchBox.getText().toString());
        assertEquals(View.VISIBLE, a.scanButton.getVisibility());
        assertEquals(View.VISIBLE, a.cameraButton.getVisibility());
        assertEquals(View.GONE, a.loadingAnim.getVisibility());
    }

    /** Hands the scanner's result back as ZXing's CaptureActivity does. */
    static void scan(SearchActivity a, int resultCode, String code) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The scanner must have been started for a result on AnyOrientationCaptureActivity with
        // IntentIntegrator.REQUEST_CODE.
        assertEquals(AnyOrientationCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent result = new Intent();
        // A null code leaves the result intent without extras, as a cancel would.
        if (code != null) result.putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "UPC_A");
        shadowOf(a).receiveResult(started.intent, resultCode, result);
    }

    @Test
    public void barcodeScanFindsTheProductButNotAnUnknownOrCancelledOne() throws Exception {
        // Granting CAMERA lets the scan button go straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SearchActivity a = open();
        a.findViewById(R.id.scanIcon).performClick();
        scan(a, Activity.RESULT_OK, "001234500024");
        // A known code gives one result, and the list title becomes scanResultTitle.
        waitFor(() -> a.foodResults.size() == 1);
        assertEquals("[Creamy Peanut Butter]", names(a));
        assertEquals(a.getString(R.string.scanResultTitle), a.listTitle.getText().toString());

        a.findViewById(R.id.scanIcon).performClick();
        scan(a, Activity.RESULT_OK, "000000000000");
        // An unknown code ends loading with no results and shows the status text.
        waitFor(() -> a.loadingAnim.getVisibility() == View.GONE);
        assertEquals(0, a.foodResults.size());
        assertEquals(View.VISIBLE, a.statusText.getVisibility());

        a.findViewById(R.id.scanIcon).performClick();
        scan(a, Activity.RESULT_CANCELED, null);
        // A cancel only shows a toast.
        assertEquals(a.getString(R.string.barcode_cancel_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSearchFillsTheSearchBox() throws Exception {
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // A service registered under RecognitionService.SERVICE_INTERFACE makes speech recognition
        // available, and with RECORD_AUDIO granted the mic button shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity a = open();
        assertEquals(View.VISIBLE, a.micButton.getVisibility());
        a.micButton.performClick();
        Bundle results = new Bundle();
        // Of the two candidates, only the first goes into the search box.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("1 apple", "1 apples")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("1 apple", a.searchBox.getText().toString());
        // search sets the same text again and waits for its single result.
        search(a, "1 apple", 1);
        assertEquals("[apple]", names(a));
    }

    @Test
    public void logAResultWithAPortionButNotZero() throws Exception {
        SearchActivity a = open();
        search(a, "1 banana", 1);
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        Dialog d = dialog();
        Spinner units = d.findViewById(R.id.amountUnitSpinner);
        // Spinner item 1 is grams, and one medium banana then reads 118.0 g.
        units.setSelection(1);  // grams
        idle(100);
        assertEquals("118.0", ((TextView) d.findViewById(R.id.portionAmountValue)).getText().toString());
        type(d, R.id.portionAmountValue, "236");
        // 236 g is two 118 g bananas, so calories double from 105 to 210; waitFor is needed
        // because the dialog recomputes after typing.
        waitFor(() -> ((TextView) d.findViewById(R.id.portion_foodCalsValue)).getText().toString().equals("210"));
        d.findViewById(R.id.portionSubmit).performClick();
        // The row keeps the amount as typed, 236.0, with the unit grams.
        assertEquals("[Banana 210 2.6/47.8/0.8 236.0 grams]", logged(a, day(0)));

        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        Dialog zero = dialog();
        type(zero, R.id.portionAmountValue, "0");
        // Zero is below the field's minimum, so it gets the error, Submit logs nothing, and the
        // day still holds only the first banana.
        assertEquals(a.getString(R.string.error_min_point1_max1000), ((TextView) zero.findViewById(R.id.portionAmountValue)).getError());
        zero.findViewById(R.id.portionSubmit).performClick();
        assertEquals("[Banana 210 2.6/47.8/0.8 236.0 grams]", logged(a, day(0)));
    }

    @Test
    public void logToADayChosenInTheDatePicker() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.selectedDateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The picker is moved to yesterday and confirmed with its positive button.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The label for yesterday is compared in the EEE, MMM.dd pattern.
        assertEquals(new SimpleDateFormat("EEE, MMM.dd", Locale.US).format(yesterday.getTime()), a.selectedDateText.getText().toString());
        search(a, "1 apple", 1);
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        dialog().findViewById(R.id.portionSubmit).performClick();
        // Nothing lands on today; the entry is stamped at 23:59:59 of the chosen day.
        assertEquals("[]", logged(a, day(0)));
        try (Cursor c = a.caloriesDb.addedCaloriesCursor(day(-1), day(-1))) {
            assertTrue(c.moveToFirst());
            assertEquals(day(-1) + " 23:59:59", c.getString(c.getColumnIndex("timestamp")));
        }
    }

    @Test
    public void favouriteAResultThenLogRenameAndDeleteIt() throws Exception {
        SearchActivity a = open();
        search(a, "1 banana", 1);
        row(a, 0).findViewById(R.id.addedFood_FavBtn).performClick();

        a.findViewById(R.id.favCatBtn).performClick();
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        Dialog log = dialog();
        // In the favourite's dialog, 2 is read in the food's own unit, two medium bananas, giving
        // 210 kcal.
        type(log, R.id.portionAmountValue, "2");
        waitFor(() -> ((TextView) log.findViewById(R.id.portion_foodCalsValue)).getText().toString().equals("210"));
        log.findViewById(R.id.portionSubmit).performClick();
        assertEquals("[Banana 210 2.6/47.8/0.8 2.0 medium]", logged(a, day(0)));

        // The pencil button renames the favourite in place.
        row(a, 0).findViewById(R.id.addedFood_EditNameBtn).performClick();
        Dialog rename = dialog();
        type(rename, R.id.enterName, "Ripe banana");
        rename.findViewById(R.id.updateFoodBtn).performClick();
        assertEquals("Ripe banana", text(row(a, 0), R.id.addedFood_name));

        // A long press opens the dialog that holds delete; deleting empties the favourites list.
        row(a, 0).findViewById(R.id.foodItemBG).performLongClick();
        dialog().findViewById(R.id.deleteFoodBtn).performClick();
        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Fills the create-food dialog with amount 1 and the given name, calories and macros as text,
     * then submits; nothing is checked here.
     */
    static void createFood(SearchActivity a, String name, String kcal, String protein, String carbs, String fat) {
        a.createFood(null);
        Dialog d = dialog();
        type(d, R.id.enterDesc, name);
        type(d, R.id.enterAmount, "1");
        type(d, R.id.entercals, kcal);
        type(d, R.id.enterprotein, protein);
        type(d, R.id.entercarbs, carbs);
        type(d, R.id.enterfat, fat);
        d.findViewById(R.id.createFood_submitButton).performClick();
    }

    @Test
    public void customFoodsMakeAMealAndAreDeleted() throws Exception {
        SearchActivity a = open();
        createFood(a, "Toast", "80", "3", "15", "1");
        createFood(a, "Jam", "50", "0", "13", "0");
        assertEquals(2, a.recyclerView.getAdapter().getItemCount());
        // With both rows ticked, the meal dialog sums them: 80 + 50 = 130 kcal, protein 3 + 0 = 3,
        // carbs 15 + 13 = 28, fat 1 + 0 = 1.
        row(a, 0).findViewById(R.id.chkSelected).performClick();
        row(a, 1).findViewById(R.id.chkSelected).performClick();
        a.createMeal(null);
        Dialog meal = dialog();
        assertEquals("130", ((TextView) meal.findViewById(R.id.entercals)).getText().toString());
        assertEquals("3", ((TextView) meal.findViewById(R.id.enterprotein)).getText().toString());
        assertEquals("28", ((TextView) meal.findViewById(R.id.entercarbs)).getText().toString());
        assertEquals("1", ((TextView) meal.findViewById(R.id.enterfat)).getText().toString());
        type(meal, R.id.enterName, "Breakfast");
        meal.findViewById(R.id.createMeal_submitButton).performClick();
        idle(100);
        // After saving, the list shows the meal alone, carrying the summed carbs.
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Breakfast", text(row(a, 0), R.id.addedFood_name));
        assertEquals("28g", text(row(a, 0), R.id.foodcarbs));

        a.findViewById(R.id.customFoodsListBtn).performClick();
        // In the custom-foods list Jam is row 0; a long press edits it, and the new calories show
        // at once.
        row(a, 0).findViewById(R.id.foodItemBG).performLongClick();
        Dialog edit = dialog();
        type(edit, R.id.entercals, "60");
        edit.findViewById(R.id.editCustomFood_updateButton).performClick();
        assertEquals("Jam 60 cal", text(row(a, 0), R.id.addedFood_name) + " " + text(row(a, 0), R.id.addedFood_cals));
        // Ticking Toast at row 1 and deleting the selection leaves only Jam.
        row(a, 1).findViewById(R.id.chkSelected).performClick();
        a.deleteSelectedFood(null);
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Jam", text(row(a, 0), R.id.addedFood_name));
    }

    @Test
    public void quickAddWithMacrosInPercentOrGrams() throws Exception {
        SearchActivity a = open();
        Dialog d = quickAdd(a, "400");
        type(d, R.id.enterprotein, "30");
        type(d, R.id.entercarbs, "40");
        type(d, R.id.enterfat, "30");
        // waitFor holds until the fat grams field has text. 30 % of 400 kcal is 120 kcal, shown as
        // 30.0 g protein at 4 kcal a gram.
        waitFor(() -> ((TextView) d.findViewById(R.id.enterFatGrams)).getText().toString().length() > 0);
        assertEquals("30.0", ((TextView) d.findViewById(R.id.enterProteinGrams)).getText().toString());
        d.findViewById(R.id.quickAdd_submitButton).performClick();

        Dialog g = quickAdd(a, "200");
        ((android.widget.Switch) g.findViewById(R.id.useGramsSwitch)).setChecked(true);
        type(g, R.id.enterProteinGrams, "10");
        waitFor(() -> ((TextView) g.findViewById(R.id.enterprotein)).getText().toString().equals("20"));
        g.findViewById(R.id.quickAdd_submitButton).performClick();
        String quickAdd = a.getString(R.string.quick_add_title);
        // The 200 kcal entry, newest, comes first. In the 400 kcal entry, 30 % fat is 120 kcal, or
        // 13.3 g at 9 kcal a gram. Quick add stores amount 0.0 and an empty unit.
        assertEquals("[" + quickAdd + " 200 10.0/0.0/0.0 0.0 , " + quickAdd + " 400 30.0/40.0/13.3 0.0 ]", logged(a, day(0)));
    }

    @Test
    public void smartSnackNeedsPlus() throws Exception {
        SearchActivity a = open();
        a.magicMealButton.performClick();
        // Without Plus the smart snack button opens PlusActivity.
        assertEquals(PlusActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.buyPlus();
        // After buyPlus a fresh screen is opened. From the custom-foods list, the smart snack
        // gives one result titled searchResultsTitle and hides topMenu.
        SearchActivity plus = open();
        plus.findViewById(R.id.customFoodsListBtn).performClick();
        plus.magicMealButton.performClick();
        waitFor(() -> !plus.foodResults.isEmpty() && plus.loadingAnim.getVisibility() == View.GONE);
        assertEquals(1, plus.foodResults.size());
        assertEquals(plus.getString(R.string.searchResultsTitle), plus.listTitle.getText().toString());
        assertEquals(View.GONE, plus.topMenu.getVisibility());
    }

    @Test
    public void logAFoodFromTheCatalogue() throws Exception {
        FoodDataSource foods = new FoodDataSource(RuntimeEnvironment.getApplication());
        foods.open();
        // The catalogue is filled before the screen opens.
        foods.populateFoodCatalog(day(-1) + " 00:00:00");  // as the setup does
        SearchActivity a = open();
        a.findViewById(R.id.foodCatalogBtn).performClick();
        ((Spinner) a.findViewById(R.id.foodcat_spinner)).setSelection(6);  // Fruit
        idle(100);
        assertEquals("Apple", text(row(a, 0), R.id.addedFood_name));
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        dialog().findViewById(R.id.portionSubmit).performClick();
        // The first fruit, Apple, logs its default 1.0 portion at 95 kcal.
        assertEquals("[Apple 95 0.5/25.0/0.3 1.0 portion]", logged(a, day(0)));
    }

    @Test
    public void opensTheDashboardAndPlus() {
        // The manage button is pressed by ManageFoodTest.
        SearchActivity a = open();
        // On a 320 dp screen the header's last button ends inside its row.
        View manage = a.findViewById(R.id.manageFoodHeaderBtn);
        // A width above zero shows the button was laid out, and its right edge must not pass its
        // parent's width.
        assertTrue(manage.getWidth() > 0 && manage.getRight() <= ((View) manage.getParent()).getWidth());
        // Both handlers are called with a null view, and each starts its activity.
        a.toDashboard(null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.toPlusActivity(null);
        assertEquals(PlusActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFavouriteWithoutAnAmountIsSavedToMyFoods() throws Exception {
        FoodDataSource foods = new FoodDataSource(RuntimeEnvironment.getApplication());
        foods.open();
        // The favourite is written straight into the food table before the screen opens.
        foods.createFood("Soup", "", 1000, 120, 5f, 10f, 4f, 0, 1, 0f, "bowl", 0f, "", "0", day(0) + " 08:00:00");
        SearchActivity a = open();
        a.findViewById(R.id.favCatBtn).performClick();
        row(a, 0).findViewById(R.id.foodItemBG).performLongClick();
        // A long press opens the dialog, and portionSaveTMF saves the food.
        dialog().findViewById(R.id.portionSaveTMF).performClick();
        try (Cursor c = foods.addedFoodCursor("1")) {
            assertTrue(c.moveToFirst());
            // The saved row keeps its name, calories and unit, and carries amount 1.0.
            assertEquals("Soup 120 1.0 bowl", c.getString(c.getColumnIndex("name")) + " " + c.getInt(c.getColumnIndex("calories"))
                    + " " + c.getFloat(c.getColumnIndex("amount")) + " " + c.getString(c.getColumnIndex("amount_unit")));
        }
    }

    /**
     * Reads the portion amount field, where the size buttons write their grams.
     */
    static String amount(Dialog d) {
        return ((TextView) d.findViewById(R.id.portionAmountValue)).getText().toString();
    }

    @Test
    public void portionPresetsInGramsAreGrams() throws Exception {
        FoodDataSource foods = new FoodDataSource(RuntimeEnvironment.getApplication());
        foods.open();
        foods.populateFoodCatalog(day(-1) + " 00:00:00");
        SearchActivity a = open();
        prefs().edit().putInt("DayCalLimitTotal", 1900).commit();  // today's allowance
        search(a, "1 banana", 1);  // 105 kcal a 118 g banana
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        Dialog banana = dialog();
        ((Spinner) banana.findViewById(R.id.amountUnitSpinner)).setSelection(1);  // grams
        idle(100);
        banana.findViewById(R.id.sizeMainBtn).performClick();
        // The count is rounded before grams are taken: 317 / 105 = 3.019 becomes 3.02, and 3.02 ×
        // 118 g = 356.36 shows as 356.4, whereas 3.019 × 118 would give 356.2.
        assertEquals("356.4", amount(banana));  // round(1900 / 6) / 105 = 3.02 bananas
        // Cancel logs nothing.
        banana.findViewById(R.id.portionCancel).performClick();

        a.findViewById(R.id.foodCatalogBtn).performClick();
        ((Spinner) a.findViewById(R.id.foodcat_spinner)).setSelection(6);  // Fruit: a 95 kcal 182 g apple first
        idle(100);
        row(a, 0).findViewById(R.id.foodItemBG).performClick();
        Dialog apple = dialog();
        ((Spinner) apple.findViewById(R.id.amountUnitSpinner)).setSelection(1);
        idle(100);
        ArrayList<String> amounts = new ArrayList<>();
        for (int button : new int[]{R.id.sizeMainBtn, R.id.sizeSideBtn, R.id.sizeSnackBtn}) {
            apple.findViewById(button).performClick();
            amounts.add(amount(apple));
        }
        // Main: 317 / 95 = 3.337, rounded to 3.34, × 182 g = 607.88, so 607.9. Side: 2.22 × 182 =
        // 404.04, so 404.0. Snack: 2 × 182 = 364.0.
        assertEquals("[607.9, 404.0, 364.0]", amounts.toString());  // 3.34, 2.22 and 2 apples
    }

    @Test
    public void quickAddTakesADecimalCalorieValue() throws Exception {
        SearchActivity a = open();
        Dialog d = quickAdd(a, "250.6");
        d.findViewById(R.id.quickAdd_submitButton).performClick();
        // Calories round to a whole number, 250.6 to 251, and no macros entered gives 0.0/0.0/0.0.
        assertEquals("[" + a.getString(R.string.quick_add_title) + " 251 0.0/0.0/0.0 0.0 ]", logged(a, day(0)));
    }

    @Test
    public void quickAddTakesDecimalMacroPercents() throws Exception {
        SearchActivity a = open();
        Dialog d = quickAdd(a, "400");
        // Of 400 kcal: 7.5 % protein is 7.5 g, 2.5 % carbs 2.5 g, 4.5 % fat 2.0 g.
        type(d, R.id.enterprotein, "7.5");
        type(d, R.id.entercarbs, "2.5");
        type(d, R.id.enterfat, "4.5");
        // Traced: 7.5 % of 400 is 30 kcal, at 4 kcal a gram 7.5 g; 2.5 % is 10 kcal, or 2.5 g; 4.5
        // % is 18 kcal, at 9 kcal a gram 2.0 g.
        waitFor(() -> (((TextView) d.findViewById(R.id.enterProteinGrams)).getText() + " " + ((TextView) d.findViewById(R.id.enterCarbsGrams)).getText()
                + " " + ((TextView) d.findViewById(R.id.enterFatGrams)).getText()).equals("7.5 2.5 2.0"));
    }

    @Test
    public void aVoiceErrorOtherThanSilenceEndsListening() {
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // Same recognition set-up as the voice search test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity a = open();
        a.micButton.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        // A speech timeout keeps isListening true, while a busy recognizer ends listening and the
        // mic button shows again.
        assertTrue(a.isListening);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        assertEquals(View.VISIBLE, a.micButton.getVisibility());
    }

    @Test
    public void anUpgradeFromVersionTwoMakesThePalTable() {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath(MySQLiteHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds a version-2 file that has the four tables but no pal table.
        for (String table : new String[]{MySQLiteHelper.TABLE_CALORIES_CREATE, MySQLiteHelper.TABLE_WEIGHT_CREATE,
                MySQLiteHelper.TABLE_FOOD_CREATE, MySQLiteHelper.TABLE_EXERCISE_CREATE}) {
            old.execSQL(table);
        }
        old.setVersion(2);
        old.close();
        PalDataSource pals = new PalDataSource(RuntimeEnvironment.getApplication());
        pals.open();
        // The insert and the count of one need a pal table that the old file lacks, so opening
        // PalDataSource must have created it.
        pals.createPal("Sam", "sam@example.com", "pending", 1, "");
        try (Cursor c = pals.addedPalCursor()) {
            assertEquals(1, c.getCount());
        }
    }
}

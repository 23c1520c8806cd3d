package ca.zalvorio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: launches SplashActivity (or start.activity with start.extras) as a
 * returning user (or a new one with -Dstart.firstRun=true), follows the screens it opens, and saves a PNG and a text
 * dump of each screen shown into start.out (default target/start). Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Defaults to target/start. The directory is created if missing; an existing one is
        // reused, and files in it are overwritten.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // Only -Dstart.firstRun=true counts as a new user. Otherwise FirstRunFlag is written
        // before the first screen is built, so that screen starts as a returning user.
        if (!Boolean.getBoolean("start.firstRun")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio.settings", 0).edit()
                    .putInt("FirstRunFlag", 1).commit();
        }
        // The host preferences are committed synchronously before any activity is built, so the
        // first screen already reads them.
        android.content.SharedPreferences.Editor prefs = TestSupport.prefs().edit();
        prefs.putString("FitbitHost", server.FitbitServer.start());
        prefs.putString("FitbitApiHost", server.FitbitServer.start());
        prefs.putString("SendyHost", server.SendyServer.start());
        prefs.putString("NutritionixHost", server.NutritionixServer.start());
        prefs.putString("GoogleHost", server.NutritionixServer.start());
        prefs.putString("ClarifaiHost", server.ClarifaiServer.start());
        prefs.commit();
        // start.activity is a simple class name in ca.zalvorio. An unknown name throws
        // ClassNotFoundException and fails the run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("ca.zalvorio." + System.getProperty("start.activity", "SplashActivity")));
        // start.extras has the form "key=value;flag:b=true;count:i=3". An entry without "=" is
        // skipped, which covers the empty default.
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            if (!extra.contains("=")) continue;
            // Splits at the first "=", so a value may contain "=". For example, "a=b=c" puts "b=c"
            // under "a".
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            // The suffix is dropped from the key: "count:i=3" puts the int 3 under "count". A
            // value that is not a number fails the run.
            if (key.endsWith(":b")) intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
            else if (key.endsWith(":i")) intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        // Stops after 10 screens, or when the last screen started nothing, so screens that open
        // each other cannot loop forever.
        for (int step = 1; intent != null && step <= 10; step++) {
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Advances the main looper clock by 2 s, so posts delayed up to that long run before
            // the screen is saved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The step number leads each file name, so files sort in the order the screens
            // appeared, e.g. 1-SplashActivity.png.
            save(activity, new File(out, step + "-" + activity.getClass().getSimpleName()));
            System.out.println("screen " + step + ": " + activity.getClass().getName());
            // The press comes before reading the next started activity, so the screen it opens
            // becomes the next step.
            if (Boolean.getBoolean("start.press")) press(activity, out, step);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /**
     * -Dstart.press=true: presses the button that goes on from each first-run screen (setup: age 30, male, 5 ft 10 in),
     * and weighs in 180 lb on the Dashboard's weigh-in dialog, saving the dialog and the Dashboard after it; on Settings and
     * Search it fills the custom macro goals or quick add (start.macros, start.quickAdd), or searches.
     */
    private static void press(Activity a, File out, int step) throws Exception {
        // Order matters: the quick add Search branch must stay ahead of the plain Search branch,
        // or the plain one would take every Search screen.
        if (a instanceof SplashActivity) a.findViewById(R.id.button_loseStarted).performClick();
        else if (a instanceof OnboardActivity) a.findViewById(R.id.skipButton).performClick();
        else if (a instanceof MacrosActivity) ((MacrosActivity) a).saveMacroMode(null);
        else if (a instanceof GoogleGamesActivity) a.findViewById(R.id.gf_disableBtn).performClick();
        else if (a instanceof PalActivity) a.findViewById(R.id.skipBtn).performClick();
        else if (a instanceof IntroActivity) ((IntroActivity) a).submitStart(null);
        else if (a instanceof SetupDataActivity) {
            ((TextView) a.findViewById(R.id.entersetupage)).setText("30");
            ((TextView) a.findViewById(R.id.enterHeightBoxOne)).setText("5");
            ((TextView) a.findViewById(R.id.enterHeightBoxTwo)).setText("10");
            // The fields and the male button are set before submitSetupSettings, which is what
            // reads them.
            a.findViewById(R.id.maleBtn).performClick();
            ((SetupDataActivity) a).submitSetupSettings(null);
        } else if (a instanceof DashboardActivity && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Saved before typing, so the image shows the dialog as it opened.
            save(dialog.getWindow().getDecorView(), new File(out, step + "-DashboardActivity-weighin"));
            ((TextView) dialog.findViewById(R.id.weighInValue)).setText("180");
            dialog.findViewById(R.id.weighInSaveBtn).performClick();
            // Runs what the save click posted, so the Dashboard image shows the weigh-in.
            shadowOf(Looper.getMainLooper()).idle();
            save(a, new File(out, step + "-DashboardActivity-week"));
        } else if (a instanceof SettingsActivity) {
            // Opens the custom macro goals, types start.macros (percents, default "30,40,30") and saves the dialog with its grams
            ((SettingsActivity) a).showCustomMacrosDialog(null);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            type(dialog, System.getProperty("start.macros", "30,40,30"), R.id.macroProteinPercent, R.id.macroCarbsPercent, R.id.macroFatPercent);
            save(dialog.getWindow().getDecorView(), new File(out, step + "-SettingsActivity-macros"));
        } else if (a instanceof SearchActivity && System.getProperty("start.quickAdd") != null) {
            // Opens quick add, types start.quickAdd ("calories,protein %,carbs %,fat %"), saves the dialog and adds the entry
            ((SearchActivity) a).submitCals(null);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            type(dialog, System.getProperty("start.quickAdd"), R.id.entercals, R.id.enterprotein, R.id.entercarbs, R.id.enterfat);
            save(dialog.getWindow().getDecorView(), new File(out, step + "-SearchActivity-quickAdd"));
            dialog.findViewById(R.id.quickAdd_submitButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (a instanceof SearchActivity) {
            // Types start.search (default "2 eggs and 1 banana") into the search box and saves the answer's list
            SearchActivity search = (SearchActivity) a;
            // The 200 ms advance runs delayed posts from the text change. waitFor then allows up
            // to 15 s for the answer before the screen is saved.
            search.searchBox.setText(System.getProperty("start.search", "2 eggs and 1 banana"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            TestSupport.waitFor(() -> search.loadingAnim.getVisibility() == View.GONE);
            save(a, new File(out, step + "-SearchActivity-search"));
        }
    }

    /** Types the comma-separated values into the dialog's fields in turn, letting their workers post after each. */
    private static void type(android.app.Dialog dialog, String values, int... ids) throws Exception {
        // Values go to the ids in order: "30,40,30" gives protein 30, carbs 40 and fat 30. Fewer
        // values than ids throws; extra values are ignored.
        String[] value = values.split(",");
        for (int i = 0; i < ids.length; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(value[i]);
            // A real 300 ms sleep lets background threads post back; idle then runs those posts.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Writes NAME.png (the drawn window) and NAME.txt (the visible views, their ids and texts). */
    public static void save(Activity activity, File name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    public static void save(View root, File name) throws Exception {
        // A view never laid out is sized to 720x1280 so the bitmap is not empty; a view already
        // laid out keeps its size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(name.getPath() + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(name.getPath() + ".txt", "UTF-8")) {
            dump(root, "", txt);
        }
    }

    private static void dump(View view, String indent, PrintWriter txt) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up (NO_ID is -1). An id with no resource entry gives "".
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each depth adds two spaces, e.g. "  Button #okBtn \"OK\"". Buttons are TextViews, so
        // they show their text.
        txt.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", txt);
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}

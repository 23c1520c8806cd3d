/*
 * Robolectric tests of the meal-photo search on SearchActivity. Before each test, hosts() sets up
 * a fresh database, host preferences from the server package, a camera app that answers the
 * capture intent, and the camera permission. takePhoto plays the camera: it writes a one-colour
 * JPEG where the capture intent's output URI points and returns RESULT_OK. openWithClient waits
 * until SearchActivity.clarifaiClient exists. The tests check which names each colour yields, that
 * the camera is gated behind Plus, and the message shown when the prediction host cannot be
 * reached.
 */
package ca.zalvorio;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Map;

import static ca.zalvorio.SearchTest.names;
import static ca.zalvorio.SearchTest.open;
import static ca.zalvorio.TestSupport.buyPlus;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.showsText;
import static ca.zalvorio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the meal photo, for Plus users, through the Clarifai client and its stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Before
    public void hosts() {
        // Clearing FileProvider's static cache keeps a path mapping built for an earlier test's
        // files directory from resolving this test's photo URI.
        TestSupport.newDatabase();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();  // paths of an earlier test's files
        // NutritionixHost and GoogleHost each take the value of their own
        // NutritionixServer.start() call, and ClarifaiHost takes one from ClarifaiServer.start();
        // commit writes them before any screen opens.
        prefs().edit().putString("NutritionixHost", server.NutritionixServer.start())
                .putString("GoogleHost", server.NutritionixServer.start())
                .putString("ClarifaiHost", server.ClarifaiServer.start()).commit();
        // The device has a camera app and the user lets the app use the camera
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An activity must resolve for ACTION_IMAGE_CAPTURE, or there is no capture request to
        // intercept.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started as activities only match filters that list CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void unpaid() {
        Purchases.setPaidForTest(false);  // the billing stand-in outlives a test
    }

    /** Presses the camera button; the camera writes a photo of one colour to the app's file and returns. */
    static void takePhoto(SearchActivity a, int colour) throws Exception {
        // Without Plus this press starts PlusActivity instead, so callers buy Plus first.
        a.findViewById(R.id.cameraIcon).performClick();
        // The action check fails the test if the next activity started for a result is not the
        // capture request.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Only the output URI's last path segment is used, as the file name inside the external
        // Pictures directory.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 bitmap of a single colour is all the prediction gets, so the colour alone
        // decides the expected names.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()))) {
            // try-with-resources closes the stream before the result is delivered, so the JPEG is
            // complete when the app reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // No data intent is returned, so the app has to read the photo from the file it named.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The start's reachability check is cancelled with the start's searches; the first press of the camera asks again. */
    static SearchActivity openWithClient() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.cameraIcon).performClick();
        // waitFor polls until the field is set; the press's other effects are not checked here.
        waitFor(() -> a.clarifaiClient != null);
        return a;
    }

    @Test
    public void photosOfDifferentFoodsAfterBuyingPlus() throws Exception {
        // Plus is bought before the screen opens, so the camera button leads to the camera rather
        // than PlusActivity.
        buyPlus();
        SearchActivity a = openWithClient();
        takePhoto(a, Color.rgb(250, 220, 40));
        // Requiring both a non-empty list and the loading animation to be gone waits for the whole
        // search, not its first result.
        waitFor(() -> !a.foodResults.isEmpty() && a.loadingAnim.getVisibility() == View.GONE);
        assertEquals("[banana]", names(a));
        assertEquals(a.getString(R.string.snapSearchTitle), a.listTitle.getText().toString());

        takePhoto(a, Color.rgb(220, 20, 30));
        // The second photo replaces the first result rather than adding to it: exactly two names,
        // not three.
        waitFor(() -> a.foodResults.size() == 2 && a.loadingAnim.getVisibility() == View.GONE);
        assertEquals("[apple, strawberries]", names(a));
        // The temporary pictures are removed
        waitFor(() -> a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length == 0);
    }

    @Test
    public void withoutPlusThePhotoOpensPlus() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.cameraIcon).performClick();
        // PlusActivity is the only started activity, so without Plus no capture intent goes out.
        assertEquals(PlusActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFailedPredictionShowsItsMessage() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; once the socket closes at the end of the try,
        // nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This overrides the host set in hosts() and must be committed before the screen opens.
        prefs().edit().putString("ClarifaiHost", "http://127.0.0.1:" + closedPort).commit();
        buyPlus();
        SearchActivity a = openWithClient();
        takePhoto(a, Color.rgb(250, 220, 40));
        String message = a.getString(R.string.clarifaiAPIContactError);
        // showsText searches the whole window's view tree, so the message is found wherever it
        // appears.
        waitFor(() -> showsText(a.getWindow().getDecorView(), message));
        assertEquals(0, a.foodResults.size());
    }
}

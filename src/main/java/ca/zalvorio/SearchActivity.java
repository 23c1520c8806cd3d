/*
 * Runs the food search and logging screen. Typed or spoken text is searched after a 150 ms pause
 * against one of three sources chosen by searchCategory: Nutritionix natural-language nutrients,
 * Nutritionix branded instant search, or the local saved-foods table. Photo and barcode results
 * also feed Nutritionix endpoints through request and listener classes, and their results land in
 * foodResults behind resultsAdapter. Favorites, recents, custom foods and category lists come from
 * FoodDataSource cursors wrapped in a FoodSearchController, which becomes activeAdapter.
 * saveFoodEntry writes chosen foods to CaloriesDataSource, stamped with the static addToDate that
 * onStart and DatePickerFragment set. onCreate builds the views and opens both databases last,
 * onStart fixes the target date and the category listener, and onResume opens the default list
 * unless a scan, photo analysis or launch flag is pending.
 */
package ca.zalvorio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BarcodeTutorialDismissListener;
import app.ui.ConnectivityReceiver;
import app.ui.ExternalPicturesCleaner;
import app.ui.FoodEntry;
import app.ui.FoodResponseListener;
import app.ui.FoodSearchController;
import app.ui.FoodSearchRequest;
import app.ui.FoodSearchResponseListener;
import app.ui.NutritionSearchRequest;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;
import app.ui.RequestQueueManager;
import app.ui.SearchErrorListener;
import app.ui.SearchTutorialDismissListener;
import app.ui.SearchedFood;
import app.ui.SearchedFoodAdapter;
import app.ui.SmartSnackTooltipListener;

import clarifai2.api.ClarifaiBuilder;
import clarifai2.api.ClarifaiClient;
import clarifai2.api.ClarifaiResponse;
import clarifai2.api.request.model.PredictRequest;
import clarifai2.dto.input.ClarifaiInput;
import clarifai2.dto.model.output.ClarifaiOutput;
import clarifai2.dto.prediction.Concept;
import clarifai2.exception.ClarifaiException;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tooltip.Tooltip;

import okhttp3.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static fields are shared by every instance and by the static DatePickerFragment, which writes
 * addToDate and addToLabel. Instance fields hold the views bound in onCreate and the adapters,
 * cursors and database helpers that the search and list methods swap between.
 */
public class SearchActivity extends AppCompatActivity implements CloudSyncCallback, ConnectivityReceiver.ConnectivityListener {
    /**
     * showingFavorites and showingRecents tell the category spinner listener in onStart to leave
     * the current list in place when position 0 is selected. Search results and the other lists
     * reset both to false.
     */
    public static boolean showingFavorites;
    public static boolean showingRecents;
    /**
     * weekMode and weekStartDate are read from settingsStore in onStart. When weekMode is on and
     * no date extra arrives, addToDate becomes weekStartDate and the label reads as the week.
     */
    public static boolean weekMode;
    public static String weekStartDate;
    /**
     * Both tutorial flags are loaded in onCreate. showManageTutorialFlag is reloaded from the
     * ManageTutorial preference when the manage showcase hides, and it decides whether a save
     * shows that showcase or a snackbar.
     */
    public static boolean showManageTutorialFlag;
    public static boolean showSearchTutorialFlag;
    /**
     * addToDate is a yyyy-MM-dd string that is compared with todayDate to choose the timestamp for
     * logged food. addToLabel is its display text for selectedDateText.
     */
    public static String addToDate;
    public static String addToLabel;
    public static String todayDate;
    /**
     * currentCategory holds the spinner position as a string, such as "1". It is passed to
     * foodDb.addedFoodCursor to reload the category list after edits and deletes.
     */
    public static String currentCategory;
    /**
     * categoryCursor is assigned only by the position 0 branch of the spinner listener; every
     * other list load uses cursor.
     */
    public Cursor categoryCursor;
    public View contentView;
    public ImageButton clearButton;
    public View cameraButton;
    public ImageButton scanButton;
    public Button manageFoodButton;
    public InputMethodManager inputMethodManager;
    /**
     * Created in onCreate and read throughout for hosts, Plus status, tutorial states, macro
     * goals, default views and dates.
     */
    public ReminderSettings settingsStore;
    public ImageButton favCategoryButton;
    public ImageButton recentCategoryButton;
    public ImageButton customFoodsButton;
    /**
     * manageClickListener is the manage action on logging snackbars and opens EditCaloriesActivity
     * with addToDate. viewClickListener is the favorites snackbar action and clicks
     * favCategoryButton.
     */
    public View.OnClickListener manageClickListener;
    public View.OnClickListener viewClickListener;
    public View topMenu;
    public View topSearchMenu;
    public View clearFocusView;
    public FirebaseAnalytics analytics;
    public TextView selectedDateText;
    public TextView listTitle;
    public ImageButton foodCatalogButton;
    public ImageButton magicMealButton;
    public View loadingAnim;
    public RequestQueue requestQueue;
    /**
     * Created in onStart only when the Google account holds the Drive app-folder scope. Snapshot
     * writes elsewhere go through the static SaveManager.saveSnapshot and are gated on
     * driveClient.
     */
    public SaveManager saveManager;
    // file path of captured photo
    public String photoPath;
    /**
     * Stays null until a reachability probe succeeds for a Plus user, and is closed and nulled
     * when a probe fails. takePicture and the photo result path both need it to be non-null.
     */
    public ClarifaiClient clarifaiClient;
    /**
     * The running photo analysis. A new photo result or onStop cancels it while its status is
     * RUNNING.
     */
    public AsyncTask<Void, Void, ClarifaiResponse<List<ClarifaiOutput<Concept>>>> classifyTask;
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop. This activity is
     * added as one of its listeners, so onOnline and onOffline run on network changes.
     */
    public ConnectivityReceiver networkReceiver;
    /**
     * These three launch flags come from intent extras in onStart. They make onResume open
     * favorites, custom foods or My Meals instead of the default list.
     */
    public boolean viewFavOnStart;
    public boolean viewCustomFoodsOnStart;
    public boolean viewMyMealsOnStart;
    public RelativeLayout searchSheet;
    // The Bottom Sheet Behaviour
    public BottomSheetBehavior sheetBehavior;
    /**
     * The list is cleared and refilled in place rather than replaced, and this same list object is
     * handed to every SearchedFoodAdapter created here.
     */
    public ArrayList<SearchedFood> foodResults;
    public RecyclerView recyclerView;
    public TextView statusText;
    /**
     * resultsAdapter shows foodResults, while activeAdapter holds the FoodSearchController for
     * saved lists. createMeal and deleteSelectedFood cast activeAdapter, so a saved list must be
     * on screen when they run.
     */
    public RecyclerView.Adapter resultsAdapter;
    public ImageView searchArrowImage;
    public RecyclerView.Adapter activeAdapter;
    public Button addAllButton;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Mirrors the rows of a category cursor as FoodEntry items with a checked flag.
     * loadCursorItems refills it; favorites, recents and most category loads pass it in empty
     * instead.
     */
    public List<FoodEntry> entries;
    public ImageButton micButton;
    public CaloriesDataSource caloriesDb;
    public ImageButton speechButtonAnim;
    public FoodDataSource foodDb;
    /**
     * Created lazily by startVoiceSearch, destroyed in onPause and onDestroy, and set to null in
     * onResume, so the next voice search builds a fresh recognizer.
     */
    public SpeechRecognizer speechRecognizer;
    // The Search Box EditText
    public AutoCompleteTextView searchBox;
    public Intent speechIntent;
    public Spinner categorySpinner;
    public DrawerLayout drawerLayout;
    /**
     * The most recent list cursor handed to a FoodSearchController; each reload of favorites,
     * recents or a category replaces it.
     */
    public Cursor cursor;
    public String appName = "Zalvorio";
    /**
     * isAnalyzingPhoto and barcodeScanned stop onResume from replacing the results list when the
     * activity returns from the camera or the scanner. pendingVoiceResult is checked in the same
     * conditions.
     */
    public boolean isAnalyzingPhoto = false;
    public boolean barcodeScanned = false;
    public boolean pendingVoiceResult = false;
    /**
     * The last snack index picked by the Smart Snack button. It starts at -1 so the first pick is
     * unrestricted.
     */
    public int lastRandomIndex = -1;
    /**
     * Set in onStart from the signed-in account. While it is null, no snapshot is saved after
     * adds, edits or deletes.
     */
    public SnapshotsClient driveClient = null;
    public GoogleSignInAccount googleAccount = null;
    // 1 = natural, 2 = brand and 3 = saved
    public int searchCategory = 1;
    /**
     * True from the moment listening starts until stopVoiceSearch runs. startVoiceSearch toggles
     * on it, and the category buttons and search box handlers use it to keep the mic hint and to
     * hold back the keyboard.
     */
    public boolean isListening = false;

    /**
     * The static counterpart of disableText: restores focus, touch focus, the enabled state and
     * the cursor together, so a field switched off by disableText becomes editable again.
     */
    public static void enableText(SearchActivity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setEnabled(true);
        editText.setCursorVisible(true);
    }

    // Voice Search Toggle
    public void startVoiceSearch() {
        // A tap while listening stops the search. Otherwise device support is checked first and
        // microphone permission second, so listening only starts when both pass.
        if (isListening) {
            stopVoiceSearch();
        } else if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
            Toast.makeText(this, "Speech recognition is not supported on your device.", Toast.LENGTH_LONG).show();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is answered by onRequestPermissionsResult, which collapses the sheet
            // on a grant. Listening starts on the user's next mic tap, not automatically.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else if (!isListening) {
            // The recognizer, its free-form intent and its listener are built together once per
            // recognizer. onResume nulls the field, so all three are rebuilt after each pause.
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

                RecognitionListener speechListener = new SpeechResultsListener();
                speechRecognizer.setRecognitionListener(speechListener);
            }
            // Listening starts before the UI switches. A collapsed sheet (state 4) is expanded
            // (state 3) so the search box and results are visible.
            speechRecognizer.startListening(speechIntent);
            if (sheetBehavior.getState() == 4) {
                sheetBehavior.setState(3);
            }
            searchBox.setCursorVisible(false);
            searchBox.setHint(getString(R.string.micHint));
            // Clearing the text fires the search box TextWatcher, which hides the clear button and
            // shows the scan and camera buttons for the empty box.
            searchBox.setText("");
            isListening = true;
            micButton.setVisibility(View.GONE);
            speechButtonAnim.setVisibility(View.VISIBLE);
            hideKeyboard();
            // Show animation for microphone
            Animation micAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_out);
            speechButtonAnim.startAnimation(micAnimation);
        }
    }

    // Check For Connectivity
    public final void checkConnectivity(final boolean showToast) {
        // The GET to the configured Google host is only a reachability probe. Its body is ignored;
        // success or failure decides whether the Clarifai client exists.
        String url = settingsStore.getGoogleHost(getApplicationContext());
        Request<String> googleRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Create the Clarifai client for Plus users once the network is reachable
                if (settingsStore.isPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())) {
                    // The client is built once and then reused while the network stays reachable.
                    // All three OkHttp timeouts are 60 seconds, which also bounds the blocking
                    // photo prediction.
                    if (clarifaiClient == null) {
                        try {
                            ClarifaiBuilder builder = new ClarifaiBuilder("YOUR_CLARIFAI_API_KEY");
                            builder.baseURL(settingsStore.getClarifaiHost(getApplicationContext()));
                            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
                            clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
                            clarifaiClient = builder.client(clientBuilder.build()).buildSync();
                        } catch (ClarifaiException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Request", "That didn't work!");
                // After a failed probe the client is dropped, so takePicture only re-probes until
                // a later probe succeeds and rebuilds it.
                if (clarifaiClient != null) {
                    clarifaiClient.close();
                    // A closed client cannot be used again; the next successful check builds a new one
                    clarifaiClient = null;
                }
                // onStart and the connectivity callbacks pass false to stay quiet; user actions
                // such as category taps pass true to show the network error.
                if (showToast) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The probe carries the same tag as the searches, so a keystroke that cancels tagged
        // requests also cancels a pending probe.
        googleRequest.setTag("volleyRequestTAG");
        RequestQueueManager.getInstance(this).addToQueue(googleRequest);
    }

    // Nutritionix Branded Foods Search (communication with API done here)
    public void searchBrandedFoods(final String searchTerm) {
        // An empty term skips the request and shows the branded status message at once.
        if (searchTerm.length() > 0) {
            // Posts to the instant search endpoint asking only for branded items: common and self
            // are false, and detailed is true so the response carries full_nutrients for each
            // item.
            String url = settingsStore.getNutritionixHost(getApplicationContext()) + "/v2/search/instant";
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String foodResponse = (String) response;
                    Log.d("foodResponse", foodResponse);
                    try {
                        //Empty the Food List Ready To Add New Results
                        foodResults.clear();
                        // If parsing fails midway, the catch shows the status and probes
                        // connectivity, but items parsed before the failure remain in foodResults
                        // and are still shown by the block after it, which hides the status again.
                        JSONObject jsonObject = new JSONObject(foodResponse);
                        JSONArray searchBrandArray = jsonObject.getJSONArray("branded");
                        for (int i = 0; i < searchBrandArray.length(); ++i) {
                            JSONObject brandedFoodName = searchBrandArray.getJSONObject(i);
                            JSONArray nutrientsArray = brandedFoodName.getJSONArray("full_nutrients");
                            // Macros default to "0", so an item that lacks one of these nutrients
                            // still builds a SearchedFood.
                            String protein = "0", carbs = "0", fat = "0", fiber = "0";
                            // Get the Protein, Carbs, Fat and Fiber from the Nutrient Ids
                            for (int n = 0; n < nutrientsArray.length(); ++n) {
                                JSONObject nutrientsList = nutrientsArray.getJSONObject(n);
                                int id = nutrientsList.getInt("attr_id");
                                // Each full_nutrients entry is matched by attr_id: 203 fills
                                // protein, 205 carbs, 204 fat and 291 fiber. Other ids are
                                // skipped, and a repeated id keeps its last value.
                                if (id == 203) {
                                    protein = String.valueOf(nutrientsList.getDouble("value"));
                                }
                                if (id == 205) {
                                    carbs = String.valueOf(nutrientsList.getDouble("value"));
                                }
                                if (id == 204) {
                                    fat = String.valueOf(nutrientsList.getDouble("value"));
                                }
                                if (id == 291) {
                                    fiber = String.valueOf(nutrientsList.getDouble("value"));
                                }
                            }
                            // Argument order is id, name, brand, calories, protein, carbs, fat,
                            // serving quantity, serving unit, serving grams, fiber and the flag
                            // false. The natural and saved searches build SearchedFood in the same
                            // order.
                            SearchedFood foodResult = new SearchedFood(
                                    brandedFoodName.getString("nix_item_id"),
                                    brandedFoodName.getString("food_name"),
                                    brandedFoodName.getString("brand_name"),
                                    brandedFoodName.getString("nf_calories"),
                                    protein,
                                    carbs,
                                    fat,
                                    brandedFoodName.getString("serving_qty"),
                                    brandedFoodName.getString("serving_unit"),
                                    brandedFoodName.getString("serving_weight_grams"),
                                    fiber,
                                    false
                            );
                            // Add Each Searched Item to the Search List to Display
                            foodResults.add(foodResult);
                        }

                    } catch (Exception e) {
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.brandSearchStatus));
                        checkConnectivity(true);
                    }
                    // Non-empty results switch the title and reset the favorites and recents
                    // flags, so the spinner listener stops treating the list as one of those.
                    if (!foodResults.isEmpty()) {
                        resultsAdapter.notifyDataSetChanged();
                        showingFavorites = false;
                        showingRecents = false;
                        showTitle(getString(R.string.searchResultsTitle));
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                    } else {
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.brandSearchStatus));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error leaves earlier foodResults in place and only shows the
                    // status text, then probes connectivity with a toast.
                    loadingAnim.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    scanButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.brandSearchStatus));
                    checkConnectivity(true);
                }
            }) {

                // Passing some request headers
                @Override
                public Map<String, String> getHeaders() {
                    // The app id and key are sent as headers on each search POST, and
                    // x-remote-user-id carries the install id from settings.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("x-app-id", "YOUR_NUTRITIONIX_APP_ID");
                    headers.put("x-app-key", "YOUR_NUTRITIONIX_APP_KEY");
                    headers.put("x-remote-user-id", settingsStore.getInstallId(getApplicationContext()));
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    // For "apple" the body is a JSON object with query apple, detailed true, self
                    // false and common false; the key order follows the HashMap.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("query", searchTerm);
                    params.put("detailed", "true");
                    params.put("self", "false");
                    params.put("common", "false");
                    // Serialised as a JSON object, matching the content type returned by getBodyContentType().
                    return new JSONObject(params).toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            //Cancel Previous Request
            if (requestQueue != null) {
                // Cancels any earlier tagged request, so only the newest search can deliver
                // results to the shared list.
                requestQueue.cancelAll("volleyRequestTAG");
            }
            // String Request's tag
            stringRequest.setTag("volleyRequestTAG");
            // Add String Request To Volley Queue
            RequestQueueManager.getInstance(this).addToQueue(stringRequest);
            // Show View While Request Is Loading
            if (loadingAnim.getVisibility() != View.VISIBLE) {
                // The spinner shows, and the clear and camera buttons hide, until a listener
                // restores them; scanButton is left as it is here.
                loadingAnim.setVisibility(View.VISIBLE);
            }
            clearButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);

        } else {
            // With no term there is no request; the status stays visible with the clear button
            // shown.
            loadingAnim.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.brandSearchStatus));
        }
    }

    // Nutritionix Natural Foods Search (communication with API done here)
    public void searchNaturalFoods(final String searchTerm) {
        Log.d("Search Term", String.valueOf(searchTerm));
        // A null or empty term skips the request.
        if (searchTerm != null && searchTerm.length() > 0) {
            // The query is sent as free text, and each element of the returned foods array becomes
            // one result.
            String url = settingsStore.getNutritionixHost(getApplicationContext()) + "/v2/natural/nutrients";
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String foodResponse = (String) response;
                    Log.d("foodResponse", foodResponse);
                    try {
                        //Empty the Food List Ready To Add New Results
                        foodResults.clear();
                        JSONObject jsonObject = new JSONObject(foodResponse);
                        JSONArray searchNaturalArray = jsonObject.getJSONArray("foods");
                        if (searchNaturalArray != null && searchNaturalArray.length() > 0) {
                            for (int i = 0; i < searchNaturalArray.length(); ++i) {
                                JSONObject naturalFoodName = searchNaturalArray.getJSONObject(i);
                                Log.d("foodName", naturalFoodName.getString("food_name"));
                                // Natural results use ndb_no as the id and take each macro
                                // straight from its nf_ field, including nf_dietary_fiber, so no
                                // nutrient lookup loop is needed here.
                                SearchedFood foodResult = new SearchedFood(
                                        naturalFoodName.getString("ndb_no"),
                                        naturalFoodName.getString("food_name"),
                                        naturalFoodName.getString("brand_name"),
                                        naturalFoodName.getString("nf_calories"),
                                        naturalFoodName.getString("nf_protein"),
                                        naturalFoodName.getString("nf_total_carbohydrate"),
                                        naturalFoodName.getString("nf_total_fat"),
                                        naturalFoodName.getString("serving_qty"),
                                        naturalFoodName.getString("serving_unit"),
                                        naturalFoodName.getString("serving_weight_grams"),
                                        naturalFoodName.getString("nf_dietary_fiber"),
                                        false
                                );
                                // Add Each Searched Item to the Search List to Display
                                foodResults.add(foodResult);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error discards every result, including items added before the
                        // failure, and shows the natural status message before probing
                        // connectivity.
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        foodResults.clear();
                        resultsAdapter.notifyDataSetChanged();
                        if (foodResults.isEmpty()) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(getString(R.string.naturalSearchStatus));
                            topSearchMenu.setVisibility(View.GONE);
                        }
                        checkConnectivity(true);
                    }
                    // More than one result shows topSearchMenu and enables Add All; a single
                    // result hides that menu.
                    if (!foodResults.isEmpty()) {
                        showTitle(getString(R.string.searchResultsTitle));
                        statusText.setVisibility(View.GONE);
                        resultsAdapter.notifyDataSetChanged();
                        showingFavorites = false;
                        showingRecents = false;
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        // If Theres More Than One Result Then Enable The Add All Button
                        if (foodResults.size() > 1) {
                            topSearchMenu.setVisibility(View.VISIBLE);
                            addAllButton.setEnabled(true);
                        } else {
                            topSearchMenu.setVisibility(View.GONE);
                        }
                    } else {
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        if (foodResults.isEmpty()) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(getString(R.string.naturalSearchStatus));
                            topSearchMenu.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the branded search, a network error here clears foodResults and
                    // refreshes the adapter, so stale results disappear.
                    loadingAnim.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    scanButton.setVisibility(View.GONE);
                    foodResults.clear();
                    resultsAdapter.notifyDataSetChanged();
                    if (foodResults.isEmpty()) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.naturalSearchStatus));
                        topSearchMenu.setVisibility(View.GONE);
                    }
                    checkConnectivity(true);
                }
            }) {

                // Passing some request headers
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("x-app-id", "YOUR_NUTRITIONIX_APP_ID");
                    headers.put("x-app-key", "YOUR_NUTRITIONIX_APP_KEY");
                    headers.put("x-remote-user-id", settingsStore.getInstallId(getApplicationContext()));
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    // Only the query is sent: for "1 cup rice" the body is a JSON object holding
                    // that single query field.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("query", searchTerm);
                    return new JSONObject(params).toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            //Cancel Previous Request
            if (requestQueue != null) {
                requestQueue.cancelAll("volleyRequestTAG");
            }

            // String Request's tag
            stringRequest.setTag("volleyRequestTAG");
            // Add String Request To Volley Queue
            RequestQueueManager.getInstance(this).addToQueue(stringRequest);
            // Show View While Request Is Loading
            if (loadingAnim.getVisibility() != View.VISIBLE) {
                loadingAnim.setVisibility(View.VISIBLE);
            }
            clearButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
        } else {
            // With no term, the status message shows only while no results are listed, so earlier
            // results stay visible.
            loadingAnim.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            if (foodResults.isEmpty()) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.naturalSearchStatus));
                topSearchMenu.setVisibility(View.GONE);
            }
        }
    }

    //Search Through Saved Foods List (communication with database done here)
    public void searchSavedFoods(String searchTerm) {
        // Runs synchronously on the calling thread against the local table. Unlike the network
        // searches, nothing is cancelled and no loading spinner is shown.
        foodDb.open();
        foodResults.clear();
        // The raw term is passed through; how it matches rows is defined by getSavedSearchCursor.
        Cursor cursor = foodDb.getSavedSearchCursor(searchTerm);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the Nutritionix (client) ID of the Current Row
                    String rowId = cursor.getString(cursor.getColumnIndexOrThrow("food_id"));
                    // Get the Food Name of the Current Row
                    String foodName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    // Get the Brand Name of the Current Row
                    String brandName = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    // Get the Food Calories of the Current Row
                    String foodCals = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("calories")));
                    // Get the Food Protein of the Current Row
                    String foodProtein = String.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("protein")));
                    // Get the Food Carbs of the Current Row
                    String foodCarbs = String.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("carbs")));
                    // Get the Food Fat of the Current Row
                    String foodFat = String.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("fat")));
                    // Get the Food Servings of the Current Row
                    String foodAmount = String.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("amount")));
                    // Get the Food Amount Unit of the Current Row
                    String foodAmountUnit = cursor.getString(cursor.getColumnIndexOrThrow("amount_unit"));
                    // Get the Food Weight of the Current Row
                    String foodWeight = String.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("food_weight")));
                    //Create the Food Result from the current row, fiber is not stored and set to "0"
                    SearchedFood foodResult = new SearchedFood(
                            rowId,
                            foodName,
                            brandName,
                            foodCals,
                            foodProtein,
                            foodCarbs,
                            foodFat,
                            foodAmount,
                            foodAmountUnit,
                            foodWeight,
                            "0",
                            false);
                    foodResults.add(foodResult);

                }

            }
        }
        // Closed after reading, because SearchedFood keeps copied strings and not the cursor.
        if (cursor != null) {
            cursor.close();
        }
        clearButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        // Zero matches show the saved-search status text; otherwise the status hides. The adapter
        // is refreshed either way.
        if (foodResults != null && foodResults.isEmpty()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.savedSearchStatus));
        } else {
            statusText.setVisibility(View.GONE);
        }
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Points a one-time showcase at the manage food header button. Hiding it writes ManageTutorial
     * as false, which stops saveFoodEntry and Add All from showing it again.
     */
    public final void showManageTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The margin is 12 dp converted to pixels; at density 2.0 that is 24 px on every side.
        int margin = Float.valueOf(getResources().getDisplayMetrics().density * 12.0F).intValue();
        lps.setMargins(margin, margin, margin, margin);
        // get target view id
        ViewTarget target = new ViewTarget(R.id.manageFoodHeaderBtn, this);
        // The builder puts the showcase on top of the existing content children.
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        // do other settings and init the ShowcaseView
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentTitle(getString(R.string.manageTutorialTitle));
        showcaseBuilder.setContentText(getString(R.string.manageTutorialDesc));
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme);
        // Touching outside hides the showcase, which runs onShowcaseViewHide and clears the
        // tutorial.
        showcaseBuilder.hideOnTouchOutside();
        showcaseBuilder.setShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
                SharedPreferences.Editor preferenceEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                preferenceEditor.putBoolean("ManageTutorial", false);
                // commit writes synchronously, so the reload just below reads false and the static
                // flag is updated before the next save.
                preferenceEditor.commit();
                // Immediately reload the manage tutorial setting
                showManageTutorialFlag = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                        .getBoolean("ManageTutorial", true);
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }
        });
        // The layout must be a Button; anything else stops here instead of failing later inside
        // the showcase.
        showcaseBuilder.replaceEndButton(R.layout.showcase_button);
        showcaseBuilder.withMaterialShowcase();
        ShowcaseView showcaseView = showcaseBuilder.build();
        showcaseView.show();
    }

    /**
     * Builds a My Meal from the checked rows of the active list, which must be a FoodSearchController.
     */
    public void createMeal(View view){
        List<FoodEntry> foodEntries = ((FoodSearchController) activeAdapter).foodEntries;
        // Calories are summed as ints and macros as floats: checked items of 120 and 95 calories
        // give 215.
        int totalCals = 0;
        float totalProtein = 0.00f;
        float totalCarbs = 0.00f;
        float totalFat = 0.00f;
        for (int i = 0; i < foodEntries.size(); i++) {
            FoodEntry foodEntry = foodEntries.get(i);
            // Only checked entries count toward the totals.
            if (foodEntry.checked) {
                totalCals = totalCals + foodEntry.calories;
                totalProtein = totalProtein + foodEntry.protein;
                totalCarbs = totalCarbs + foodEntry.carbs;
                totalFat = totalFat + foodEntry.fat;
            }
        }
        // Don't Run If No Meals Are Selected
        if(totalCals == 0){
            // A zero total, whether from no checked items or from checked items worth 0 calories,
            // shows the tutorial snackbar instead of the dialog.
            Snackbar noCaloriesTutorialSnackBar = Snackbar.make(contentView, getApplicationContext().getResources().getString(R.string.snackbarMyMealsTutorial), Snackbar.LENGTH_LONG);
            noCaloriesTutorialSnackBar.show();
        }else {
            // Inflate the layout
            View viewAddFood = LayoutInflater.from(this).inflate(R.layout.dialog_createmeal, null);
            // Create and show the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(viewAddFood);
            // show() returns the dialog so the button handlers can dismiss it. It is made
            // non-cancelable so only the two buttons close it and bring the sheet back.
            final AlertDialog dialog = builder.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Hide The Sheet Temporarily
            hideSheet();
            final EditText nameText = viewAddFood.findViewById(R.id.enterName);
            final EditText descriptionText = viewAddFood.findViewById(R.id.enterDescription);
            final EditText amountText = viewAddFood.findViewById(R.id.enterAmount);
            final TextView calText = viewAddFood.findViewById(R.id.entercals);
            final TextView carbsText = viewAddFood.findViewById(R.id.entercarbs);
            final TextView fatText = viewAddFood.findViewById(R.id.enterfat);
            final TextView proteinText = viewAddFood.findViewById(R.id.enterprotein);
            amountText.setText("1");

            // "#.#" keeps at most one decimal and drops a trailing zero: 12.34 shows as 12.3 and
            // 8.0 as 8.
            final DecimalFormat df = new DecimalFormat("#.#");
            calText.setText(String.valueOf(totalCals));
            carbsText.setText(df.format(totalCarbs));
            fatText.setText(df.format(totalFat));
            proteinText.setText(df.format(totalProtein));

            final Spinner amountUnitSpinner = viewAddFood.findViewById(R.id.createFoodUnitSpinner);
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<CharSequence> amountUnitadapter = ArrayAdapter.createFromResource(this,
                    R.array.amountUnit_array, R.layout.item_setupspinner);
            // Specify the layout to use when the list of choices appears
            amountUnitadapter.setDropDownViewResource(R.layout.item_setupspinnerselect);
            // Apply the adapter to the spinner
            amountUnitSpinner.setAdapter(amountUnitadapter);
            amountUnitSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            // Preselects entry 4 of amountUnit_array.
            amountUnitSpinner.setSelection(4);

            // Add listeners for the buttons.
            final Button submitButton = viewAddFood.findViewById(R.id.createMeal_submitButton);
            final Button cancelButton = viewAddFood.findViewById(R.id.createMeal_cancelButton);
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The creation time is fixed when the dialog opens, not when Submit is pressed.
            final String dateNow = dt.format(c.getTime());

            // Final copies let the anonymous click listener read the totals.
            final int finalTotalCals = totalCals;
            final float finalTotalProtein = totalProtein;
            final float finalTotalCarbs = totalCarbs;
            final float finalTotalFat = totalFat;
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String description, name, amount;
                    name = nameText.getText().toString();
                    amount = amountText.getText().toString();
                    description = descriptionText.getText().toString();

                    // These checks only add errors and never clear them; the save below runs only
                    // when every field's getError is null.
                    if (name.matches("")) {
                        nameText.setError(getString(R.string.error_required));
                    }
                    // An empty amount or a lone dot is an invalid number, and any value above 999
                    // gets the max error.
                    if (amount.matches("") || amount.matches("\\.")) {
                        amountText.setError(getString(R.string.error_invalid_number));
                    }else if(Float.valueOf(amount) > 999){
                        amountText.setError(getString(R.string.error_max999));
                    }

                    final String createdDescription;
                    // A description that is only a dot is stored as empty.
                    if (description.matches("") || description.matches("\\.")) {
                        createdDescription = "";
                    }else{
                        createdDescription = descriptionText.getText().toString();
                    }

                    if (nameText.getError() == null && amountText.getError() == null && descriptionText.getError() == null) {
                        float createdAmount;
                        // The amount is rounded to two decimals through a US-locale string, so
                        // "1.239" becomes 1.24.
                        createdAmount = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(amountText.getText().toString())));
                        String amountUnitValue;

                        amountUnitValue = amountUnitSpinner.getSelectedItem().toString();
                        foodDb.open();
                        // The meal is stored as category 2 with frequency 0, favorite 0, weight 0,
                        // an empty weight unit and client id "0", carrying the summed totals.
                        foodDb.createFood(name, createdDescription, 2, finalTotalCals, finalTotalProtein, finalTotalCarbs, finalTotalFat, 0, 0, createdAmount, amountUnitValue, 0.0F, "", "0", dateNow);
                        // Make the sheet visible again
                        showSheet();
                        //Close the dialog
                        dialog.dismiss();
                        // Update The Spinner Category Selection To My Meals Category
                        categorySpinner.setSelection(2);
                        // The cloud snapshot is saved only when a snapshots client exists and the
                        // Games setting is on; the snackbar shows either way.
                        if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                            String manageText = name + getApplicationContext().getResources().getString(R.string.snackbarSaveMM);
                            SaveManager.saveSnapshot(getApplicationContext(),
                                    null,
                                    appName,
                                    "noAction",
                                    manageText);
                        }
                        String snackbarText = name + getApplicationContext().getResources().getString(R.string.snackbarSaveMM);
                        Snackbar savedMyMealsSnackBar = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_LONG);
                        savedMyMealsSnackBar.show();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Make the sheet visible again
                    showSheet();
                    // Close the dialog
                    dialog.cancel();
                }
            });

        }
    }

    /**
     * Deletes every checked row of the active list, keyed by each entry's id.
     */
    public void deleteSelectedFood(View view) {
        // Counts checked entries while deleting each one by its id; the count decides between the
        // tutorial snackbar and the reload.
        foodDb.open();
        List<FoodEntry> foodEntries = ((FoodSearchController) activeAdapter).foodEntries;
        int deletedCount = 0;
        for (int i = 0; i < foodEntries.size(); i++) {
            FoodEntry foodEntry = foodEntries.get(i);
            if (foodEntry.checked) {
                deletedCount = deletedCount + 1;
                foodDb.deleteFood(foodEntry.id);
            }
        }

        Snackbar snackbarDeleteFood;
        // Don't Run If No Food Are Selected
        if(deletedCount == 0){
            // With nothing checked there is no list reload and no snapshot, only the tutorial
            // snackbar.
            snackbarDeleteFood = Snackbar.make(contentView, getApplicationContext().getResources().getString(R.string.snackbarMyMealsTutorial), Snackbar.LENGTH_LONG);
        }else {
            // After a deletion the current category is reloaded, entries are refilled from the new
            // cursor and a new FoodSearchController is installed.
            cursor = foodDb.addedFoodCursor(currentCategory);
            loadCursorItems(cursor);
            activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
            recyclerView.setAdapter(activeAdapter);
            if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                String manageText = getApplicationContext().getResources().getString(R.string.SelectedFoodName) + getApplicationContext().getResources().getString(R.string.snackbarDelMF);
                SaveManager.saveSnapshot(getApplicationContext(),
                        null,
                        appName,
                        "noAction",
                        manageText);
            }
            snackbarDeleteFood = Snackbar.make(contentView, getApplicationContext().getResources().getString(R.string.SelectedFoodName) + getApplicationContext().getResources().getString(R.string.snackbarDelMF), Snackbar.LENGTH_SHORT);
        }
        snackbarDeleteFood.show();
    }

    /* Callbacks for photo taking and barcode scanning */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the camera intent started by takePicture. Any other OK result is
        // treated as a barcode scan further down.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Cancel the Classify Task If Analyzing One and Starting New
            if (classifyTask != null && classifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Only one analysis runs at a time: a running task is cancelled before the new one
                // starts.
                classifyTask.cancel(true);
            }
            // The client can be dropped by a failed probe between taking the photo and returning
            // here.
            if (clarifaiClient != null) {
                Toast.makeText(this, "Analyzing Foods", Toast.LENGTH_LONG).show();
                // Set before the task runs so that onResume, which follows this callback, leaves
                // the results list alone; onPostExecute clears it.
                isAnalyzingPhoto = true;
                classifyTask = new AsyncTask<Void, Void, ClarifaiResponse<List<ClarifaiOutput<Concept>>>>() {
                    @Override
                    protected ClarifaiResponse<List<ClarifaiOutput<Concept>>> doInBackground(Void... voids) {
                        ClarifaiResponse<List<ClarifaiOutput<Concept>>> response;
                        try {
                            // Runs off the UI thread and predicts with the default food model on
                            // the file at photoPath that the camera wrote.
                            PredictRequest<Concept> request = clarifaiClient.getDefaultModels().foodModel().predict();
                            Log.d("PhotoPath", photoPath);
                            // Downsample the photo before sending it
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // inSampleSize 2 halves each dimension, so a 4000 x 3000 photo decodes
                            // to 2000 x 1500 before JPEG compression at quality 90.
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            // executeSync blocks this worker thread until the prediction returns
                            // or the client's 60 second timeouts expire.
                            response = request.withInputs(ClarifaiInput.forImage(stream.toByteArray())).executeSync();
                        } catch (ClarifaiException e) {
                            // Reported on the UI thread by onPostExecute
                            response = null;
                        }
                        // A ClarifaiException leaves the response null, which onPostExecute
                        // reports as a contact error.
                        return response;
                    }

                    @Override
                    protected void onPostExecute(ClarifaiResponse<List<ClarifaiOutput<Concept>>> response) {
                        isAnalyzingPhoto = false;
                        String errorSnackBarText;
                        // A null or failed response shows the contact error snackbar and returns,
                        // so no Nutritionix request is made.
                        if (response == null || !response.isSuccessful()) {
                            errorSnackBarText = getString(R.string.clarifaiAPIContactError);
                            Snackbar.make(contentView, errorSnackBarText, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        //Get Concepts and iterate through results
                        List<ClarifaiOutput<Concept>> outputs = response.get();
                        // No outputs show the results error; otherwise only the first output's
                        // concepts are used.
                        if (outputs.isEmpty()) {
                            errorSnackBarText = getString(R.string.clarifaiAPIResultsError);
                            Snackbar.make(contentView, errorSnackBarText, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        List<Concept> snapshotFoods = outputs.get(0).data();
                        Log.d("conceptsSize", String.valueOf(snapshotFoods.size()));
                        //Create Food Query To Send to Nutritionix Natural Search API
                        StringBuilder foodQueryStringBuilder = new StringBuilder();
                        for (Concept foodName : snapshotFoods) {
                            Log.d("foodName", String.valueOf(foodName.name()));
                            Log.d("foodProb", String.valueOf(foodName.value()));
                            //Add Each Food Name With an And if The Probability is High Enough
                            if(foodName.value() > 0.7) {
                                // Only concepts scoring above 0.7 are kept, each followed by " and
                                // ": pizza 0.95, cheese 0.81 and bread 0.40 give "pizza and cheese
                                // and ", trailing joiner included.
                                foodQueryStringBuilder.append(foodName.name() + " and ");
                            }
                        }
                        final String foodQuery = foodQueryStringBuilder.toString();
                        Log.d("foodQuery", foodQuery);
                        loadingAnim.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.GONE);
                        scanButton.setVisibility(View.GONE);
                        cameraButton.setVisibility(View.GONE);
                        topSearchMenu.setVisibility(View.GONE);
                        // If no concept passed the threshold the query is empty, so the default
                        // status and the scan and camera buttons return and connectivity is
                        // probed.
                        if (foodQuery.length() > 0) {
                            String url = settingsStore.getNutritionixHost(getApplicationContext()) + "/v2/natural/nutrients";
                            // The joined names go to the natural nutrients endpoint as one query;
                            // FoodResponseListener and SearchErrorListener handle the reply.
                            Request<String> nutritionixRequest = new FoodSearchRequest(SearchActivity.this, Request.Method.POST, url, new FoodResponseListener(SearchActivity.this), new SearchErrorListener(SearchActivity.this), foodQuery);
                            // String Request's tag
                            nutritionixRequest.setTag("volleyRequestTAG");
                            // Add String Request To Volley Queue
                            RequestQueueManager.getInstance(SearchActivity.this).addToQueue(nutritionixRequest);
                        } else {
                            //Query is Empty
                            loadingAnim.setVisibility(View.GONE);
                            clearButton.setVisibility(View.GONE);
                            scanButton.setVisibility(View.VISIBLE);
                            cameraButton.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(getString(R.string.defaultSearchStatus));
                            checkConnectivity(true);
                        }
                        // ExternalPicturesCleaner runs after every analysis that returned
                        // concepts, whether or not a query was sent.
                        new ExternalPicturesCleaner(SearchActivity.this).execute(new Void[0]);
                    }

                    @Override
                    protected void onPreExecute() {
                        //Clear Food Search Results
                        foodResults.clear();
                        // Runs on the UI thread before the upload: results are emptied and a new
                        // SearchedFoodAdapter replaces any saved list on screen.
                        resultsAdapter = new SearchedFoodAdapter(foodResults, SearchActivity.this);
                        recyclerView.setAdapter(resultsAdapter);
                        showTitle(getString(R.string.snapSearchTitle));
                    }
                }.execute();
            } else {
                // Without a client the photo is not analysed; the probe can rebuild the client for
                // the next attempt.
                String failMessage = "Unable to connect to Image API, try again.";
                Snackbar clarifyFailSnackbar = Snackbar.make(contentView, failMessage, Snackbar.LENGTH_LONG);
                clarifyFailSnackbar.show();
                checkConnectivity(true);
            }
        }else if (resultCode == RESULT_OK){

            // Any OK result whose request code is not 1 takes this path, and parseActivityResult
            // then checks it against the scanner's own code.
            barcodeScanned = true;
            foodResults.clear();
            resultsAdapter = new SearchedFoodAdapter(foodResults, this);
            recyclerView.setAdapter(resultsAdapter);
            // parseActivityResult returns null for request codes other than the scanner's, in
            // which case nothing more happens beyond the cleared list.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                String resultValue = result.getContents();
                //If No Barcode Value Found Say So
                if (resultValue == null) {
                    // A result without contents is reported as a cancelled scan.
                    Toast.makeText(this, getString(R.string.barcode_cancel_toast), Toast.LENGTH_LONG).show();
                } else {
                    Log.d("resultValue", resultValue);
                    Toast.makeText(this, getString(R.string.barcode_success_toast) + " " + result.getContents(), Toast.LENGTH_LONG).show();
                    showTitle(getString(R.string.scanResultTitle));
                    topSearchMenu.setVisibility(View.GONE);
                    loadingAnim.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);
                    scanButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    Log.d("SearchTerm", resultValue);
                    // The scanned code is URL-encoded into the upc query parameter of the item
                    // lookup.
                    String url = settingsStore.getNutritionixHost(getApplicationContext()) + "/v2/search/item?upc=" + Uri.encode(resultValue);
                    // resultValue is non-null here, so this check only guards an empty string.
                    if (resultValue.length() > 0) {
                        // NutritionSearchRequest is sent as a GET; FoodSearchResponseListener and
                        // SearchErrorListener handle the reply.
                        Request<String> nutritionixRequest = new NutritionSearchRequest(this, Request.Method.GET, url, new FoodSearchResponseListener(this), new SearchErrorListener(this));
                        //Cancel Previous Request
                        if (requestQueue != null) {
                            requestQueue.cancelAll("volleyRequestTAG");
                        }
                        // String Request's tag
                        nutritionixRequest.setTag("volleyRequestTAG");
                        // Add String Request To Volley Queue
                        RequestQueueManager.getInstance(this).addToQueue(nutritionixRequest);
                    } else {
                        //Query is Empty
                        loadingAnim.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        cameraButton.setVisibility(View.VISIBLE);
                        scanButton.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.defaultSearchStatus));
                    }
                }
            }
        }else if (requestCode == IntentIntegrator.REQUEST_CODE){
            // The scan was cancelled
            Toast.makeText(this, getString(R.string.barcode_cancel_toast), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The layout must be set before any findViewById call that follows.
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // The root content view, used as the anchor for every snackbar in this class.
        contentView = findViewById(android.R.id.content);
        settingsStore = new ReminderSettings();
        drawerLayout = findViewById(R.id.drawer_layout);
        // The scrim is transparent. Because opening the drawer starts the dashboard, onStart
        // closes the drawer again without animation when the user comes back.
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));
        final Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
        // Opening the drawer goes to the dashboard
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {}

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                startActivity(dashboardIntent);
            }

            @Override
            public void onDrawerClosed(View drawerView) {}
        });
        // This activity is added as a listener, and notifyListener is called once at creation;
        // registration with the system waits until onStart.
        networkReceiver = new ConnectivityReceiver();
        networkReceiver.listeners.add(this);
        networkReceiver.notifyListener(this);
        selectedDateText = findViewById(R.id.selectedDateText);
        loadingAnim = findViewById(R.id.searchLoadingAnim);
        loadingAnim.setVisibility(View.GONE);
        analytics = FirebaseAnalytics.getInstance(this);
        entries = new ArrayList<>();
        listTitle = findViewById(R.id.currentListTitle);
        statusText = findViewById(R.id.searchStatus);
        statusText.setVisibility(View.GONE);
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().density;
        // Week and day settings are refreshed before the tutorial flags are read.
        settingsStore.refreshWeek(getApplicationContext());
        settingsStore.refreshDay(getApplicationContext());
        // ManageTutorial defaults to true, so on a fresh install the first save shows the manage
        // showcase.
        showManageTutorialFlag = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                .getBoolean("ManageTutorial", true);
        showSearchTutorialFlag = settingsStore.isSearchTutorial(getApplicationContext());
        topMenu = findViewById(R.id.topMenu);
        topMenu.setVisibility(View.GONE);
        topSearchMenu = findViewById(R.id.topSearchMenu);
        topSearchMenu.setVisibility(View.GONE);
        magicMealButton = findViewById(R.id.magicMealBtn);
        cameraButton = findViewById(R.id.cameraIcon);
        scanButton = findViewById(R.id.scanIcon);
        micButton = findViewById(R.id.micIcon);
        speechButtonAnim = findViewById(R.id.micIconAnimation);
        // The animated mic icon is tinted red and hidden until listening starts; both mic views
        // call the same toggle.
        speechButtonAnim.setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        speechButtonAnim.setVisibility(View.GONE);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceSearch();
            }
        });
        speechButtonAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceSearch();
            }
        });
        Log.d("plus Enabled Setting", String.valueOf(settingsStore.isPlusEnabled(this)));
        // This block checks PlusEnabled and DevPlusAdFreeEnabled: those users get the Smart Snack
        // tooltip, hidden Plus badges and the chosen header background.
        if (settingsStore.isPlusEnabled(this) || settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())) {
            // The Smart Snack tooltip waits until the search and barcode tutorials are both done,
            // then shows for as long as smartSnackTooltip stays true.
            if (!settingsStore.isSearchTutorial(getApplicationContext()) && !settingsStore.isBarcodeTutorial(getApplicationContext())) {
                if (getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                        .getBoolean("smartSnackTooltip", true) && !isFinishing()) {
                    Tooltip.Builder tooltipBuilder = new Tooltip.Builder(magicMealButton);
                    tooltipBuilder.setText(getApplicationContext().getResources().getString(R.string.smartSnackTooltip));
                    tooltipBuilder.setDismissOnClick(true);
                    tooltipBuilder.setCancelable(true);
                    tooltipBuilder.setBackgroundColor(ContextCompat.getColor(this, R.color.tooltipBgTP));
                    tooltipBuilder.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                    tooltipBuilder.setTextSize(18.0F);
                    tooltipBuilder.setCornerRadius(12.0F);
                    tooltipBuilder.setArrowHeight(16.0F);
                    tooltipBuilder.setOnDismissListener(new SmartSnackTooltipListener(this));
                    tooltipBuilder.show();
                }
            }
            ImageView magicMealPlusIndicator = findViewById(R.id.magicMealPlusIndicator);
            ImageView mealSnapPlusIndicator = findViewById(R.id.mealSnapPlusIndicator);
            magicMealPlusIndicator.setVisibility(View.GONE);
            mealSnapPlusIndicator.setVisibility(View.GONE);
            LinearLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            // Header background follows the chosen header style
            Drawable drawable;
            // Themes 0, 2, 3, 4, 5 and 6 each pick their own background; any other value, such as
            // 1, falls to the food gradient.
            switch (settingsStore.getFoodColorTheme(this)) {
                case 0:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    break;
                case 6:
                    drawable = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    break;
            }
            appBarLayout.setBackground(drawable);
        }
        favCategoryButton = findViewById(R.id.favCatBtn);
        recentCategoryButton = findViewById(R.id.recentCatBtn);
        customFoodsButton = findViewById(R.id.customFoodsListBtn);
        manageFoodButton = findViewById(R.id.manageFoodHeaderBtn);
        recyclerView = findViewById(R.id.my_recycler_view);
        foodResults = new ArrayList<>();
        // resultsAdapter is created before the search box watcher that puts it back on the
        // RecyclerView.
        resultsAdapter = new SearchedFoodAdapter(foodResults, this);
        // Orientation 1 is vertical, not reversed.
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Collapse the sheet once the user starts dragging the list
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                Log.d("Scroll State", String.valueOf(newState));
                // Scroll state 1 is dragging and sheet state 4 is collapsed; settling and idle
                // leave the sheet as it is.
                if (newState == 1) {
                    sheetBehavior.setState(4);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        clearFocusView = findViewById(R.id.clearFocusView);
        searchBox = findViewById(R.id.searchBox);
        clearButton = findViewById(R.id.clearIcon);
        clearButton.setVisibility(View.GONE);
        searchBox.setHintTextColor(ContextCompat.getColor(this, R.color.searchHint));
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The queue is fetched once here, and the search handlers use it for cancelAll.
        requestQueue = RequestQueueManager.getInstance(this).getRequestQueue();
        searchBox.addTextChangedListener(new TextWatcher() {
            // One Handler per watcher, so removeCallbacksAndMessages(null) clears only this
            // watcher's pending searches.
            public final Handler handler = new Handler();

            @Override
            public void afterTextChanged(final Editable editable) {
                // Typing while a saved list is on screen empties foodResults and switches back to
                // resultsAdapter before any search runs.
                if (recyclerView.getAdapter() != resultsAdapter) {
                    foodResults.clear();
                    recyclerView.setAdapter(resultsAdapter);
                }
                // An empty box restores the scan and camera buttons and schedules no search.
                if (searchBox.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    scanButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                    loadingAnim.setVisibility(View.GONE);
                } else {
                    // While a request is loading, the button layout set by the search method is
                    // left alone.
                    if (loadingAnim.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                        scanButton.setVisibility(View.GONE);
                        cameraButton.setVisibility(View.GONE);
                    }
                    // Search once typing pauses
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 150 ms after the last change. If "egg" is typed quickly, each
                            // keystroke's onTextChanged removes the previous runnable, so only
                            // "egg" is searched.
                            try {
                                if (requestQueue != null) {
                                    requestQueue.cancelAll("volleyRequestTAG");
                                }
                                // searchCategory picks the source: 2 branded, 3 saved, any other
                                // value natural.
                                if (searchCategory == 2) {
                                    searchBrandedFoods(editable.toString());
                                } else if (searchCategory == 3) {
                                    searchSavedFoods(editable.toString());
                                } else {
                                    searchNaturalFoods(editable.toString());
                                }
                            } catch (Exception e) {
                                // Ignore failed searches
                            }
                        }
                    }, 150L);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires before afterTextChanged, so every edit first cancels the
                // tagged requests and pending runnables, and afterTextChanged then schedules a
                // fresh one.
                if (requestQueue != null) {
                    requestQueue.cancelAll("volleyRequestTAG");
                }
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        // The text is selectable, and from API 21 the soft keyboard does not open on focus, so it
        // opens only through the focus and click handlers below.
        searchBox.setTextIsSelectable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            searchBox.setShowSoftInputOnFocus(false);
        }
        //This is the Bottom Sheet View
        searchSheet = findViewById(R.id.searchSheet);
        sheetBehavior = BottomSheetBehavior.from(searchSheet);
        View bottomSheetBtn = findViewById(R.id.searchBtnView);
        searchArrowImage = findViewById(R.id.searchArrowImage);
        // The callback is empty; sheet state is read on demand wherever it matters.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {}

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}
        });
        // Show Cursor when search bar is touched or on focus
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Gaining focus switches to the search title. It then opens the keyboard if the
                // sheet is expanded (3) and not listening, or expands the sheet if it is collapsed
                // (4).
                if(hasfocus) {
                    showTitle(getString(R.string.searchResultsTitle));
                    int sheetState = sheetBehavior.getState();
                    Log.d("State Focus Value:", String.valueOf(sheetState));
                    if (sheetState == 3) {
                        if (!isListening) {
                            // toggleSoftInput with 1 asks for a forced show.
                            inputMethodManager.toggleSoftInput(1, 0);
                        }
                    } else if (sheetState == 4) {
                        sheetBehavior.setState(3);
                    }
                }else{
                    // Losing focus hides the loading spinner, while the request itself keeps
                    // going.
                    loadingAnim.setVisibility(View.GONE);
                }
            }
        });
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an already focused box repeats the focus logic, using an implicit
                // keyboard show.
                int sheetState = sheetBehavior.getState();
                Log.d("State Click Value:", String.valueOf(sheetState));
                if (sheetState == 3) {
                    // Do Nothing If Listening True
                    if(!isListening) {
                        inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (sheetState == 4) {
                    sheetBehavior.setState(3);
                }
            }
        });
        // The View used to interact with the button
        bottomSheetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between expanded (3) and collapsed (4); any other state, such as dragging,
                // expands.
                if (sheetBehavior.getState() == 3) {
                    sheetBehavior.setState(4);
                } else {
                    sheetBehavior.setState(3);
                }
            }
        });
        final Button naturalButton = findViewById(R.id.naturalCategoryBtn);
        final Button brandButton = findViewById(R.id.brandCategoryBtn);
        final Button savedButton = findViewById(R.id.savedCategoryBtn);
        naturalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A random hint is chosen only when switching from another category; if natural is
                // already selected, the hint is kept.
                if(isListening) {
                    searchBox.setHint(getString(R.string.micHint));
                }else if(searchCategory != 1) {
                    // Math.random() times the length, cast to int, gives an index from 0 to length
                    // minus 1: with five hints, 0.73 gives index 3.
                    String[] hintsArray = getResources().getStringArray(R.array.searchhints_array);
                    // Choose Random Hints to show
                    searchBox.setHint(hintsArray[(int) (Math.random() * hintsArray.length)]);
                }
                searchCategory = 1;
                naturalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_grey_no_padding));
                brandButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));
                savedButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));
                // Change The Text Color
                naturalButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                brandButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));
                savedButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));

                // Switching category re-runs the current text against the new source, then probes
                // connectivity with a toast.
                String query = searchBox.getText().toString();
                if(!query.matches("")){
                    searchNaturalFoods(query);
                }
                checkConnectivity(true);
            }
        });
        brandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCategory = 2;
                if(isListening) {
                    searchBox.setHint(getString(R.string.micHint));
                }else {
                    searchBox.setHint(getString(R.string.brandHint));
                }
                topSearchMenu.setVisibility(View.GONE);
                naturalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));
                brandButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_grey_no_padding));
                savedButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));

                // Change The Text Color
                naturalButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));
                brandButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                savedButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));

                String query = searchBox.getText().toString();
                if(!query.matches("")){
                    searchBrandedFoods(query);
                }
                checkConnectivity(true);
            }
        });
        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved search is local, so unlike the other two buttons this one does not probe
                // connectivity.
                searchCategory = 3;
                if(isListening) {
                    searchBox.setHint(getString(R.string.micHint));
                }else {
                    searchBox.setHint(getString(R.string.savedHint));
                }
                topSearchMenu.setVisibility(View.GONE);
                naturalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));
                brandButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_white_no_padding_no_press));
                savedButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_grey_no_padding));

                // Change The Text Color
                naturalButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));
                brandButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.headerButtonText));
                savedButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                String query = searchBox.getText().toString();
                if(!query.matches("")){
                    searchSavedFoods(query);
                }
            }
        });

        // Add Onclick Listeners Of The Whole View For These Buttons
        View naturalView = findViewById(R.id.naturalCategoryView);
        View brandView = findViewById(R.id.brandCategoryView);
        View savedView = findViewById(R.id.savedCategoryView);
        // The wider views forward taps to the buttons, so the styling and searches run the same
        // way.
        naturalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                naturalButton.performClick();
            }
        });
        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandButton.performClick();
            }
        });
        savedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savedButton.performClick();
            }
        });

        // DefaultSearchCategory defaults to 1. searchCategory is set before the click, so the
        // natural button sees no change and keeps the layout hint. A stored value other than 1, 2
        // or 3 sets searchCategory but styles no button.
        int searchCategoryPreference = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                .getInt("DefaultSearchCategory", 1);
        searchCategory = searchCategoryPreference;
        switch (searchCategoryPreference) {
            case 1: naturalButton.performClick();
                break;
            case 2: brandButton.performClick();
                break;
            case 3: savedButton.performClick();
                break;
        }

        // Add all searched foods to the database
        addAllButton = findViewById(R.id.addAllSearchFoodsBtn);
        // Logs every listed result as a search item with one shared timestamp, then clears the
        // list and the search box.
        addAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                final String dateNow = dt.format(c.getTime());
                int totalCals = 0;
                // Each result's strings are parsed back to numbers. Calories round to the nearest
                // int, so "152.6" logs 153, and the portion is 1.
                for (int i = 0; i < foodResults.size(); ++i) {
                    Log.d("foodListSize", String.valueOf(foodResults.size()));
                    SearchedFood foodListItem = foodResults.get(i);
                    String foodClientID, foodName, foodDescription, foodAmountUnit;
                    foodClientID = foodListItem.id;
                    // Names are capitalised by SearchedFoodAdapter.capitalize before saving.
                    foodName = SearchedFoodAdapter.capitalize(foodListItem.name);
                    foodDescription = foodListItem.brand;
                    foodAmountUnit = foodListItem.unit;
                    Log.d("foodListName", foodName);
                    int foodCals = Math.round(Float.valueOf(foodListItem.calories));
                    float foodProtein = Float.parseFloat(foodListItem.protein);
                    float foodCarbs = Float.parseFloat(foodListItem.carbs);
                    float foodFat = Float.parseFloat(foodListItem.fat);
                    float foodPortion = 1f;
                    // Format the amount, in the serving unit as the portion dialog saves it, to 2 decimals
                    float foodAmount = Float.parseFloat(String.format(Locale.US, "%.2f",Float.valueOf(foodListItem.amount)));

                    // Add Food Calories to Database and store sync id
                    saveFoodEntry(true,
                            0,
                            foodClientID,
                            foodName,
                            foodDescription,
                            foodCals,
                            foodProtein,
                            foodCarbs,
                            foodFat,
                            foodPortion,
                            foodAmount,
                            foodAmountUnit,
                            0,
                            "",
                            dateNow,
                            false);

                    Log.d("foodListIValue", String.valueOf(i));
                    // This running total is what the summary snackbar shows.
                    totalCals = totalCals + foodCals;
                }
                //Clear The Search List Once All Have Been Added
                foodResults.clear();

                //Immediately Notify Change to Food List
                resultsAdapter.notifyDataSetChanged();
                Snackbar snackbarAddAllFood;

                // With the manage tutorial pending, the showcase replaces the summary snackbar.
                // saveFoodEntry was called with fromActivity false, so it showed neither of them
                // per item.
                if (showManageTutorialFlag) {
                    hideKeyboard();
                    showManageTutorial();
                } else {
                    String snackbarText = "All Food EATEN\n" + String.valueOf(totalCals) + " " + getApplicationContext().getString(R.string.calsUnit);
                    snackbarAddAllFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
                    snackbarAddAllFood.setAction(getString(R.string.manage_btn), manageClickListener);
                    snackbarAddAllFood.show();
                }

                //Disable Add All Button and Hide The Search Menu
                addAllButton.setEnabled(false);
                // Clearing the text fires the watcher, which restores the scan and camera buttons.
                searchBox.setText("");
                topSearchMenu.setVisibility(View.GONE);
            }
        });

        //Toggle The Sheet Once Action Keyboard Button Is Pressed
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action toggles the sheet and consumes the event; other actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(sheetBehavior.getState() == 3){
                        sheetBehavior.setState(4);
                    }else{
                        sheetBehavior.setState(3);
                    }
                    return true;
                }
                return false;
            }
        });

        // Spinner
        categorySpinner = findViewById(R.id.foodcat_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.foodcat_array, R.layout.item_catalogspinner);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.item_catalogspinnerselect);
        // Apply the adapter to the spinner
        categorySpinner.setAdapter(adapter);
        // Position 0 is selected at startup, so currentCategory starts as "0".
        categorySpinner.setSelection(0);
        currentCategory = String.valueOf(categorySpinner.getSelectedItemPosition());

        //Food Catalog Button
        foodCatalogButton = findViewById(R.id.foodCatalogBtn);
        foodCatalogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spinner dropdown and shows the spinner in place of the title.
                // currentCategory is read before the user picks, so it still holds the previous
                // position.
                categorySpinner.performClick();
                categorySpinner.setVisibility(View.VISIBLE);
                listTitle.setVisibility(View.GONE);
                recentCategoryButton.setAlpha(1.0f);
                favCategoryButton.setAlpha(1.0f);
                //Update current food category state when user taps on spinner
                currentCategory = String.valueOf(categorySpinner.getSelectedItemPosition());
                // The catalog tint is applied unless category 1 is current; for category 1 the
                // spinner listener dims the custom foods button instead.
                if(!currentCategory.matches(String.valueOf(1))){
                    // Highlight Food Catalog as Active Category
                    foodCatalogButton.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
                }
                magicMealButton.clearColorFilter();
            }
        });

        magicMealButton.setOnClickListener(new View.OnClickListener() {
            // Plus features only. Without PlusEnabled, DevPlusEnabled or DevPlusAdFreeEnabled, the
            // user is sent to the upgrade screen and nothing is queried.
            @Override
            public void onClick(View v) {
                if (!settingsStore.isPlusEnabled(getApplicationContext()) && !settingsStore.isDevPlusEnabled(getApplicationContext()) && !settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())){
                    Intent plusIntent = new Intent(getApplicationContext(), PlusActivity.class);
                    startActivity(plusIntent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    return;
                }
                // Its results show under the search results title, without My Foods' menu
                showTitle(getString(R.string.searchResultsTitle));
                // Show The Selected Plus Category Tab With Filter
                magicMealButton.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
                caloriesDb.open();
                // Goals are stored as percentages of daily calories.
                int dayPercentProtein = settingsStore.getProteinGoal(getApplicationContext());
                int dayPercentCarbs = settingsStore.getCarbsGoal(getApplicationContext());
                int dayPercentFat = settingsStore.getFatGoal(getApplicationContext());
                String currentDate;
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                currentDate = dt.format(c.getTime());
                // Get Total Calories Consumed and check totals for each nutrient
                int todayTotalCalories = caloriesDb.getCaloriesByDate(currentDate, currentDate);
                Cursor todayMacrosCursor = caloriesDb.weekMacrosCursor(currentDate, currentDate);
                int totalProteinPercent = 0;
                int totalCarbsPercent = 0;
                int totalFatPercent = 0;
                if (todayMacrosCursor != null && todayMacrosCursor.getCount() > 0) {
                    while(todayMacrosCursor.moveToNext()) {
                        float totalProteinGrams = todayMacrosCursor.getFloat(todayMacrosCursor.getColumnIndexOrThrow("TOTAL_PROTEIN"));
                        float totalCarbsGrams = todayMacrosCursor.getFloat(todayMacrosCursor.getColumnIndexOrThrow("TOTAL_CARBS"));
                        float totalFatGrams = todayMacrosCursor.getFloat(todayMacrosCursor.getColumnIndexOrThrow("TOTAL_FAT"));
                        // Percentages are computed only when today's calories are positive;
                        // otherwise each stays 0 and the whole goal counts as remaining.
                        if (todayTotalCalories > 0) {
                            float totalCalories = todayTotalCalories;
                            // Protein and carbs count 4 kcal per gram and fat 9: 50 g of protein
                            // in a 2000 kcal day gives round(50 x 4 / 2000 x 100) = 10 percent.
                            totalProteinPercent = Math.round(totalProteinGrams * 4.0F / totalCalories * 100.0F);
                            totalCarbsPercent = Math.round(totalCarbsGrams * 4.0F / totalCalories * 100.0F);
                            totalFatPercent = Math.round(totalFatGrams * 9.0F / totalCalories * 100.0F);
                        }
                    }
                    // Close The Cursor
                    todayMacrosCursor.close();
                }

                // Remaining percent of each macro target for today
                totalProteinPercent = (dayPercentProtein - totalProteinPercent);
                // Remaining is goal minus eaten, and goes negative once a goal is exceeded.
                totalCarbsPercent = (dayPercentCarbs - totalCarbsPercent);
                totalFatPercent = (dayPercentFat - totalFatPercent);
                // Choose the snack list of the macro with the most left
                String[] miniMealArray;
                // Carbs win with strictly more than protein and at least fat; fat wins with
                // strictly more than protein and at least carbs; otherwise protein. Goals 30/40/30
                // with eaten 10/30/25 leave 20/10/5, so a protein snack is picked, and a tie with
                // protein also picks protein.
                if (totalCarbsPercent > totalProteinPercent && totalCarbsPercent >= totalFatPercent){
                    miniMealArray = getResources().getStringArray(R.array.snackcarbs_array);
                }
                else if (totalFatPercent > totalProteinPercent && totalFatPercent >= totalCarbsPercent)
                {
                    miniMealArray = getResources().getStringArray(R.array.snackfat_array);
                }else{
                    // Default the Protein Array
                    miniMealArray = getResources().getStringArray(R.array.snackprotein_array);
                }
                // Use Random class to chose food
                Random rand = new Random();
                // Get the random snack name from array
                int n = rand.nextInt(miniMealArray.length);
                String randomSnack = miniMealArray[n];
                Log.d("foodNameArraySize", String.valueOf(miniMealArray.length));
                // With two or more snacks it redraws until the index differs from the previous
                // pick; with a single snack repeats are allowed.
                if(miniMealArray.length >= 2) {
                    // Check To Make Sure Chosen Snack Wasnt Previously Chosen and Change to a different number
                    while (lastRandomIndex == n) {
                        n = rand.nextInt(miniMealArray.length);
                        randomSnack = miniMealArray[n];
                    }
                }
                lastRandomIndex = n;
                Log.d("randomFoodname", randomSnack);
                // The snack name goes to the natural nutrients endpoint as a query; an empty name
                // shows the results error instead.
                if (randomSnack.length() > 0) {
                    String url = settingsStore.getNutritionixHost(getApplicationContext()) + "/v2/natural/nutrients";
                    Request<String> stringRequest = new FoodSearchRequest(SearchActivity.this, Request.Method.POST, url, new FoodResponseListener(SearchActivity.this), new SearchErrorListener(SearchActivity.this), randomSnack);
                    // String Request's tag
                    stringRequest.setTag("volleyRequestTAG");
                    // Add String Request To Volley Queue
                    RequestQueueManager.getInstance(SearchActivity.this).addToQueue(stringRequest);
                }else{
                    Toast.makeText(SearchActivity.this, getString(R.string.clarifaiAPIResultsError), Toast.LENGTH_SHORT).show();
                }
            }
        });

        manageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go To Manage Calories Screen
                Intent manageCalsIntent;
                // Both branches open EditCaloriesActivity, and the selected date extra is
                // addToDate either way.
                if (weekMode) {
                    manageCalsIntent = new Intent(contentView.getContext(), EditCaloriesActivity.class);
                } else {
                    String tempDate = String.valueOf(settingsStore.getManageDate(getApplicationContext()));
                    manageCalsIntent = new Intent(contentView.getContext(), EditCaloriesActivity.class);
                }
                manageCalsIntent.putExtra("selectedDate", addToDate);
                startActivity(manageCalsIntent);
            }
        };

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favCategoryButton.performClick();
            }
        };

        // At most one first-run hint appears: the search tooltip first, then the barcode tooltip
        // once the manage tutorial is done; otherwise the mic tutorial flag may be cleared.
        if(showSearchTutorialFlag){
            // Only Show Tutorial Once From First Activity User Looks At
            if(!isFinishing()) {
                Tooltip.Builder tooltipBuilder = new Tooltip.Builder(searchBox);
                tooltipBuilder.setText(getApplicationContext().getResources().getString(R.string.searchTooltip));
                tooltipBuilder.setDismissOnClick(true);
                tooltipBuilder.setCancelable(true);
                tooltipBuilder.setBackgroundColor(ContextCompat.getColor(this, R.color.tooltipBgTP));
                tooltipBuilder.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                tooltipBuilder.setTextSize(18.0F);
                tooltipBuilder.setCornerRadius(12.0F);
                tooltipBuilder.setArrowHeight(16.0F);
                tooltipBuilder.setGravity(Gravity.TOP);
                tooltipBuilder.setOnDismissListener(new SearchTutorialDismissListener(this));
                tooltipBuilder.show();
            }
        }else if(!showManageTutorialFlag && !settingsStore.isBarcodeTooltipShown(getApplicationContext()) && settingsStore.isBarcodeTutorial(getApplicationContext())){
            // Only Show Tutorial Once From First Activity User Looks At
            if(!isFinishing()) {
                Tooltip.Builder tooltipBuilder = new Tooltip.Builder(scanButton);
                tooltipBuilder.setText(getApplicationContext().getResources().getString(R.string.barcodeTooltip));
                tooltipBuilder.setDismissOnClick(true);
                // This tooltip ignores taps outside it; a tap on the tooltip itself dismisses it.
                tooltipBuilder.setCancelable(false);
                tooltipBuilder.setBackgroundColor(ContextCompat.getColor(this, R.color.tooltipBgTP));
                tooltipBuilder.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                tooltipBuilder.setTextSize(18.0F);
                tooltipBuilder.setCornerRadius(12.0F);
                tooltipBuilder.setArrowHeight(16.0F);
                tooltipBuilder.setGravity(Gravity.TOP);
                tooltipBuilder.setOnDismissListener(new BarcodeTutorialDismissListener(this));
                tooltipBuilder.show();
            }
        }else{
            // MicTutorial is written false only while it is still true and the barcode tutorial is
            // no longer pending.
            if (getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getBoolean("MicTutorial", true)
                    && !settingsStore.isBarcodeTutorial(getApplicationContext())) {
                // Disable Microphone Tutorial Flag
                SharedPreferences.Editor preferenceEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                preferenceEditor.putBoolean("MicTutorial", false);
                preferenceEditor.commit();
            }
        }
        // The databases are created after the category click above. That click only searches when
        // the box has text, which it lacks during onCreate, so foodDb is not needed before this
        // point.
        caloriesDb = new CaloriesDataSource(this);
        foodDb = new FoodDataSource(this);
        caloriesDb.open();
        foodDb.open();
    }

    /**
     * Request codes: 0 from scanFood and 1 from takePicture, both for the camera, and 2 from
     * startVoiceSearch for the microphone. Each case checks the first grant result, and an empty
     * array means the request was cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Bring up the barcode scanner once the camera permission is granted
                    IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                    // A grant starts the scan right away; orientation is unlocked here, while
                    // scanFood locks it.
                    scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
                    scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
                    String prompt = getString(R.string.barcode_scan_text);
                    scanIntegrator.setPrompt(prompt);
                    scanIntegrator.setOrientationLocked(false);
                    scanIntegrator.initiateScan();
                } else {
                    Toast.makeText(this, "Camera permission required for meal snap.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // Code 1 is the camera permission for meal snap; a grant takes the photo.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // performClick goes through the camera view's own click handler, the same
                    // route as a user tap.
                    cameraButton.performClick();
                } else {
                    Toast.makeText(this, "Camera permission required for meal snap.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant collapses the sheet; listening starts on the next mic tap.
                    sheetBehavior.setState(4);
                } else {
                    Toast.makeText(this, "Audio permission required for voice search.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //Cancel Pending Requests
        requestQueue = RequestQueueManager.getInstance(this).getRequestQueue();
        // Leaving the screen cancels tagged requests and a running photo analysis, so no callback
        // updates hidden views.
        if (requestQueue != null) {
            requestQueue.cancelAll("volleyRequestTAG");
        }
        if (classifyTask != null && classifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            classifyTask.cancel(true);
        }
        // Ignores the error thrown when the receiver was already unregistered. The receiver is
        // registered in onStart.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // Receiver was not registered
        }
    }

    //Code To Run When User Clicks on the Scan Icon to open the barcode scanner
    public void scanFood(View view) {
        //Check Permission before running barcode scan
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the request goes out with code 0, and
            // onRequestPermissionsResult starts the scan on a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }else{
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
            String prompt = getString(R.string.barcode_scan_text);
            scanIntegrator.setPrompt(prompt);
            scanIntegrator.setOrientationLocked(true);
            scanIntegrator.initiateScan();
        }
    }

    public void takePicture(View view) {
        //Start an intent for taking photos
        if (!settingsStore.isPlusEnabled(getApplicationContext()) && !settingsStore.isDevPlusEnabled(getApplicationContext()) && !settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())){
            // Photo search needs one of the three Plus settings; other users are sent to
            // PlusActivity.
            Intent plusIntent = new Intent(this, PlusActivity.class);
            startActivity(plusIntent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }else if (clarifaiClient != null) {
            // A null client falls to the else branch below, which only probes connectivity.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture intent starts only if a camera app resolves it and the temp file was
                // created. createImageFile also sets photoPath, which the result handler reads.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The camera writes to the FileProvider URI of this file, so
                        // onActivityResult reads the image from photoPath rather than from the
                        // returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "ca.zalvorio.fileprovider", photoFile));
                        startActivityForResult(intent, 1);
                    }
                }
                Log.d("PhotoPath", String.valueOf(photoPath));
            }
        } else {
            checkConnectivity(true);
        }
    }

    public void viewFavFoods(View view) {
        // showingFavorites, set below, makes the spinner listener's position 0 branch keep this
        // list instead of loading category 0.
        categorySpinner.setSelection(0);
        topMenu.setVisibility(View.GONE);
        topSearchMenu.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.INVISIBLE);
        listTitle.setVisibility(View.VISIBLE);
        listTitle.setText(getString(R.string.favoritesTitle));
        searchBox.setText("");
        clearSearchFocus();
        foodDb.open();
        cursor = foodDb.favoriteFoodCursor();
        // entries is passed in empty here; only loadCursorItems fills it from a cursor in this
        // class.
        entries.clear();
        activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
        recyclerView.setAdapter(activeAdapter);
        statusText.setVisibility(View.GONE);
        showingFavorites = true;
        showingRecents = false;
        recentCategoryButton.setAlpha(1.0f);
        favCategoryButton.setAlpha(0.5f);
        customFoodsButton.setAlpha(1.0f);
        foodCatalogButton.clearColorFilter();
        magicMealButton.clearColorFilter();
        // The favorites tutorial toast shows while FavTutorial is true and the list has rows;
        // nothing in this class clears FavTutorial.
        if(getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getBoolean("FavTutorial", true)
                && cursor.getCount()>0) {
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.snackbarFavTutorial), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static bridge to the instance disableText.
     */
    public static void disableTextFor(SearchActivity activity, EditText editText) {
        activity.disableText(editText);
    }

    // Method to round the float to the required Decimal Places
    public static float roundFloat(float value, int dp) {
        // Float.toString keeps the short decimal form, so 2.675f rounds HALF_UP to 2.68 at dp 2; a
        // BigDecimal built from the float's exact binary value would start at 2.67499 and give
        // 2.67.
        return new BigDecimal(Float.toString(value)).setScale(dp, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //Manage and update quick add displayed limit
    public void updateDayCalorieLimit() {
        // Delegates to settingsStore with the calories database. It runs after each saveFoodEntry
        // and at the end of onStart.
        settingsStore.updateDayCalorieLimit(getApplicationContext(), caloriesDb);
    }

    /**
     * Shows a text title in place of the category spinner and clears every list button highlight.
     * The search menu is hidden only when there are no results.
     */
    public void showTitle(String titleText) {
        categorySpinner.setVisibility(View.INVISIBLE);
        listTitle.setVisibility(View.VISIBLE);
        listTitle.setText(titleText);
        recentCategoryButton.setAlpha(1.0f);
        favCategoryButton.setAlpha(1.0f);
        customFoodsButton.setAlpha(1.0f);
        foodCatalogButton.clearColorFilter();
        magicMealButton.clearColorFilter();
        topMenu.setVisibility(View.GONE);
        if(foodResults.isEmpty()) {
            topSearchMenu.setVisibility(View.GONE);
        }
    }

    // Remove Any Focused Views (mainly the search box)
    public final void clearSearchFocus() {
        // The keyboard is hidden through the search box's window token before focus is cleared.
        hideKeyboard();
        searchBox.clearFocus();
    }

    /**
     * Creates an empty file in the app's external Pictures directory. File.createTempFile adds
     * random characters between the timestamped prefix and .jpg, so names do not clash.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateNow = dt.format(c.getTime());
        File image = File.createTempFile(
                "JPEG_" + dateNow + "_",  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // photoPath is how the result handler finds this file; a later call overwrites it.
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Deletes by database id, then reloads the list the user was on: favorites with an empty
     * entries list, or the current category with entries refilled.
     */
    public void deleteFoodEntry(boolean isFavoritesScreen, long foodID, String foodName) {
        foodDb.open();
        foodDb.deleteFood(foodID);
        if(isFavoritesScreen){
            cursor = foodDb.favoriteFoodCursor();
            entries.clear();
        }
        else {
            cursor = foodDb.addedFoodCursor(currentCategory);
            loadCursorItems(cursor);
        }
        activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
        recyclerView.setAdapter(activeAdapter);
        // The snapshot follows the same gate as the other edits: a snapshots client and the Games
        // setting.
        if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
            String manageText = foodName + getApplicationContext().getResources().getString(R.string.snackbarDelMF);
            SaveManager.saveSnapshot(getApplicationContext(),
                    null,
                    appName,
                    "noAction",
                    manageText);
        }
        Snackbar snackbarDeleteFood;
        String snackbarText = foodName + getApplicationContext().getResources().getString(R.string.snackbarDelMF);
        snackbarDeleteFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
        snackbarDeleteFood.show();

        //Show The Sheet After Food Has Been Deleted
        showSheet();
    }

    /**
     * Makes an EditText fully read-only: no focus, no touch focus, disabled and no cursor.
     */
    public final void disableText(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
    }

    // This stops voice input of the search box
    public void stopVoiceSearch(){
        // Resets only the UI and the flag; stopListening is not called on the recognizer here.
        searchBox.setCursorVisible(true);
        micButton.setVisibility(View.VISIBLE);
        speechButtonAnim.setVisibility(View.GONE);
        isListening = false;
    }

    /**
     * Logs one food to the calories table for addToDate and tracks it in the foods table.
     * isSearchFoodItem marks a Nutritionix result keyed by foodClientID; otherwise foodID names a
     * saved row whose frequency and timestamp are bumped. fromActivity decides whether the manage
     * tutorial or a snackbar is shown.
     */
    public void saveFoodEntry(boolean isSearchFoodItem, long foodID,
                              String foodClientID,
                              String foodName,
                              String foodDescription,
                              int foodCals,
                              float foodProtein,
                              float foodCarbs,
                              float foodFat,
                              float foodPortion,
                              float foodAmount,
                              String foodAmountUnit,
                              float foodWeight,
                              String foodWeightUnit,
                              String currentTimeStamp,
                              boolean fromActivity) {

        // Add Calories to DataBase
        caloriesDb.open();
        // Both data sources are opened before use, as every database method in this class does.
        foodDb.open();
        // Only Current Day Will Be Date Time Stamped (rest will be end of day)
        String dateTime;
        // matches treats todayDate as a regex, but a yyyy-MM-dd date holds no special characters,
        // so this works as an exact comparison; any other day is logged at 23:59:59.
        if (addToDate.matches(todayDate)) {
            dateTime = currentTimeStamp;
        }else{
            dateTime = addToDate + " 23:59:59";
        }

        // Reject out of range values
        if ((foodCals >= 0 && foodCals < 2000000000) && (foodCarbs >= 0 && foodCarbs < 2000000000) && (foodFat >= 0 && foodFat < 2000000000) && (foodProtein >= 0 && foodProtein < 2000000000) && (foodAmount > 0 && foodAmount < 2000000000)) {
            // Create DB Entry from current values
            caloriesDb.createCalories(foodName, foodDescription, foodCals, foodProtein, foodCarbs, foodFat, foodPortion, foodAmount, foodAmountUnit, dateTime);
            // A saved food gets its frequency and last-used time bumped through foodID; search
            // items are handled below by client id.
            if(!isSearchFoodItem){
                // Store most recently used timestamp and food frequency
                foodDb.updateFoodFrequency(foodID);
                foodDb.updateFoodTimestamp(foodID, dateTime);
            }

            // Check by client id to see if food was already saved
            boolean isSaved = foodDb.isFoodStored(foodClientID);
            // A search item already stored under its client id is bumped instead of being created
            // again, so logging the same Nutritionix item repeatedly adds no second saved row.
            if (isSearchFoodItem && isSaved) {
                // If Its A Search Food Item and already exists in database get its ID
                long isSavedFoodDbId = foodDb.getStoredFoodDbId(foodClientID);
                // Increase Most Recent Frequency Value and update most recently used timestamp in database
                foodDb.updateFoodFrequency(isSavedFoodDbId);
                // A new search item is created below with category 1000, frequency 1, favorite 0
                // and its weight and weight unit.
                foodDb.updateFoodTimestamp(isSavedFoodDbId, dateTime);
            } else if (isSearchFoodItem) {
                // Save Food in Database
                foodDb.createFood(foodName, foodDescription, 1000, foodCals, foodProtein, foodCarbs, foodFat, 1, 0, foodAmount, foodAmountUnit, foodWeight, foodWeightUnit, foodClientID, dateTime);
            }
            // If the user is in the tutorial mode give prompt to manage calories
            if(showManageTutorialFlag && fromActivity) {
                // The showcase appears only for saves started from this activity; Add All passes
                // false and handles the tutorial itself.
                hideKeyboard();
                showManageTutorial();
            }else{
                if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                    String manageText = foodName + getApplicationContext().getString(R.string.snackbarEaten);
                    SaveManager.saveSnapshot(getApplicationContext(),
                            null,
                            appName,
                            "manageAction",
                            manageText);
                }
                // Only saves started from this activity show the eaten snackbar with its manage
                // action.
                if(fromActivity){
                    Snackbar snackbarSaveFood;
                    String snackbarText = foodName + getApplicationContext().getString(R.string.snackbarEaten) + "\n" + String.valueOf(foodCals) + " " + getApplicationContext().getString(R.string.calsUnit);
                    snackbarSaveFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
                    snackbarSaveFood.setAction(getString(R.string.manage_btn), manageClickListener);
                    snackbarSaveFood.show();
                }
            }

        } else {
            // Report the rejected values
            Bundle syncErrorBundle = new Bundle();
            // Rejected values are logged to analytics as sync_error_add with the calories, and
            // nothing is written to either table.
            syncErrorBundle.putString("food_cals_eaten", String.valueOf(foodCals));
            analytics.logEvent("sync_error_add", syncErrorBundle);

            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.error_invalid_amount_again), Toast.LENGTH_LONG).show();
        }
        //update quick add calorie limit
        updateDayCalorieLimit();
        //Immediately show bottom sheet for future entry
        showSheet();
    }

    // Hide The Keyboard
    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    public void hideSheet(){
        // Uses INVISIBLE so the sheet keeps its layout space; showSheet reverts only that exact
        // state.
        if(searchSheet.getVisibility() == View.VISIBLE) {
            searchSheet.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isNumeric(String str) {
        // Optional sign, digits, an optional dot and at least one final digit: "-1.5" and ".5"
        // match, while "5." and "" do not.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    // Load Items From Cursor Into ArrayList
    public void loadCursorItems(Cursor cursor) {
        // First clear all the existing elements.
        entries.clear();
        // Walks from the first row to past the last; an empty cursor is already after last, so
        // entries stays empty. Each item starts unchecked.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The cursor must supply the _id, calories, protein, carbs and fat columns.
            FoodEntry foodEntry = new FoodEntry(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("calories")),
                    cursor.getFloat(cursor.getColumnIndex("protein")),
                    cursor.getFloat(cursor.getColumnIndex("carbs")),
                    cursor.getFloat(cursor.getColumnIndex("fat")),
                    false);
            entries.add(foodEntry);
            cursor.moveToNext();
        }
    }

    // Create a new Item from Manual User Entry
    public void saveNewFood(boolean isFavorites, String foodName, String foodDescription, int foodCategory, int foodCals, float foodProtein, float foodCarbs, float foodFat, int foodFrequency, int foodFavorite, float foodAmount, String foodAmountUnit, float foodWeight, String foodWeightUnit, String foodClientID, String currentTimeStamp) {
        // Uses the same range checks as saveFoodEntry. Custom foods (isFavorites false) switch the
        // view to the custom foods list, while favorites only animate the favorites button.
        foodDb.open();
        // Reject out of range values
        if ((foodCals >= 0 && foodCals < 2000000000) && (foodCarbs >= 0 && foodCarbs < 2000000000) && (foodFat >= 0 && foodFat < 2000000000) && (foodProtein >= 0 && foodProtein < 2000000000) && (foodAmount > 0 && foodAmount < 2000000000)) {

            foodDb.createFood(foodName, foodDescription, foodCategory, foodCals, foodProtein, foodCarbs, foodFat, foodFrequency, foodFavorite, foodAmount, foodAmountUnit, foodWeight, foodWeightUnit, foodClientID, currentTimeStamp);
            Snackbar snackbarAddFood;
            String snackbarText;
            if (!isFavorites) {
                categorySpinner.setSelection(1);
                categorySpinner.setVisibility(View.VISIBLE);
                listTitle.setVisibility(View.GONE);
                // Always reloads category 1, whatever foodCategory was saved.
                cursor = foodDb.addedFoodCursor(String.valueOf(1));
                loadCursorItems(cursor);
                activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
                recyclerView.setAdapter(activeAdapter);
                statusText.setVisibility(View.GONE);
                showingFavorites = false;
                showingRecents = false;
                recentCategoryButton.setAlpha(1.0f);
                favCategoryButton.setAlpha(1.0f);
                magicMealButton.clearColorFilter();
                snackbarText = foodName + getApplicationContext().getResources().getString(R.string.toastSaveTMF);
                snackbarAddFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
            } else {
                Animation popAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_out);
                favCategoryButton.startAnimation(popAnim);
                snackbarText = foodName + getApplicationContext().getString(R.string.snackbarSaveFav);
                snackbarAddFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
                snackbarAddFood.setAction(getString(R.string.view_btn), viewClickListener);
            }

            snackbarAddFood.show();
            // The snapshot text is empty for new foods.
            if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                SaveManager.saveSnapshot(getApplicationContext(),
                        null,
                        appName,
                        "doNothing",
                        "");
            }
        } else {
            // Out-of-range input shows a failure toast and writes nothing; the sheet is shown
            // again either way.
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.error_failed), Toast.LENGTH_LONG).show();
        }

        //Show The Sheet After Food Has Been Saved
        showSheet();
    }

    public void showSheet(){
        if(searchSheet.getVisibility() == View.INVISIBLE){
            searchSheet.setVisibility(View.VISIBLE);
        }
    }

    // User Update and save food after edit
    public void updateFoodEntry(boolean isFavoritesScreen, final long foodID, final String foodName, String foodDescription, int foodCals, float foodProtein, float foodCarbs, float foodFat, float foodWeight, String foodUnit) {
        // Updates a saved food in place, then reloads favorites or the current category.
        foodDb.open();
        // Reject out of range values
        if ((foodCals >= 0 && foodCals < 2000000000) && (foodCarbs >= 0 && foodCarbs < 2000000000) && (foodFat >= 0 && foodFat < 2000000000) && (foodProtein >= 0 && foodProtein < 2000000000) && (foodWeight > 0 && foodWeight < 2000000000)) {
            foodDb.updateFood(foodID, foodName, foodDescription, foodCals, foodProtein, foodCarbs, foodFat, foodWeight, foodUnit);
            if (isFavoritesScreen) {
                cursor = foodDb.favoriteFoodCursor();
                entries.clear();
                activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
            } else {
                cursor = foodDb.addedFoodCursor(currentCategory);
                loadCursorItems(cursor);
                activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
            }
            recyclerView.setAdapter(activeAdapter);
            if (driveClient != null && settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                String manageText = foodName + getApplicationContext().getResources().getString(R.string.snackbarUpdateFood);
                SaveManager.saveSnapshot(getApplicationContext(),
                        null,
                        appName,
                        "noAction",
                        manageText);
            }
            Snackbar snackbarAddFood;
            String snackbarText = foodName + getApplicationContext().getResources().getString(R.string.snackbarUpdateFood);
            snackbarAddFood = Snackbar.make(contentView, snackbarText, Snackbar.LENGTH_SHORT);
            snackbarAddFood.show();
        } else {
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.error_failed), Toast.LENGTH_LONG).show();
        }

        //Show The Sheet After Food Has Been Edited
        showSheet();
    }

    /**
     * Clearing the text triggers the watcher. The error is removed and focus requested, so the
     * focus handler opens the keyboard or expands the sheet.
     */
    public void clearSearch(View view) {
        searchBox.setText("");
        clearButton.setVisibility(View.GONE);
        scanButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.VISIBLE);
        searchBox.setError(null);
        searchBox.requestFocus();
    }

    /**
     * Shows the custom food dialog; the sheet stays hidden until Submit succeeds or Cancel is
     * pressed.
     */
    public void createFood(View view) {
        View viewAddFood = LayoutInflater.from(this).inflate(R.layout.dialog_createfood, null);

        // Create and show the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewAddFood);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Hide The Sheet Temporarily
        hideSheet();

        final EditText customFoodName = viewAddFood.findViewById(R.id.enterDesc);
        final EditText customBrandName = viewAddFood.findViewById(R.id.enterDescription);
        final EditText customAmount = viewAddFood.findViewById(R.id.enterAmount);
        final EditText customCals = viewAddFood.findViewById(R.id.entercals);
        final EditText customProteins = viewAddFood.findViewById(R.id.enterprotein);
        final EditText customCarbs = viewAddFood.findViewById(R.id.entercarbs);
        final EditText customFat = viewAddFood.findViewById(R.id.enterfat);

        final Spinner unitSpinner = viewAddFood.findViewById(R.id.createFoodUnitSpinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.amountUnit_array, R.layout.item_setupspinner);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.item_setupspinnerselect);
        // Apply the adapter to the spinner
        unitSpinner.setAdapter(adapter);
        unitSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Add listeners for the buttons.
        Button submitButton = viewAddFood.findViewById(R.id.createFood_submitButton);
        Button cancelButton = viewAddFood.findViewById(R.id.createFood_cancelButton);

        // The timestamp is taken when the dialog opens.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final String dateNow = dt.format(c.getTime());

        submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String CalsFixed, ProtFixed, CarbsFixed, FatFixed, description, name, amount;
                        CalsFixed = customCals.getText().toString();
                        ProtFixed = customProteins.getText().toString();
                        CarbsFixed = customCarbs.getText().toString();
                        FatFixed = customFat.getText().toString();
                        name = customFoodName.getText().toString();
                        amount = customAmount.getText().toString();
                        description = customBrandName.getText().toString();

                        // Calories are required and limited by length, so 6 or more characters
                        // fail: "99999" passes and "100000" is rejected.
                        if (CalsFixed.matches("")) {
                            customCals.setError(getString(R.string.error_invalid_number));
                        }else{
                            if(CalsFixed.length() >= 6){
                                customCals.setError(getString(R.string.error_max99999));
                            }
                        }
                        if(name.matches("")){
                            customFoodName.setError(getString(R.string.error_required));
                        }
                        // The amount must be present, not a lone dot, above zero and at most 999.
                        if(amount.matches("") || amount.matches("\\.") || Float.parseFloat(amount) <= 0.0F){
                            customAmount.setError(getString(R.string.error_invalid_number));
                        }else if(Float.valueOf(amount) > 999){
                            customAmount.setError(getString(R.string.error_max999));
                        }
                        // Macros are optional, and an empty field or a lone dot means 0. Values
                        // above 999 are flagged, and valid ones are rounded to one decimal, so
                        // 12.36 becomes 12.4.
                        float Protein = 0.0f, Carbs = 0.0f, Fat = 0.0f;
                        String createdDescription;

                        if (ProtFixed.matches("") || ProtFixed.matches("\\.")) {
                            Protein = 0.0f;
                        }else {
                            if (Float.valueOf(ProtFixed) > 999) {
                                customProteins.setError(getString(R.string.error_max999));
                            } else {
                                Protein = Float.parseFloat(String.format(Locale.US, "%.1f", Float.valueOf(customProteins.getText().toString())));
                            }
                        }
                        if (CarbsFixed.matches("") || CarbsFixed.matches("\\.")) {
                            Carbs = 0.0f;
                        }else {
                            if (Float.valueOf(CarbsFixed) > 999) {
                                customCarbs.setError(getString(R.string.error_max999));
                            } else {
                                Carbs = Float.parseFloat(String.format(Locale.US, "%.1f", Float.valueOf(customCarbs.getText().toString())));
                            }
                        }
                        if (FatFixed.matches("") || FatFixed.matches("\\.")) {
                            Fat = 0.0f;
                        }else {
                            if(Float.valueOf(FatFixed) > 999){
                                customFat.setError(getString(R.string.error_max999));
                            }else {
                                Fat = Float.parseFloat(String.format(Locale.US, "%.1f", Float.valueOf(customFat.getText().toString())));
                            }
                        }

                        if (description.matches("") || description.matches("\\.")) {
                            createdDescription = "";
                        }else{
                            createdDescription = customBrandName.getText().toString();
                        }

                        // All six fields must be free of errors before anything is parsed or
                        // saved.
                        if (customCals.getError() == null && customFoodName.getError() == null && customAmount.getError() == null
                                && customProteins.getError() == null && customCarbs.getError() == null && customFat.getError() == null){
                                // Calories are parsed as an int, and the food is saved as category
                                // 1 with frequency 0, favorite 0, weight 0 and client id "0".
                                int intCals = Integer.parseInt(customCals.getText().toString());
                                String createdName = customFoodName.getText().toString();
                                float createdAmount;
                                createdAmount = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(customAmount.getText().toString())));
                                String amountUnitValue = unitSpinner.getSelectedItem().toString();
                                // Save the data as a custom food
                                saveNewFood(false, createdName, createdDescription, 1, intCals, Protein, Carbs, Fat, 0, 0, createdAmount, amountUnitValue, 0.0F, "", "0", dateNow);
                                //Close the dialog
                                dialog.dismiss();
                        }
                    }
                });

        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Make the sheet visible again
                        showSheet();
                        // Close the dialog
                        dialog.cancel();
                    }
                });
    }

    /**
     * CloudSyncCallback hook with nothing to show on this screen, like hideProgress and refresh.
     */
    @Override
    public void showLoading() {
    }

    /**
     * Opens EditCaloriesActivity for addToDate after hiding the keyboard.
     */
    public void editCalories(View view) {
        hideKeyboard();
        Intent manageCalsIntent;
        if (weekMode) {
            manageCalsIntent = new Intent(this, EditCaloriesActivity.class);
        } else {
            String tempDate = String.valueOf(settingsStore.getManageDate(getApplicationContext()));
            manageCalsIntent = new Intent(this, EditCaloriesActivity.class);
        }
        manageCalsIntent.putExtra("selectedDate", addToDate);
        startActivity(manageCalsIntent);
    }

    @Override
    public void showMessage(String accountDisplayName, String photoUrl, boolean isPlusAccount) {
        // Only non-Plus accounts get the sync-in-progress toast.
        if(!isPlusAccount) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideProgress(){

    }

    // Network lost, refresh the Plus image client state
    @Override
    public void onOffline() {
        // Both connectivity changes re-probe quietly for Plus users, which builds or drops the
        // Clarifai client.
        Log.d("Internet", "Disconnected");
        if(settingsStore.isPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())) {
            checkConnectivity(false);
        }
    }

    // Network back, refresh the Plus image client state
    @Override
    public void onOnline() {
        Log.d("Internet", "Connected");
        if(settingsStore.isPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())) {
            checkConnectivity(false);
        }
    }

    @Override
    public void refresh(){
    }

    @Override
    public void onDestroy() {
        // The recognizer is released when the activity is destroyed.
        SpeechRecognizer recognizer = this.speechRecognizer;
        if(recognizer != null){
            recognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends voice search and destroys the recognizer, and onResume then
        // nulls the field so a new one is made.
        if(speechRecognizer!=null){
            stopVoiceSearch();
            speechRecognizer.destroy();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nulled because onPause destroyed it; startVoiceSearch recreates it on demand.
        speechRecognizer = null;
        foodDb.open();
        caloriesDb.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // The default list opens only when no scan, photo analysis, voice result, launch flag or
        // search tutorial is pending.
        if (!barcodeScanned && !isAnalyzingPhoto && !pendingVoiceResult && !viewFavOnStart && !viewCustomFoodsOnStart && !viewMyMealsOnStart && !showSearchTutorialFlag) {
            // Open the user's default list
            switch (settingsStore.getDefaultAddFoodView(this)) {
                // Default view 1 opens favorites, 2 focuses the search box and turns the arrow, 3
                // selects custom foods, and any other value opens recents.
                case 1: favCategoryButton.performClick();
                    break;
                case 2: searchBox.requestFocus();
                    searchArrowImage.animate().rotation(180.0F).start();
                    break;
                case 3: categorySpinner.setSelection(1);
                    listTitle.setVisibility(View.GONE);
                    break;
                default:
                    recentCategoryButton.performClick();
                    break;
            }
        } else if (!barcodeScanned && !isAnalyzingPhoto && !pendingVoiceResult && viewFavOnStart) {
            // Launch flags apply only when no scan or analysis is pending; favorites take priority
            // over custom foods, then My Meals.
            favCategoryButton.performClick();
        } else if (!barcodeScanned && !isAnalyzingPhoto && !pendingVoiceResult && viewCustomFoodsOnStart) {
            categorySpinner.setSelection(1);
            listTitle.setVisibility(View.GONE);
        } else if (!barcodeScanned && !isAnalyzingPhoto && !pendingVoiceResult && viewMyMealsOnStart) {
            categorySpinner.setSelection(2);
            listTitle.setVisibility(View.GONE);
        }
        // During the search tutorial the list shows the search title and the catalog tint is
        // cleared.
        if(showSearchTutorialFlag){
            searchBox.setHint(getString(R.string.searchHint));
            foodCatalogButton.clearColorFilter();
            categorySpinner.setVisibility(View.INVISIBLE);
            listTitle.setVisibility(View.VISIBLE);
            listTitle.setText(getString(R.string.searchResultsTitle));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Closes the drawer without animation, since opening it had started the dashboard.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, false);
        }

        if (settingsStore.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            // A snapshots client is made only for an account holding the Drive app-folder scope.
            if (googleAccount != null && GoogleSignIn.hasPermissions(googleAccount, Drive.SCOPE_APPFOLDER)) {
                driveClient = Games.getSnapshotsClient(this, googleAccount);
                saveManager = new SaveManager(driveClient, this, this);
            }
        }

        foodDb.open();
        caloriesDb.open();
        if(settingsStore.isPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusEnabled(getApplicationContext()) || settingsStore.isDevPlusAdFreeEnabled(getApplicationContext())) {
            checkConnectivity(false);
        }

        // Set in onStart, so each start installs a new listener; each selection reloads the list
        // for that position.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                foodDb.open();
                currentCategory = String.valueOf(categorySpinner.getSelectedItemPosition());
                Log.d("FoodCategory", currentCategory);
                // Position 0 hides both top menus first. When it does load, it shows category 0
                // with an empty entries list and the catalog tint, which the search tutorial
                // suppresses.
                if(currentCategory.matches(String.valueOf(0))){
                    topMenu.setVisibility(View.GONE);
                    topSearchMenu.setVisibility(View.GONE);
                    // Keep the current list while favorites, recents or a search are shown
                    if(showingFavorites || showingRecents || !searchBox.getText().toString().matches("")) {
                        return;
                    }
                    categoryCursor = foodDb.addedFoodCursor(currentCategory);
                    entries.clear();
                    activeAdapter = new FoodSearchController(SearchActivity.this, categoryCursor, entries);
                    recyclerView.setAdapter(activeAdapter);
                    statusText.setVisibility(View.GONE);
                    showingFavorites = false;
                    showingRecents = false;
                    customFoodsButton.setAlpha(1.0f);
                    recentCategoryButton.setAlpha(1.0f);
                    favCategoryButton.setAlpha(1.0f);
                    if(!showSearchTutorialFlag){
                        foodCatalogButton.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
                    }
                }else if(currentCategory.matches(String.valueOf(1))){
                    // Position 1 clears the search, fills entries from the cursor and shows the
                    // top menu for custom foods. It returns early, so the Plus tint is cleared
                    // inline here.
                    searchBox.setText("");
                    clearSearchFocus();
                    cursor = foodDb.addedFoodCursor(currentCategory);
                    loadCursorItems(cursor);
                    statusText.setVisibility(View.GONE);
                    topMenu.setVisibility(View.VISIBLE);
                    topSearchMenu.setVisibility(View.GONE);
                    activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
                    recyclerView.setAdapter(activeAdapter);
                    showingFavorites = false;
                    showingRecents = false;
                    customFoodsButton.setAlpha(0.5f);
                    recentCategoryButton.setAlpha(1.0f);
                    favCategoryButton.setAlpha(1.0f);
                    foodCatalogButton.clearColorFilter();
                    magicMealButton.clearColorFilter();
                    if(settingsStore.isMyFoodsTutorial(getApplicationContext()) && cursor.getCount()>0) {
                        Toast.makeText(SearchActivity.this, getApplicationContext().getResources().getString(R.string.snackbarMyFoodsTutorial), Toast.LENGTH_LONG).show();
                    }
                    return;
                }else {
                    // Any other position, such as 2 for My Meals, loads that category with an
                    // empty entries list.
                    searchBox.setText("");
                    clearSearchFocus();
                    topMenu.setVisibility(View.GONE);
                    topSearchMenu.setVisibility(View.GONE);
                    cursor = foodDb.addedFoodCursor(currentCategory);
                    entries.clear();
                    activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
                    recyclerView.setAdapter(activeAdapter);
                    statusText.setVisibility(View.GONE);
                    showingFavorites = false;
                    showingRecents = false;
                    customFoodsButton.setAlpha(1.0f);
                    recentCategoryButton.setAlpha(1.0f);
                    favCategoryButton.setAlpha(1.0f);
                    foodCatalogButton.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
                }
                // Remove any color from plus tab on category selection spinner
                magicMealButton.clearColorFilter();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        } );

        weekMode = settingsStore.isWeekMode(getApplicationContext());
        weekStartDate = settingsStore.getStartWeekDate(getApplicationContext());

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat addToDateFormat = new SimpleDateFormat("EEE, MMM.dd", Locale.US);
        // todayDate is refreshed on every start, so it follows the device date across midnight.
        todayDate = df.format(c.getTime());
        Bundle dateBundle = getIntent().getExtras();
        //If intent passes date to add food to then use this
        if (dateBundle != null) {
            // An addFoodToDate extra sets the target date. It is labelled as today when it equals
            // todayDate, otherwise as a short weekday and date.
            if (dateBundle.containsKey("addFoodToDate")) {
                addToDate = dateBundle.getString("addFoodToDate");
                if(!addToDate.matches(todayDate)) {
                    try {
                        // A parse failure leaves addToLabel at its previous value.
                        Date formattedDate = df.parse(addToDate);
                        addToLabel = addToDateFormat.format(formattedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    // If the dates match show "today" for clarity
                    addToLabel = getString(R.string.add_to_today);
                }
            } else {
                // Without the extra, week mode targets the week start date, otherwise today.
                if (weekMode) {
                    addToDate = weekStartDate;
                    addToLabel = getString(R.string.add_to_week);
                } else {
                    addToDate = todayDate;
                    addToLabel = getString(R.string.add_to_today);
                }
            }
            // Each launch flag is false unless its extra is present.
            if (dateBundle.containsKey("viewFav")) {
                viewFavOnStart = dateBundle.getBoolean("viewFav");
            } else {
                viewFavOnStart = false;
            }
            if (dateBundle.containsKey("viewCustomFoods")) {
                viewCustomFoodsOnStart = dateBundle.getBoolean("viewCustomFoods");
            } else {
                viewCustomFoodsOnStart = false;
            }
            if (dateBundle.containsKey("viewMyMeals")) {
                viewMyMealsOnStart = dateBundle.getBoolean("viewMyMeals");
            } else {
                viewMyMealsOnStart = false;
            }
        } else {
            if (weekMode) {
                addToDate = weekStartDate;
                addToLabel = getString(R.string.add_to_week);
            } else {
                addToDate = todayDate;
                addToLabel = getString(R.string.add_to_today);
            }
        }

        Log.d("SELECTED_DATE_DISPLAY", addToLabel);
        selectedDateText.setText(addToLabel);
        // The calorie limit is updated once the target date is known.
        updateDayCalorieLimit();
    }

    /**
     * The picker's onDateSet writes addToDate and addToLabel and updates selectedDateText.
     */
    public void selectViewDate(View view) {
        // Create an instance of the dialog fragment and show it
        new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Quick Add logs calories straight to CaloriesDataSource without a saved food. Percent and
     * gram fields for each macro are linked by watchers, and a switch decides which set the user
     * types in.
     */
    public void submitCals(View view) {
        View viewAddFood = LayoutInflater.from(this).inflate(R.layout.dialog_addcalories, null);

        // Create and show the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewAddFood);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Hide The Sheet Temporarily
        hideSheet();

        final EditText nameText = viewAddFood.findViewById(R.id.enterName);
        final EditText calText = viewAddFood.findViewById(R.id.entercals);
        final EditText proteinText = viewAddFood.findViewById(R.id.enterprotein);
        final EditText carbsText = viewAddFood.findViewById(R.id.entercarbs);
        final EditText fatText = viewAddFood.findViewById(R.id.enterfat);
        final EditText proteinGramsText = viewAddFood.findViewById(R.id.enterProteinGrams);
        final EditText carbsGramsText = viewAddFood.findViewById(R.id.enterCarbsGrams);
        final EditText fatGramsText = viewAddFood.findViewById(R.id.enterFatGrams);

        // Add listeners for the buttons.
        final Button submitButton = viewAddFood.findViewById(R.id.quickAdd_submitButton);
        Button cancelButton = viewAddFood.findViewById(R.id.quickAdd_cancelButton);

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        final String dateNow;
        // Today logs at the current time and any other date at 23:59:59, the same rule
        // saveFoodEntry uses.
        if(addToDate.matches(todayDate)){
            dateNow = dt.format(c.getTime());
        }else{
            // Time stamped to end of Day on custom date
            dateNow = addToDate + " 23:59:59";
        }

        //Open The Keyboard When Dialog Opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The keyboard is forced open and the calories field gets focus first.
        calText.requestFocus();

        calText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values below 0 or above 5000, or longer than 8 characters, are flagged; any
                // other non-empty change clears all six macro fields.
                if(!s.toString().matches("") && !s.toString().matches("\\.")) {
                    if (Float.valueOf(s.toString()) < 0 || Float.valueOf(s.toString()) > 5000) {
                        calText.setError("Invalid value.");
                    } else {
                        if (s.toString().length() > 8) {
                            calText.setError("Invalid value.");
                        } else {
                            // Reset the macro fields once the calories change
                            final Handler handler = new Handler();
                            // The Handler is created on the UI thread, so the worker thread only
                            // posts the reset back to it and the fields are cleared on the UI
                            // thread.
                            final Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         proteinText.setText("");
                                                         carbsText.setText("");
                                                         fatText.setText("");
                                                         proteinGramsText.setText("");
                                                         carbsGramsText.setText("");
                                                         fatGramsText.setText("");
                                                     }
                                                 }
                                    );
                                }
                            });
                            t.start();
                        }

                    }
                }
            }
        });

        // Each pair converts between percent and grams using calText; which watcher of a pair is
        // attached depends on the switch.
        final TextWatcher proteinWatcher = new QuickAddProteinToPercentWatcher(this,proteinText, proteinGramsText, calText);
        final TextWatcher proteinGramsWatcher = new QuickAddPercentToProteinWatcher(this,proteinGramsText, proteinText, calText);

        final TextWatcher carbsWatcher = new QuickAddCarbsToPercentWatcher(this,carbsText, carbsGramsText, calText);
        final TextWatcher carbsGramsWatcher =  new QuickAddPercentToCarbsWatcher(this,carbsGramsText, carbsText, calText);

        final TextWatcher fatWatcher = new QuickAddFatToPercentWatcher(this,fatText, fatGramsText, calText);
        final TextWatcher fatGramsWatcher = new QuickAddPercentToFatWatcher(this,fatText, calText, fatGramsText);

        proteinGramsText.setText("");
        carbsGramsText.setText("");
        fatGramsText.setText("");

        //Disable Grams Fields And Enable Percent Fields
        disableText(proteinGramsText);
        // Percent entry is the starting mode: the gram fields are disabled and each percent field
        // drives its gram field.
        disableText(carbsGramsText);
        disableText(fatGramsText);
        proteinText.addTextChangedListener(proteinGramsWatcher);
        carbsText.addTextChangedListener(carbsGramsWatcher);
        fatText.addTextChangedListener(fatGramsWatcher);

        // Setup Enter Mode Switch
        Switch enterModeSwitch = viewAddFood.findViewById(R.id.useGramsSwitch);
        // Checked means gram entry: the percent fields are disabled, the gram fields enabled, and
        // the watchers swap direction, so each pair has one watcher at a time and the two fields
        // do not feed each other.
        enterModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disableTextFor(SearchActivity.this,proteinText);
                    disableText(carbsText);
                    disableText(fatText);
                    enableText(SearchActivity.this, proteinGramsText);
                    enableText(SearchActivity.this, carbsGramsText);
                    enableText(SearchActivity.this, fatGramsText);
                    proteinGramsText.addTextChangedListener(proteinWatcher);
                    proteinText.removeTextChangedListener(proteinGramsWatcher);

                    carbsGramsText.addTextChangedListener(carbsWatcher);
                    carbsText.removeTextChangedListener(carbsGramsWatcher);

                    fatGramsText.addTextChangedListener(fatWatcher);
                    fatText.removeTextChangedListener(fatGramsWatcher);
                    proteinGramsText.requestFocus();
                } else {
                    disableTextFor(SearchActivity.this,proteinGramsText);
                    disableText(carbsGramsText);
                    disableText(fatGramsText);
                    enableText(SearchActivity.this, proteinText);
                    enableText(SearchActivity.this,carbsText);
                    enableText(SearchActivity.this, fatText);

                    proteinGramsText.removeTextChangedListener(proteinWatcher);
                    proteinText.addTextChangedListener(proteinGramsWatcher);

                    carbsGramsText.removeTextChangedListener(carbsWatcher);
                    carbsText.addTextChangedListener(carbsGramsWatcher);

                    fatGramsText.removeTextChangedListener(fatWatcher);
                    fatText.addTextChangedListener(fatGramsWatcher);
                    proteinText.requestFocus();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name, calFormatted, proteinGramsFormatted, carbsGramsFormatted, fatGramsFormatted, proteinPercentFormatted, carbsPercentFormatted, fatPercentFormatted, DefaultName;

                name = nameText.getText().toString();
                calFormatted = calText.getText().toString();
                proteinGramsFormatted = proteinGramsText.getText().toString();
                carbsGramsFormatted = carbsGramsText.getText().toString();
                fatGramsFormatted = fatGramsText.getText().toString();

                proteinPercentFormatted = proteinText.getText().toString();
                carbsPercentFormatted = carbsText.getText().toString();
                fatPercentFormatted = fatText.getText().toString();

                // An empty name logs under the quick add title.
                if (name.matches("")) {
                    DefaultName = getString(R.string.quick_add_title);
                } else {
                    DefaultName = name;
                }
                float DefaultProtein = 0.0f, DefaultCarbs = 0.0f, DefaultFat = 0.0f;

                // Calories are required: an empty field or a lone dot fails, and so do 6 or more
                // characters.
                if (calFormatted.matches("") || calFormatted.matches("\\.")) {
                    calText.setError(getString(R.string.error_required));
                }else if(calFormatted.length() >= 6){
                    calText.setError(getString(R.string.error_max99999));
                }

                // Grams are what is stored. A gram value above 999, or its percent above 100, is
                // flagged, and empty grams log as 0.
                if(!proteinGramsFormatted.matches("") && !proteinGramsFormatted.matches("\\.")){
                    if(Float.valueOf(proteinGramsFormatted) > 999){
                        proteinGramsText.setError(getString(R.string.error_max999));
                    }else{
                        if(Float.valueOf(proteinPercentFormatted) > 100){
                            proteinText.setError(getString(R.string.error_max100));
                        }else {
                            DefaultProtein = Float.valueOf(proteinGramsText.getText().toString());
                        }
                    }

                }

                if(!carbsGramsFormatted.matches("") && !carbsGramsFormatted.matches("\\.")){
                    if(Float.valueOf(carbsGramsFormatted) > 999){
                        carbsGramsText.setError(getString(R.string.error_max999));
                    }else{
                        if(Float.valueOf(carbsPercentFormatted) > 100){
                            carbsText.setError(getString(R.string.error_max100));
                        }else {
                            DefaultCarbs = Float.valueOf(carbsGramsText.getText().toString());
                        }
                    }
                }

                if(!fatGramsFormatted.matches("") && !fatGramsFormatted.matches("\\.")){
                    if(Float.valueOf(fatGramsFormatted) > 999){
                        fatGramsText.setError(getString(R.string.error_max999));
                    }else{
                        if(Float.valueOf(fatPercentFormatted) > 100){
                            fatText.setError(getString(R.string.error_max100));
                        }else {
                            DefaultFat = Float.valueOf(fatGramsText.getText().toString());
                        }
                    }
                }

                if (calText.getError() == null && proteinGramsText.getError() == null && carbsGramsText.getError() == null && fatGramsText.getError() == null
                        && proteinText.getError() == null && carbsText.getError() == null && fatText.getError() == null) {

                    // Calories are rounded to the nearest int, so "250.5" logs 251.
                    int totalCals = Math.round(Float.valueOf(calText.getText().toString()));
                    caloriesDb.open();
                    // Logged with an empty description, portion 1, amount 0 and an empty unit, at
                    // dateNow.
                    caloriesDb.createCalories(DefaultName, "", totalCals, DefaultProtein, DefaultCarbs, DefaultFat, 1, 0.0F, "", dateNow);
                    // Make the sheet visible again
                    showSheet();
                    //Close the dialog
                    dialog.dismiss();

                    Snackbar snackbarAddCal;
                    // The snackbar shows the rounded calories and offers the manage action.
                    snackbarAddCal = Snackbar.make(contentView, totalCals + getApplicationContext().getResources().getString(R.string.snackbarQuickAdd), Snackbar.LENGTH_SHORT);
                    snackbarAddCal.setAction(getString(R.string.manage_btn), manageClickListener);
                    snackbarAddCal.show();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make the sheet visible again
                showSheet();
                // Close the dialog
                dialog.cancel();
            }
        });
    }

    /**
     * Hides the keyboard before starting DashboardActivity.
     */
    public void toDashboard(View view) {
        // Hide the keyboard if in use:
        hideKeyboard();
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        startActivity(dashboardIntent);
    }

    public void toPlusActivity(View view) {
        Intent plusIntent = new Intent(getApplicationContext(), PlusActivity.class);
        startActivity(plusIntent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    public void viewCustomFoodsList(View view) {
        //update category to custom foods
        currentCategory = String.valueOf(1);
        // Shows custom foods as a titled list without changing the spinner selection.
        // currentCategory is set to "1", so edits and deletes reload this list.
        categorySpinner.setVisibility(View.INVISIBLE);
        listTitle.setVisibility(View.VISIBLE);
        listTitle.setText(getString(R.string.customFoodsListTitle));
        searchBox.setText("");
        clearSearchFocus();
        cursor = foodDb.addedFoodCursor(String.valueOf(1));
        loadCursorItems(cursor);
        statusText.setVisibility(View.GONE);
        topMenu.setVisibility(View.VISIBLE);
        topSearchMenu.setVisibility(View.GONE);
        activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
        recyclerView.setAdapter(activeAdapter);
        showingFavorites = false;
        showingRecents = false;
        customFoodsButton.setAlpha(0.5f);
        recentCategoryButton.setAlpha(1.0f);
        favCategoryButton.setAlpha(1.0f);
        foodCatalogButton.clearColorFilter();
        magicMealButton.clearColorFilter();
        if(settingsStore.isMyFoodsTutorial(getApplicationContext()) && cursor.getCount()>0) {
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.snackbarMyFoodsTutorial), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Selecting position 2 lets the spinner listener load My Meals.
     */
    public void viewMeals(View view){
        categorySpinner.setSelection(2);
        listTitle.setVisibility(View.GONE);
    }

    public void viewRecentFoods(View view) {
        // As with favorites, showingRecents keeps the spinner's position 0 branch from replacing
        // this list.
        categorySpinner.setSelection(0);
        topMenu.setVisibility(View.GONE);
        topSearchMenu.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.INVISIBLE);
        listTitle.setVisibility(View.VISIBLE);
        listTitle.setText(getString(R.string.recentsTitle));
        searchBox.setText("");
        clearSearchFocus();
        foodDb.open();
        cursor = foodDb.recentFoodCursor();
        entries.clear();
        activeAdapter = new FoodSearchController(SearchActivity.this, cursor, entries);
        recyclerView.setAdapter(activeAdapter);
        statusText.setVisibility(View.GONE);
        showingFavorites = false;
        showingRecents = true;
        recentCategoryButton.setAlpha(0.5f);
        favCategoryButton.setAlpha(1.0f);
        customFoodsButton.setAlpha(1.0f);
        foodCatalogButton.clearColorFilter();
        magicMealButton.clearColorFilter();
    }

    /**
     * Inner so it can reach the recognizer, the intent and the search box. Results are written
     * into searchBox, which runs the normal debounced search.
     */
    public class SpeechResultsListener implements RecognitionListener {
        @Override
        public void onError(int error) {
            // Continue To Listen In Case User Continues to Talk, only while listening and after
            // silence; any other error ends the voice search.
            if (isListening && (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
                // No match or a speech timeout while still listening restarts listening with the
                // same intent.
                speechRecognizer.startListening(speechIntent);
            } else {
                // Any other error, or an error after listening was stopped, ends the voice search
                // UI.
                stopVoiceSearch();
            }
        }

        @Override
        public void onResults(Bundle results) {
            // The first hypothesis in the results list becomes the search text.
            ArrayList<String> resultsString = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            searchBox.setText(resultsString.get(0));
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            // End of speech resets the UI; the results arrive afterwards in onResults.
            stopVoiceSearch();
        }

        @Override
        public void onEvent(int eventType, Bundle params) {}

        @Override
        public void onPartialResults(Bundle partialResults) {}

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d("Zalvorio", "onReadyForSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }
    }

    /**
     * Static, so it reaches the activity only through getActivity and the static date fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based, like Calendar.MONTH, so no adjustment is needed.
            selectedCalendar.set(Calendar.MONTH, month);
            selectedCalendar.set(Calendar.DATE, day);
            Date c = selectedCalendar.getTime();
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dt2 = new SimpleDateFormat("EEE, MMM.dd", Locale.US);

            // Stored as yyyy-MM-dd, the format that todayDate and saveFoodEntry use.
            addToDate = dt.format(c);
            // Add To Default Date Or Custom
            if(addToDate.matches(todayDate)) {
                addToLabel = getString(R.string.add_to_today);
            }else{
                addToLabel = dt2.format(c);
            }
            // Updates the label through getActivity; addToDate is static, so later saves use the
            // new date.
            TextView dateText = getActivity().findViewById(R.id.selectedDateText);
            dateText.setText(addToLabel);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens on today's date, not on the current addToDate.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }
}

/*
 * Collects a new pal's name and email, plus the user's own first name and email when those are not
 * yet stored, validates them, then saves the pal, stores the user details in preferences and sends
 * two template emails. onStart loads the stored user details from ReminderSettings, hiding the
 * user fields when both values exist, and copies pal name, pal email and return-target extras from
 * the launching intent. The add button's listener reads the fields and sets an error on each bad
 * one. It only saves and sends when no field carries an error. Both buttons open EditPalActivity
 * when backToManage is set, otherwise PalActivity.
 */
package ca.zalvorio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.ui.PalEmailManager;
import app.ui.ReminderSettings;

import app.util.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddPalActivity extends Activity {

    /**
     * Created in onCreate from the application context and opened before the duplicate scan and
     * again before the pal is created.
     */
    public PalDataSource palDataSource;

    public EditText palNameField;
    public EditText palEmailField;
    public EditText userNameField;
    public EditText userEmailField;

    public String palName;
    public String palEmail;
    /**
     * Loaded from the stored setup name in onStart; when it is empty at save time, the first name
     * is also stored as the setup name.
     */
    public String userFullName;
    public String userFirstName;
    public String userEmail;



    public View contentView;

    public ReminderSettings userSettings;
    /**
     * Empty or null text fails before the platform email pattern is applied, so the pattern only
     * ever sees non-empty input.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Set from the backToManagePal extra and read by both buttons to pick the next screen.
     */
    public boolean backToManage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pal);
        contentView = findViewById(android.R.id.content);
        userSettings = new ReminderSettings();

        palDataSource = new PalDataSource(getApplicationContext());

        palNameField = findViewById(R.id.palNameET);
        palEmailField = findViewById(R.id.palEmailET);
        userNameField = findViewById(R.id.userNameET);
        userEmailField = findViewById(R.id.userEmailET);

        Button addPalButton = findViewById(R.id.addPalBtn);

        addPalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                palName = palNameField.getText().toString();
                palEmail = palEmailField.getText().toString();
                // When onStart hid the user fields because both values were stored, userFirstName
                // and userEmail keep those stored values instead of field text.
                if (userNameField.isShown()) {
                    userFirstName = userNameField.getText().toString();
                    userEmail = userEmailField.getText().toString();
                }
                //Check for errors, like empty or invalid form fields
                //Check for other errors, like if the user has entered a preexisting palEmail value
                if (palName.matches("")) {
                    palNameField.setError(getString(R.string.error_required));
                }
                if (palEmail.matches("")) {
                    palEmailField.setError(getString(R.string.error_required));
                } else if (!isValidEmail(palEmail)) {
                    palEmailField.setError(getString(R.string.error_invalid));
                } else {
                    // Only a non-empty, well-formed address reaches the duplicate checks.
                    palDataSource.open();
                    Cursor dbCursor = palDataSource.addedPalCursor();
                    if (dbCursor != null && (dbCursor.getCount()>0)) {
                        try {
                            while(dbCursor.moveToNext()) {
                                String currentEmail = dbCursor.getString(dbCursor.getColumnIndex("pal_email"));
                                if (palEmail.equals(currentEmail)) {
                                    palEmailField.setError(getString(R.string.error_exists));
                                }
                            }
                        } finally {
                            // Closing in finally releases the cursor even if a column read throws.
                            dbCursor.close();
                        }

                    }
                    // Also rejects entering the user's own address as a pal.
                    if (palEmail.equals(userEmail)) {
                        palEmailField.setError(getString(R.string.addPalUserError));
                    }
                }
                // An empty user name re-shows both user fields with their current values so the
                // required-field error appears on a visible field.
                if (userFirstName.matches("")) {
                    userNameField.setVisibility(View.VISIBLE);
                    userEmailField.setVisibility(View.VISIBLE);
                    userNameField.setText(userFirstName);
                    userEmailField.setText(userEmail);
                    userNameField.setError(getString(R.string.error_required));
                }
                if (userEmail.matches("")) {
                    userEmailField.setError(getString(R.string.error_required));
                } else if (!isValidEmail(userEmail)) {
                    // An invalid stored or typed user email likewise re-shows the user fields
                    // before flagging the email field.
                    userNameField.setVisibility(View.VISIBLE);
                    userEmailField.setVisibility(View.VISIBLE);
                    userNameField.setText(userFirstName);
                    userEmailField.setText(userEmail);
                    userEmailField.setError(getString(R.string.error_invalid));
                }

                //If all input fields are valid, try to create the palData entry...
                if (palNameField.getError() == null && palEmailField.getError() == null && userNameField.getError() == null && userEmailField.getError() == null) {


                    Calendar timeNow = Calendar.getInstance();
                    // Locale.US keeps the timestamp digits and separators fixed regardless of the
                    // device locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String timeDate = dateFormat.format(timeNow.getTime());
                    palDataSource.open();
                    // The pal is stored with status PENDING APPROVAL, the value 1 and the current
                    // timestamp.
                    palDataSource.createPal(palName, palEmail, "PENDING APPROVAL", 1, timeDate);

                    SharedPreferences.Editor settingsEditor =  getApplicationContext().getSharedPreferences("zalvorio.settings", MODE_PRIVATE).edit();
                    settingsEditor.putString("UserFirstName", userFirstName);
                    settingsEditor.putString("UserEmail", userEmail);
                    if (userFullName.matches("")) {
                        settingsEditor.putString("UserSetupName", userFirstName);
                    }
                    // commit writes before returning, so the setup name read back on the next line
                    // already reflects these values when it comes from the same preferences file.
                    settingsEditor.commit();
                    userFullName = userSettings.getUserSetupName(getApplicationContext());
                    PalEmailManager palSender = new PalEmailManager(getApplicationContext());
                    Log.d("Name Full",userFullName);
                    Log.d("Name First",userFirstName);
                    // Template data is built from alternating key and value entries: userName,
                    // userFirstName, palFirstName and palEmail.
                    String templateData = palSender.buildTemplateData(new String[]{"userName", userFullName, "userFirstName", userFirstName, "palFirstName", palName, "palEmail", palEmail});
                    // Two sends go to the same pal address with different template names and
                    // opposite values in the two boolean arguments.
                    palSender.sendTemplateEmail("Weekly Sender <info@sender.example>", palEmail, "newPalTemplate",templateData, "palsList", false, true, 0);
                    palSender.sendTemplateEmail("Weekly Sender <info@sender.example>", palEmail, "existingPalTemplate", templateData, "palsList", true, false, 0);

                    Intent goToPal;
                    if (backToManage) {
                        goToPal = new Intent(getApplicationContext(), EditPalActivity.class);
                    } else { goToPal = new Intent(getApplicationContext(), PalActivity.class); }
                    // The next screen is chosen exactly as the back button chooses it.
                    startActivity(goToPal);

                }
            }
        });
        Button backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goToPal;
                if (backToManage) {
                    goToPal = new Intent(getApplicationContext(), EditPalActivity.class);
                } else { goToPal = new Intent(getApplicationContext(), PalActivity.class); }
                startActivity(goToPal);
            }
            });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start so returning to this screen reflects details saved meanwhile.
        userFullName = userSettings.getUserSetupName(getApplicationContext());
        userEmail = userSettings.getUserEmail(getApplicationContext());
        userFirstName = userSettings.getUserFirstName(getApplicationContext());

        // If either value is missing, the fields are prefilled with whatever exists; with both
        // present the fields are hidden and the stored values are used on save.
        if (userFirstName.matches("") || userEmail.matches("")){
            userNameField.setText(userFirstName);
            userEmailField.setText(userEmail);
        } else {
            userNameField.setVisibility(View.GONE);
            userEmailField.setVisibility(View.GONE);
        }

        // Extras let a caller prefill the pal fields and choose where both buttons lead
        // afterwards.
        Bundle receiveExtras = getIntent().getExtras();
        if(receiveExtras != null) {
            if (receiveExtras.containsKey("palNameKey")) {
                palName = receiveExtras.getString("palNameKey");
                palNameField.setText(palName);
            }
            if (receiveExtras.containsKey("palEmailKey")) {
                palEmail = receiveExtras.getString("palEmailKey");
                palEmailField.setText(palEmail);
            }
            if (receiveExtras.containsKey("backToManagePal")) {
                backToManage = receiveExtras.getBoolean("backToManagePal");
            }
            // With extras present but no pal name supplied, the name field takes focus and the
            // soft keyboard is kept open.
            if (NutritionUtils.textMatches(palNameField, "")) {
                palNameField.requestFocus();
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }

    }

}

/*
 * Runs the last intro step, where the user sets a weight-change target, optionally joins the email
 * list, and accepts the terms. onCreate sets up the unit spinner, which saves the unit on each
 * selection, fills name and email from ReminderSettings, hides the target fields for the
 * maintenance goal, and wires the switch that shows the name and email fields. submitStart checks
 * the fields, stores the opt-in details and sends the emails once per address, then stores the
 * target and the terms flag. The dashboard opens only when no field holds an error. Errors set on
 * the fields act as the gates between these steps, so the order of the checks matters.
 */
package ca.zalvorio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.PalEmailManager;
import app.ui.ReminderSettings;

import java.util.Locale;

public class IntroActivity extends AppCompatActivity {
    /**
     * Goal modes as returned by ReminderSettings.getWeightGoalMode; with maintenance, onCreate
     * hides every target input.
     */
    private static final int WEIGHT_LOSS = 0;
    private static final int WEIGHT_MNTC = 1;
    private static final int WEIGHT_GAIN = 2;

    public static ReminderSettings reminderSettings;
    /**
     * Spinner position; the value 1 makes submitStart convert the entered target.
     */
    public int weightUnit;
    public EditText weightInput;

    public Switch emailListSwitch;
    public EditText emailInput;
    public EditText nameInput;
    public String savedName;
    /**
     * Address the last pair of emails went to. It lives only as long as this activity instance.
     */
    public String emailSentTo;

    public void submitStart(View view) {
        // Check opt-in to email list and validate fields
        if(emailListSwitch.isChecked()) {
            final String email = emailInput.getText().toString();
            final String name = nameInput.getText().toString().trim();

            // validate the input
            if (name.matches("")) {
                nameInput.setVisibility(View.VISIBLE);
                nameInput.setError(getString(R.string.error_invalid));
            }
            if (!isValidEmail(email)) {
                emailInput.setVisibility(View.VISIBLE);
                emailInput.setError(getString(R.string.error_invalid));
            }

            // The opt-in data is stored only when neither field carries an error.
            if(emailInput.getError() == null && nameInput.getError() == null) {
                // extract user's first name for personalising email
                String userFirstName;
                // The first name is the text before the first space, so "Ana Maria Lee" gives
                // "Ana"; a name without spaces is used whole.
                if(name.contains(" ")) {
                    userFirstName = name.substring(0, name.indexOf(" "));
                } else {
                    userFirstName = name;
                }

                // store the real name and email address for the opt-in email list
                final SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                prefEditor.putString("UserEmail", email);
                prefEditor.putString("UserSetupName", name);
                prefEditor.putString("UserFirstName", userFirstName);
                prefEditor.putBoolean("UserEmailListOptIn", true);
                prefEditor.commit();

                // send the new user email now and the welcome email a day later, once per address,
                // so a tap repeated after a weight error sends no second pair
                final PalEmailManager emailManager = new PalEmailManager(getApplicationContext());
                if (!email.equals(emailSentTo)) {
                    emailSentTo = email;
                    emailManager.sendTemplateEmail("Sender <info@sender.example>", email, "newUserTemplate", emailManager.buildTemplateData(new String[] {"userFirstName", userFirstName, "userEmail", email}), "usersList" , false, true, 0);
                    emailManager.sendTemplateEmail("Sender <info@sender.example>", email, "welcomeTemplate", emailManager.buildTemplateData(new String[] {"userFirstName", userFirstName, "userEmail", email}), "usersList", true, false, 86400);
                }
            }
        }

        // The same gate applies when the switch is off; turning the switch off clears both errors,
        // so this passes.
        if(emailInput.getError() == null && nameInput.getError() == null) {
            // These read back whatever ReminderSettings holds, including values committed just
            // above.
            String username = reminderSettings.getUserSetupName(getApplicationContext());
            String userFirstName = reminderSettings.getUserFirstName(getApplicationContext());
            String userEmail = reminderSettings.getUserEmail(getApplicationContext());
            Log.d("User Name", username);
            Log.d("User First Name", userFirstName);
            Log.d("User Email", userEmail);

            // Save weight target if set
            float weightChangeVal = 0;
            // isShown is false when the field is hidden for maintenance, so the target stays 0.
            if (weightInput.isShown()) {
                String value = weightInput.getText().toString();
                // Text that is not a decimal number, such as a lone ".", gets the required error
                // like an empty field.
                if (value.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    weightChangeVal = Float.parseFloat(value);
                    // With unit 1, the entry is multiplied by kgConversionFactor and rounded to
                    // two decimals. Formatting with Locale.US keeps a "." separator, so parseFloat
                    // can read the result back.
                    if (weightUnit == 1) {
                        weightChangeVal *= DashboardActivity.kgConversionFactor; // kg to lbs
                        weightChangeVal = Float.parseFloat(String.format(Locale.US, "%.2f", weightChangeVal));
                    }
                } else {
                    weightInput.setError(getString(R.string.error_required));
                }
            }

            // save the weight target and accepted terms
            final SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
            // This is written before the weight check below, so a rejected entry stores 0 until a
            // later valid submit overwrites it.
            prefEditor.putFloat("WeightChangeValue", weightChangeVal);
            prefEditor.putBoolean("ExerciseModeSelected", false);
            prefEditor.putBoolean("AcceptedTermsOfUse", true);
            prefEditor.commit();

            // Only a weight error can still stop navigation at this point; the name and email
            // errors were checked above.
            if (weightInput.getError() == null) {
                // open dashboard for actual app use
                reminderSettings.finishFirstRunExperience(getApplication());
                Intent dashboardIntent = new Intent(this, DashboardActivity.class);
                startActivity(dashboardIntent);
                finish();
            }
        }
    }

    /**
     * Null or empty text fails; any other text must fully match the platform EMAIL_ADDRESS
     * pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        reminderSettings = new ReminderSettings();

        final Spinner weightUnitSpinner = findViewById(R.id.weightUnitSpinner);
        ArrayAdapter weightUnitSpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.weightUnitText_array, R.layout.item_setupspinner_lrg);
        weightUnitSpinnerAdapter.setDropDownViewResource(R.layout.item_setupspinnerselect_lrg);
        weightUnitSpinner.setAdapter(weightUnitSpinnerAdapter);

        // Recolor spinner icon
        Drawable spinnerBg= weightUnitSpinner.getBackground();
        // Tints the spinner background, including its arrow, white.
        spinnerBg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected position is committed as WeightUnit each time the user picks an
                // item.
                weightUnit = weightUnitSpinner.getSelectedItemPosition();

                final SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                prefEditor.putInt("WeightUnit", weightUnit);
                prefEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing yet
            }
        });

        weightInput = findViewById(R.id.weightChangeValue);
        // The target starts at 5, with the cursor placed after it.
        weightInput.setText("5");
        // Puts cursor at the end of the EditText
        int pos = weightInput.getText().length();
        weightInput.setSelection(pos);

        // Determine what the user has selected as their goal
        int goalMode = reminderSettings.getWeightGoalMode(this);
        TextView goalTitle = findViewById(R.id.goalTitle);
        // Goal values other than these three leave the title and inputs unchanged.
        switch (goalMode) {
            case WEIGHT_LOSS:
                goalTitle.setText(getString(R.string.intro_loseWeight));
                break;
            case WEIGHT_GAIN:
                goalTitle.setText(getString(R.string.intro_gainWeight));
                break;
            case WEIGHT_MNTC:
                goalTitle.setVisibility(TextView.GONE);
                weightInput.setVisibility(EditText.GONE);
                weightUnitSpinner.setVisibility(Spinner.GONE);
                break;
        }

        TextView touLink = this.findViewById(R.id.touTV);
        touLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.termsOfUseURL)));
                startActivity(actionIntent);
            }
        });

        nameInput = findViewById(R.id.enterNameET);
        savedName = reminderSettings.getUserSetupName(getApplicationContext());
        nameInput.setText(savedName);

        final String email = reminderSettings.getUserEmail(getApplicationContext());

        emailInput = findViewById(R.id.enterEmailET);
        emailInput.setText(email);

        emailListSwitch = findViewById(R.id.userEmailListSwitch);

        // The switch starts on only when the stored email is valid.
        if(!isValidEmail(email)) {
            emailListSwitch.setChecked(false);
        } else {
            emailListSwitch.setChecked(true);
        }

        /* The email fields start hidden; the switch shows them when no valid email is stored */
        emailInput.setVisibility(View.GONE);
        nameInput.setVisibility(View.GONE);

        emailListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check uses the email captured in onCreate, not the text currently in the
                // field.
                if(isChecked) {
                    if(!isValidEmail(email)) {
                        emailInput.setVisibility(View.VISIBLE);
                        nameInput.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing the errors when the switch turns off keeps stale errors from
                    // blocking submitStart.
                    emailInput.setError(null);
                    nameInput.setError(null);
                    emailInput.setVisibility(View.GONE);
                    nameInput.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

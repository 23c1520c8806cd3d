/*
 * Lets the user choose a protein, carbs and fat preset, stores it, and moves on. The fields start
 * at the balanced preset, onRadioButtonClicked replaces them, and saveMacroMode commits them. With
 * changeSettingExtra, it shows a loaded interstitial and finishes with result 1 when the ad
 * closes, or at once when no ad is ready; otherwise it opens GoogleGamesActivity. onStart shows
 * the button row that fits the mode.
 */
package ca.zalvorio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ReminderSettings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.GregorianCalendar;

// Macro settings preset menu
public class MacrosActivity extends AppCompatActivity {
    public ReminderSettings dataHelper;

    public int proteinGoal;
    public int carbsGoal;
    public int fatGoal;
    public boolean autoMacroMode;

    public boolean changingSettings;

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macros);

        // The defaults equal the balanced preset, so saving without choosing stores 35, 35, 30
        // with auto mode on.
        proteinGoal = 35;
        carbsGoal = 35;
        fatGoal = 30;
        autoMacroMode = true;
        changingSettings = false;

        dataHelper = new ReminderSettings();

        /* skip interstitial ads when Plus or ad-free mode is enabled */
        if(!dataHelper.isPlusEnabled(this) && !dataHelper.isDevPlusAdFreeEnabled(getApplicationContext())) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            int sex = dataHelper.getSetupSex(this.getApplicationContext());
            int birthYear = dataHelper.getBirthYear(this.getApplicationContext());

            // A setup sex of 1 sends gender 1 and any other value sends gender 2, both with a
            // birthday built from the stored birth year.
            if(sex == 1) {
                interstitialAd.loadAd(new AdRequest.Builder().setGender(1).setBirthday(new GregorianCalendar(birthYear, 1, 1).getTime()).build());
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().setGender(2).setBirthday(new GregorianCalendar(birthYear, 1, 1).getTime()).build());
            }

            interstitialAd.setAdListener(new AdListener() {
                // close this screen once the ad is dismissed
                @Override
                public void onAdClosed() {
                    // Result code 1 is also what saveMacroMode sets when no ad is loaded, so
                    // callers see the same code on both paths.
                    setResult(1);
                    finish();
                }
            });
        }
    }

    public void cancelPreset(View view) {
        finish();
    }


    /**
     * Each preset's three values sum to 100: muscle 40, 40, 20; balanced 35, 35, 30; keto 35, 5,
     * 60; carb 40, 20, 40. Only keto turns auto mode off. Protein is assigned only when the
     * clicked button is checked, while carbs, fat and auto mode are assigned either way.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.muscleMacroModeTitle:
                if (checked) {
                    proteinGoal = 40;
                }
                carbsGoal = 40;
                fatGoal = 20;
                autoMacroMode = true;
                break;
            case R.id.balancedMacroModeTitle:
                if (checked) {
                    proteinGoal = 35;
                }
                carbsGoal = 35;
                fatGoal = 30;
                autoMacroMode = true;
                break;
            case R.id.ketoMacroModeTitle:
                if (checked) {
                    proteinGoal = 35;
                }
                carbsGoal = 5;
                fatGoal = 60;
                autoMacroMode = false;
                break;
            case R.id.carbMacroModeTitle:
                if (checked) {
                    proteinGoal = 40;
                }
                carbsGoal = 20;
                fatGoal = 40;
                autoMacroMode = true;
                break;
        }
    }

    /**
     * Read on every start, so the button rows follow the extra of the current intent.
     */
    public void onStart() {
        super.onStart();

        // Get arguments passed from whatever activity initiated this one
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("changeSettingExtra")) {
                changingSettings = extras.getBoolean("changeSettingExtra");
            }
        }

        View settingsButtons = findViewById(R.id.settingsButtonsRow);
        View introButtons = findViewById(R.id.buttonsRow);

        // Settings mode shows its own row and hides the intro row; intro mode does the reverse.
        if(changingSettings) {
            settingsButtons.setVisibility(View.VISIBLE);
            introButtons.setVisibility(View.GONE);
        } else {
            settingsButtons.setVisibility(View.GONE);
            introButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Commits the four values synchronously before showing the ad or opening the next screen.
     */
    public void saveMacroMode(View view) {
        // Save macro settings
        SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        prefEditor.putInt("ProteinGoal", proteinGoal);
        prefEditor.putInt("CarbsGoal", carbsGoal);
        prefEditor.putInt("FatGoal", fatGoal);
        prefEditor.putBoolean("AutoMacroMode", autoMacroMode);
        prefEditor.commit();

        if (changingSettings) {
            // The ad is shown only when it exists and has loaded; its close listener then sets the
            // result and finishes.
            if(interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                setResult(1);
                finish();
            }
        } else {
            // move on to Google Games Services
            Intent intentGGS = new Intent(this, GoogleGamesActivity.class);
            startActivity(intentGGS);
        }
    }
}

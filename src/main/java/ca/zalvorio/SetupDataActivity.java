package ca.zalvorio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.ReminderSettings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * First-run setup page: collects age, sex, activity level and height.
 */

public class SetupDataActivity extends AppCompatActivity {

    public View rootView;

    public Button femaleButton;
    public Button maleButton;
    public int sex = 0; // 0-none, 1-male, 2-female
    public static ReminderSettings notificationScheduler;
    public FirebaseAnalytics analytics;
    public FoodDataSource foodDataSource;
    public float heightCm; //to store the height globally
    public Spinner heightSpinner;
    public int versionCode=0; //app version code, saved in the prefs
    public int weightGoalMode;


    public void submitSetupSettings(View v) {

        //hide the keyboard
        hideKeyboard();

        //#1 start and save the select values

        //age
        EditText setup_age = findViewById(R.id.entersetupage);

        //activity level
        final Spinner activitylevel_spinner = findViewById(R.id.activitylevel_spinner);
        TextView activityLevelSpinnertext = (TextView)activitylevel_spinner.getSelectedView();

        //height, this has to be saved as cm for the database
        EditText heightBoxOne = rootView.findViewById(R.id.enterHeightBoxOne);
        EditText heightBoxTwo = rootView.findViewById(R.id.enterHeightBoxTwo);

        //first height box must hold a positive number; in feet it may not exceed 15
        String boxOneHeightValue = heightBoxOne.getText().toString();
        // Feet mode also caps the first box at 15, so a height typed in inches or centimetres into
        // the feet box is rejected. The lone "." check runs before parseFloat, which would throw
        // on it. Other input that parseFloat rejects, such as "1.2.3", still throws.
        if (
            (heightSpinner.getSelectedItemPosition()==0)
            &&
            (boxOneHeightValue.matches("")  //no entry yet
            ||  boxOneHeightValue.matches("\\.") || (Float.parseFloat(boxOneHeightValue)<=0.0F) || Float.parseFloat(boxOneHeightValue)>15.0F)) {
                heightBoxOne.setError(getString(R.string.error_invalid_number));
        }

        else if (
                boxOneHeightValue.matches("") //no entry yet
                ||  boxOneHeightValue.matches("\\.") || (Float.parseFloat(boxOneHeightValue)<=0.0F)) {
            heightBoxOne.setError(getString(R.string.error_invalid_number));
        }


        // An empty age is checked before parseInt, which would throw on "". The range 1 to 200 is
        // inclusive, so 0 and 201 are rejected.
        if (setup_age.getText().toString().matches(""))
        {
            setup_age.setError(getString(R.string.setup_error_age_required));
        }
        else if ((Integer.parseInt(setup_age.getText().toString()) < 1) || (Integer.parseInt(setup_age.getText().toString()) > 200)  ){
            setup_age.setError(getString(R.string.setup_error_age_invalid));
        }
        //gender male female error, since no default

        if (sex==0){
            maleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_red));
            femaleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_red));
        }


        // Every check above only sets an error; this gate is the one place that stops the save.
        // The activity level text gets no error set anywhere here, so only age, sex and the first
        // height box can block it.
        if (
            (setup_age.getError()==null)
                &&
          (sex!=0)
                 &&

                (activityLevelSpinnertext.getError()==null)
                 &&
                (heightBoxOne.getError()==null))
        {
            //<editor-fold desc="S1: calculate height value">
            /**
             * heightSpinner
             * #0 feet and inches     0
             * #1 inches only         1
             * #2 Centimeters         2
             */
            String cmString="";
            //to convert
            switch(heightSpinner.getSelectedItemPosition()) {
                // A blank or "." inches box counts as 0 inches, so a whole number of feet is
                // enough. For example, 5 ft 10 in gives 5*30.48 + 10*2.54 = 152.4 + 25.4 = 177.80
                // cm.
                case 0: //feet and inches
                    // enterHeightBoxOne and enterHeightBoxTwo contain 2 values
                    //a- feet in cm
                    // 1 feet = 30.48 cm
                    float feetValueCM=Float.valueOf(heightBoxOne.getText().toString()) * 30.48F;

                    float inchesBoxValue=0;
                    if (heightBoxTwo.getText().toString().matches("") || heightBoxTwo.getText().toString().matches("\\.")){} //do nothing here
                    else {
                        inchesBoxValue=Float.valueOf(heightBoxTwo.getText().toString());
                    }
                    float inchValueInCm= inchesBoxValue *2.54F;

                    float heightistotal= feetValueCM + inchValueInCm;
                    // Rounding through a two-decimal string stores the height to 0.01 cm. Parsing
                    // the result back needs a '.' separator, which a comma locale would not give.
                    cmString = String.format(Locale.US,"%.2f", heightistotal);  //US keeps the decimal point instead of a comma
                    heightCm = Float.valueOf(cmString); //convert to float
                    break;


                case 1: //Inches
                    //box one is inches only

                    float inValueInCm= (Float.valueOf(heightBoxOne.getText().toString())) *2.54F;

                    cmString=String.format(Locale.US,"%.2f", inValueInCm);  //US keeps the decimal point instead of a comma
                    heightCm = Float.valueOf(cmString);

                    break;

                case 2: //cm
                    //box one is cm only
                    cmString=String.format(Locale.US,"%.2f", Float.valueOf(heightBoxOne.getText().toString()));
                    heightCm = Float.valueOf(cmString);

                    break;

            }
            //</editor-fold>

            //<editor-fold desc="S2: get form field values">


            int age= Integer.parseInt(setup_age.getText().toString());//temp int set for age, to calculate birthyear

            // The spinner position, not its label, is what gets saved; the label goes to analytics
            // further down.
            int activitylevel = activitylevel_spinner.getSelectedItemPosition();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);

            int currentYear= calendar.get(Calendar.YEAR);
            // The birth year comes from age alone, so it can be one year off depending on whether
            // the birthday has passed this year.
            int todayBirthYearActual= currentYear-age; //get birthyear dynamically
            String cdate=sdf.format(calendar.getTime());

            //weekly alarm.
            Calendar weeklyalert = Calendar.getInstance();
            // Only the hour, minute and second are set, so the alarm falls on today's date. If
            // 8:30 has already passed, the time saved is in the past, and what that means is up to
            // the reminder scheduler.
            weeklyalert.set(Calendar.HOUR_OF_DAY,8);  // 8 AM, 24 hour format
            weeklyalert.set(Calendar.MINUTE, 30);  //8:30
            weeklyalert.set(Calendar.SECOND, 0);

            // default daily food alert time
            Calendar foodalert = Calendar.getInstance();
            // As with the weekly alarm, this is 16:00 on today's date, even when that time is
            // already past.
            foodalert.set(Calendar.HOUR_OF_DAY, 16);  // For 4 PM or 24 hour format
            foodalert.set(Calendar.MINUTE, 0);  //16:00
            foodalert.set(Calendar.SECOND, 0);

            final long   weeklyTime = weeklyalert.getTimeInMillis(); //converts the derived calendar date object into a long number for notifications
            final long foodTime = foodalert.getTimeInMillis();//converts the derived calendar date object into a long number for notifications


            //</editor-fold>


            //<editor-fold desc="S3: Insert into the local DB">
            /**
             * 1- settings table -> sharedPreferences
             * 2- food table -> FoodDataSource
             */


            try {

                // This settings file name and these keys are shared with SplashActivity and other
                // screens; renaming either splits what they read.
                SharedPreferences settings =getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();


                // The weight starts at 0 and is filled in by a later step.
                editor.putFloat("SetupWeight", 0.0F); //start at zero

                editor.putInt("SetupAge", age);
                editor.putInt("BirthYear", todayBirthYearActual);


                editor.putInt("SetupSex", sex); //1-male, 2-female
                editor.putInt("SetupActivityLevel", activitylevel);
                editor.putString("SetupDate", cdate);

                editor.putInt("PerfectWeeks", 0);  //zero start
                editor.putInt("PerfectWeeksBest", 0);  //zero start for best too

                //notification prefs, default on
                editor.putLong("NotifWeeklyWeightTime", weeklyTime);

                editor.putLong("NotifDailyFoodTime", foodTime);
                editor.putBoolean("NotifWeeklyWeight", true);
                editor.putBoolean("NotifDailyFood", true);

                editor.putFloat("SetupHeight",heightCm); //height in cm

                editor.putBoolean("ShowQuotes", true); //show the daily quotes
                editor.putBoolean("SearchTutorial", true); //show the search tutorial


                editor.putInt("StoredVersionNumber", versionCode);

                // commit() writes synchronously, so the values are on disk before the reminders
                // and the dashboard path read them.
                editor.commit(); // commit changes, this is the actual saving



                //</editor-fold>


                //--Firebase user properties
                final String setup_age_val=setup_age.getText().toString(); //convert the age val to string
                final String sex_val=String.valueOf(sex); // has to be a string
                final String activity_val=activitylevel_spinner.getSelectedItem().toString(); // has to be a string
                analytics.setUserProperty("start_age", setup_age_val);
                analytics.setUserProperty("sex", sex_val);
                analytics.setUserProperty("body_type", activity_val);

                //<editor-fold desc="S4: schedule the reminders">
                notificationScheduler.scheduleWeeklyReminder(weeklyTime,getApplicationContext());
                notificationScheduler.scheduleDailyReminder(foodTime,getApplicationContext());

                //</editor-fold>

                //<editor-fold desc="S5: Drop food table, create, populate">
                //drop food table, create, populate
                foodDataSource = new FoodDataSource(this);

                // Dropping and recreating the table makes a repeated setup replace the catalogue
                // instead of adding duplicate rows.
                foodDataSource.open();
                foodDataSource.dropFoodTable();
                foodDataSource.createFoodTable();
                // Population runs inside a transaction. If populateFoodCatalog throws,
                // setTransactionSuccessful is skipped and the rows are rolled back when finally
                // ends it.
                foodDataSource.beginTransaction();
                foodDataSource.populateFoodCatalog(cdate);   //use the logged cdate
                foodDataSource.setTransactionSuccessful();

                //</editor-fold>


            }catch(Exception e){
                // Any failure while saving, scheduling or populating crashes the screen rather
                // than leaving a half setup. Preferences already committed stay written.
                throw new RuntimeException(e);
            } finally {
                //sqlite end, only when the transaction was begun, so an earlier failure is not masked
                if (foodDataSource != null && foodDataSource.database != null && foodDataSource.database.inTransaction()) {
                    foodDataSource.endTransaction();
                }

            }

            //move to P+G
            Intent step_Personal = new Intent(this, PalActivity.class);
            // The activity is not finished here, so back returns to this form.
            startActivity(step_Personal);  //always let PAL start dashboard
        } // end of valid form
    }//end of submitSetupSettings



    /**
     * The static wrapper lets the anonymous click listeners reach the instance method through the
     * outer activity.
     */
    public static void hideKeyboardFrom(SetupDataActivity setupDataActivity) {
        setupDataActivity.hideKeyboard();

    }
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView=this.getCurrentFocus();
        // With nothing focused there is no window token, and so no keyboard to hide.
        if (focusedView!=null){
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_data);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        rootView = findViewById(android.R.id.content);

        //3-way weight goal text
        notificationScheduler =new ReminderSettings();
        // This reads the goal mode that SplashActivity stores as WeightGoalMode (0 lose, 1
        // maintain, 2 gain). Any other value leaves the slogan at its layout default.
        weightGoalMode=notificationScheduler.getWeightGoalMode(this);
        TextView setup_slogan_textview = findViewById(R.id.setup_slogan);

        //set the text here to have 3 options
        switch(weightGoalMode) {
            case 0: //losing
                setup_slogan_textview.setText(getString(R.string.setup_slogan_0));
                break;

            case 1: //maintaining
                setup_slogan_textview.setText(getString(R.string.setup_slogan_1));
                break;

            case 2: //gaining
                setup_slogan_textview.setText(getString(R.string.setup_slogan_2));
                break;
        }

        //version code, to set in prefs
        try {
            // If the lookup fails, versionCode stays 0 and 0 is what gets stored.
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e){
            //dont throw exception here
        }

        //male female buttons, default none
        maleButton=findViewById(R.id.maleBtn);
        femaleButton=findViewById(R.id.femaleBtn);

        // Picking one button resets the other's style, so only one looks selected. This also
        // clears the red error styling.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(SetupDataActivity.this); //hide keyboard first

                maleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_grey));
                maleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                femaleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_blue_outline));
                femaleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));

                sex= 1;
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(SetupDataActivity.this); //hide keyboard first

                maleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_blue_outline));
                maleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));
                femaleButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.big_button_grey));
                femaleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                sex= 2;
            }
        });



        //<editor-fold desc="activity level spinner">
        //setup activity spinner, set adapter
        Spinner activitylevel = findViewById(R.id.activitylevel_spinner);
        ArrayAdapter<CharSequence> activityLevelAdapter = ArrayAdapter.createFromResource(this,R.array.activitylevel_array, R.layout.item_addspinner);
        activityLevelAdapter.setDropDownViewResource(R.layout.item_addspinnerselect); //dropdown content
        activitylevel.setAdapter(activityLevelAdapter); //activitylevel is the Spinner
        //change the color of the background
        activitylevel.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        //</editor-fold>

        //<editor-fold desc="height units spinner">
        //imperial / metric switch for the height
        heightSpinner = findViewById(R.id.heightSpinner);
        ArrayAdapter<CharSequence> heightUnitAdapter = ArrayAdapter.createFromResource(this,R.array.height_array, R.layout.item_addspinner);
        heightUnitAdapter.setDropDownViewResource(R.layout.item_addspinnerselect); //dropdown content
        heightSpinner.setAdapter(heightUnitAdapter);
        //change the color of the background
        heightSpinner.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);


        //</editor-fold>

        //Selected: 0 : Feet and Inches
        //Selected: 1 : Inches only
        //Selected: 2 : Centimeters

        //when the height unit changes, the boxes and unit labels change

        heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EditText heightBoxOne = rootView.findViewById(R.id.enterHeightBoxOne);
                EditText heightBoxTwo = rootView.findViewById(R.id.enterHeightBoxTwo);
                TextView heightBoxOneUnit = rootView.findViewById(R.id.heightBoxOneUnit);
                TextView heightBoxTwoUnit = rootView.findViewById(R.id.heightBoxTwoUnit);

                // Switching away from feet hides the inches box without clearing it. Its old value
                // is only read when feet is selected again.
                switch(position) {
                    case 0: //first option, feet
                        heightBoxOne.setVisibility(View.VISIBLE);
                        heightBoxTwo.setVisibility(View.VISIBLE);
                        heightBoxOneUnit.setVisibility(View.VISIBLE);
                        heightBoxTwoUnit.setVisibility(View.VISIBLE);

                        heightBoxOneUnit.setText(getString(R.string.feet_unit));
                        heightBoxTwoUnit.setText(getString(R.string.inches_unit));
                        break;

                    case 1: //inches
                        heightBoxOne.setVisibility(View.VISIBLE);
                        heightBoxTwo.setVisibility(View.GONE);
                        heightBoxOneUnit.setVisibility(View.VISIBLE);
                        heightBoxTwoUnit.setVisibility(View.GONE);
                        heightBoxOneUnit.setText(getString(R.string.inches_unit));
                        break;

                    case 2: //cm
                        heightBoxOne.setVisibility(View.VISIBLE);
                        heightBoxTwo.setVisibility(View.GONE);
                        heightBoxOneUnit.setVisibility(View.VISIBLE);
                        heightBoxTwoUnit.setVisibility(View.GONE);
                        heightBoxOneUnit.setText(getString(R.string.centimeters_unit));
                        break;

                }//end switch

            }//end on item selected method


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }//end of onNothingSelected method

        }); //end of heightSpinner listener


    }//end of oncreate



}

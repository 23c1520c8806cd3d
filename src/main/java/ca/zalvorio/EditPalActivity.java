/*
 * Shows the user's pals in a list and lets the user add one from the phone's contacts. onResume
 * stores a pal limit of 10 or 3 in preferences, and updateAddPalButton then turns that limit and
 * the stored pal count into the add button's label and state. addPal opens PlusActivity when no
 * slots remain; otherwise it asks for the contacts permission if needed and opens the contact
 * picker. onActivityResult takes the picked contact's name and email and either opens
 * AddPalActivity to complete them, or saves a pending pal, sends two template emails and reloads
 * the list. Long presses on a row go to PalItemListener, and onStart enqueues pal status work.
 */
package ca.zalvorio;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.PalAdapter;
import app.ui.PalEmailManager;
import app.ui.PalTouchListener;
import app.ui.ReminderSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditPalActivity extends AppCompatActivity {

    public PalAdapter palsAdapter;
    /**
     * Remaining pal slots, set by updateAddPalButton and read by addPal; it is 0 until the first
     * update.
     */
    public int palsLeft = 0;
    public ArrayList<PalModel> pals;
    /**
     * Last contact name and email found by onActivityResult; both are reset to empty at the start
     * of each lookup.
     */
    public String palName = "";
    public String palEmail = "";
    public PalDataSource palDataSource;
    public PalEmailManager emailSender;
    public ReminderSettings userProfile;

    /**
     * Example: a limit of 3 with 1 pal gives palsLeft 2 and an enabled button that names 2. A
     * limit of 3 with 3 pals gives 0, and because fewer than 10 pals are added the button stays
     * enabled and offers Plus, so addPal sends the tap to PlusActivity. A limit of 10 with 10 pals
     * disables the button and shows the limit text. A missing PalLimit preference counts as 3.
     */
    public final void updateAddPalButton() {
        palDataSource.open();
        int palsAdded = palDataSource.getTotalPalsAdded();
        int totalPalsAllowed = getApplicationContext().getSharedPreferences("zalvorio.settings", 0).getInt("PalLimit", 3);
        palsLeft = totalPalsAllowed - palsAdded;
        Log.d("PalsAdded", String.valueOf(palsAdded));

        Button addPalBtn = findViewById(R.id.addPalBtn);
        // The label is set here first and then replaced in the two branches where no slots remain.
        addPalBtn.setText(getString(R.string.editpalAddPalBtnPt1) + palsLeft+ " " + getString(R.string.editpalAddPalBtnPt2));
        Log.d("PalsLeft", String.valueOf(palsLeft));
        if (palsAdded >= 10 && palsLeft <= 0) {
            addPalBtn.setEnabled(false);
            addPalBtn.setText(getString(R.string.editpalLimitReachedBtn));
            addPalBtn.setEnabled(false);
        } else if (palsLeft > 0){
            addPalBtn.setEnabled(true);
        } else {
            addPalBtn.setEnabled(true);
            addPalBtn.setText(getString(R.string.editpalGetPlusBtn));
        }
    }

    /**
     * Relies on palsLeft from the latest updateAddPalButton. Without the contacts permission it
     * only asks for it; onRequestPermissionsResult opens the picker once the permission is
     * granted. Both paths use request code 1, which onActivityResult expects.
     */
    public void addPal(View view) {
        if (palsLeft <= 0) {
            Intent plusActivity = new Intent(getApplicationContext(), PlusActivity.class);
            startActivity(plusActivity);
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 1);
            }
        }
    }

    /**
     * A granted contacts permission opens the picker with the same request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, 1);
        }
    }

    /**
     * A picked contact is resolved to a given name and the first email. If the user's profile or
     * the pal's details are incomplete, AddPalActivity opens with the values found so far. Any
     * exception, including a missing contact row, opens AddPalActivity for manual entry.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case 1:
                    ContentResolver cr = getContentResolver();
                    try {
                        // data.getData() is the picked contact's URI. A null cursor or an empty
                        // result throws here and falls through to the catch below.
                        Cursor c = cr.query(data.getData(), null, null, null, null);
                        c.moveToFirst();
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        c.close();

                        this.palName = "";
                        this.palEmail = "";
                        // Restricts Data rows to the structured-name type for this contact.
                        // Sorting by given name makes the first row the alphabetically first given
                        // name when there are several.
                        Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.StructuredName.MIMETYPE +" ='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE+"' AND "+ ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=?",
                                new String[] { contactId },
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

                        // palName stays empty when the contact has no structured name. The same
                        // applies to the email lookup.
                        if (nameCursor != null && nameCursor.getCount() > 0) {
                            nameCursor.moveToFirst();
                            this.palName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                            nameCursor.close();
                        } else if (nameCursor != null) {
                            nameCursor.close();
                        }
                        // Only the first email row is used. No sort order is given, so a contact
                        // with several addresses yields whichever row the provider returns first.
                        Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[] { contactId }, null);
                        if (emailCursor != null && emailCursor.getCount() > 0) {
                            emailCursor.moveToFirst();
                            this.palEmail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            emailCursor.close();
                        } else if (emailCursor != null) {
                            emailCursor.close();
                        }
                        Log.d("Pal Name", String.valueOf(this.palName));
                        Log.d("Pal Email", this.palEmail);

                        // The user's own names and email fill the email template, so a pal is not
                        // saved unless all of them are present.
                        String userSetupName = userProfile.getUserSetupName(getApplicationContext());
                        String userFirstName = userProfile.getUserFirstName(getApplicationContext());
                        String userEmail = userProfile.getUserEmail(getApplicationContext());

                        // A null or empty user name or first name, an invalid user email, an empty
                        // pal name or an invalid pal email sends the values found so far to
                        // AddPalActivity instead of saving.
                        if (userSetupName == null || userSetupName.matches("") || userFirstName == null || userFirstName.matches("") || userEmail == null || !isValidEmail(userEmail) || palName == null || palName.matches("") || palEmail == null || !isValidEmail(palEmail)) {
                            Intent intent = new Intent(getApplicationContext(), AddPalActivity.class);
                            intent.putExtra("palNameKey", this.palName);
                            intent.putExtra("palEmailKey", this.palEmail);
                            intent.putExtra("backToManagePal", true);
                            startActivity(intent);
                        } else {

                            Calendar today = Calendar.getInstance();
                            // This is the format used by SQLite for storing datetimes
                            String currentTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(today.getTime());

                            palDataSource.open();
                            Cursor cursor = palDataSource.addedPalCursor();
                            // Scans all stored pals for an identical email. String.equals is
                            // case-sensitive, so the same address in a different case counts as a
                            // new pal. The loop continues after a match, so a toast shows once for
                            // each matching row.
                            boolean newPal = true;
                            try {
                                if (cursor != null && cursor.getCount() > 0) {
                                    while (cursor.moveToNext()) {
                                        int palEmailIndex = cursor.getColumnIndex("pal_email");
                                        String palEmailStr = cursor.getString(palEmailIndex);

                                        if (palEmail.equals(palEmailStr)) {
                                            int duration = Toast.LENGTH_LONG;
                                            Toast toast = Toast.makeText(this, getString(R.string.palExistsError), duration);
                                            toast.show();
                                            newPal = false;
                                        }
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            if (newPal) {
                                // A new pal starts in status "PENDING APPROVAL" with enabled set
                                // to 1, stamped with the current local time.
                                palDataSource.createPal(palName, palEmail, "PENDING APPROVAL", 1, currentTimestamp);
                                String emailTemplateData = emailSender.buildTemplateData(new String[]{"userName", userSetupName, "userFirstName", userFirstName, "palFirstName", palName, "palEmail", palEmail});
                                // Both messages go to the pal's address; the two calls differ in
                                // their template and in their two boolean arguments.
                                emailSender.sendTemplateEmail("Mail Sender <info@mailer.example>", palEmail, "newPalTemplate", emailTemplateData, "palsList", false, true, 0);
                                emailSender.sendTemplateEmail("Mail Sender <info@mailer.example>", palEmail, "existingPalTemplate", emailTemplateData, "palsList", true, false, 0);
                                // The refresh runs in this order: reload the shared list, notify
                                // the adapter, then recount the slots for the button.
                                loadPals();
                                palsAdapter.notifyDataSetChanged();
                                updateAddPalButton();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup or save path lands here, and AddPalActivity
                        // opens without prefilled values.
                        Intent intent = new Intent(this, AddPalActivity.class);
                        intent.putExtra("backToManagePal", true);
                        startActivity(intent);
                    }
                    Log.d("EditPalActivity", String.valueOf(this.palName));
                    Log.d("EditPalActivity", this.palEmail);
            }
        } else {
            // A cancelled or failed pick also opens AddPalActivity for manual entry. A RESULT_OK
            // with a request code other than 1 does nothing.
            Log.d("EditPalActivity", "Failed to pick contact");
            Intent intent = new Intent(this, AddPalActivity.class);
            intent.putExtra("backToManagePal", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pal);

        // The helpers are created before loadPals, which needs palDataSource.
        userProfile = new ReminderSettings();
        palDataSource = new PalDataSource(getApplicationContext());
        emailSender = new PalEmailManager(getApplicationContext());

        RecyclerView recyclerView = findViewById(R.id.rvPals);
        // The list must exist before loadPals fills it and before the adapter receives it.
        pals = new ArrayList<>();
        loadPals();
        palsAdapter = new PalAdapter(pals, this);
        recyclerView.setAdapter(palsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Long presses are routed through PalTouchListener to PalItemListener, which reads rows
        // from this activity's pals list by position.
        recyclerView.addOnItemTouchListener(new PalTouchListener(getApplicationContext(), recyclerView, new PalItemListener(EditPalActivity.this)));
    }

    /**
     * Null or empty text is rejected before the Android email pattern is applied.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Refills the same list object rather than replacing it, because the adapter was built with
     * that object in onCreate. An empty or null cursor leaves the list empty.
     */
    public final void loadPals() {
        pals.clear();

        // These locals hold column names, and inside this method they hide the palName and
        // palEmail fields.
        String _id = "_id";
        String palName = "pal_name";
        String palEmail = "pal_email";
        String status = "pal_status";
        String notifiedDate = "pal_notified_date";
        String enabled = "pal_enabled";

        palDataSource.open();
        Cursor cursor = palDataSource.addedPalCursor();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    long palId = cursor.getLong(cursor.getColumnIndex(_id));
                    String pName = cursor.getString(cursor.getColumnIndex(palName));
                    String pEmail = cursor.getString(cursor.getColumnIndex(palEmail));
                    String pStatus = cursor.getString(cursor.getColumnIndex(status));
                    int palEnabled = cursor.getInt(cursor.getColumnIndex(enabled));
                    String palNotifiedDate = cursor.getString(cursor.getColumnIndex(notifiedDate));
                    PalModel palModel = new PalModel(palId, pName, pEmail, pStatus, palEnabled, palNotifiedDate);
                    pals.add(palModel);
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the limit before updateAddPalButton reads it, so a Plus change made elsewhere
        // shows up on return to this screen. The limit is 10 if any of the three Plus flags is on,
        // and 3 otherwise.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("zalvorio.settings", 0).edit();
        boolean plusEnabled = (userProfile.isPlusEnabled(getApplicationContext()) || userProfile.isDevPlusEnabled(getApplicationContext()) || userProfile.isDevPlusAdFreeEnabled(getApplicationContext()));
        editor.putInt("PalLimit", (plusEnabled ? 10 : 3));
        editor.commit();

        updateAddPalButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen enqueues the work again.
        emailSender.enqueuePalStatusWork();
    }

    public void toSettings(View view) {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.putExtra("submitCloudSave", true);
        startActivity(intent);
    }
}

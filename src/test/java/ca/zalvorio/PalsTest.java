/*
 * Tests adding, managing and mailing pals against a fake contacts provider, a local mailing-list
 * server and an outbox folder that the mail code writes to. Setup points the mail code at a fresh
 * temporary folder through a system property, stores the user's name and email, and resets
 * WorkManager and the database before opening the pal table. Contact picks are answered with a
 * contact URI, which the Contacts provider resolves. Because the mail work runs off the test
 * thread, the mail checks wait for a mail, then sleep briefly before counting. The database
 * helpers query the pal table directly for status, the enabled flag and counts.
 */
package ca.zalvorio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: pals added from contacts or by hand, managed, synced with the Sendy list, and mailed through SES. */
@RunWith(RobolectricTestRunner.class)
public class PalsTest {

    /**
     * JUnit creates and deletes the folder for each test, so every test starts with an empty
     * outbox.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File outbox;
    private PalDataSource pals;

    @Before
    public void setUp() throws Exception {
        outbox = folder.newFolder("outbox");
        // The mail code reads this property to know where to write each mail as a file.
        System.setProperty("ses.outbox", outbox.getPath());
        TestSupport.prefs().edit().putString("SendyHost", server.SendyServer.start())
                .putString("UserSetupName", "Sam Lee").putString("UserFirstName", "Sam")
                .putString("UserEmail", "sam@users.example").commit();
        TestSupport.newWorkManager();
        TestSupport.newDatabase();
        pals = new PalDataSource(RuntimeEnvironment.getApplication());
        pals.open();
        // Registers Contacts for the contacts authority so that the picker's lookups reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The fields are static and shared across tests, so they are reset here because one test
        // changes them.
        Contacts.name = "Anna";
        Contacts.email = "anna@pals.example";
    }

    /** The device's contacts: one contact, id 7 (no other id is found), whose given name and e-mail (none when null) the picker hands back. */
    public static class Contacts extends ContentProvider {
        /**
         * These are static so a test can change the answer between picks.
         */
        static String name = "Anna", email = "anna@pals.example";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Routes on the URI path: email rows, then name rows, then the contact lookup, which
            // finds only id 7.
            String path = uri.getPath();
            MatrixCursor c;
            // The email check must come first, because that path also starts with /data.
            if (path.startsWith("/data/emails")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                // A null email gives an empty cursor, as for a contact with no address.
                if (email != null) c.addRow(new Object[]{email});
            } else if (path.startsWith("/data")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME});
                c.addRow(new Object[]{name});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                // Any other id, such as 8, gets an empty cursor, as for a contact that no longer
                // exists.
                if (path.endsWith("/7")) c.addRow(new Object[]{"7"});
            }
            return c;
        }

        /**
         * Only query is used; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addPalFromContactsInManagePals() throws Exception {
        // Bob and Anna make two pals; with a limit of 3, the button then offers 3 − 2 = 1 more.
        pals.createPal("Bob", "bob@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        EditPalActivity activity = Robolectric.buildActivity(EditPalActivity.class).setup().get();
        RecyclerView list = rows(activity);
        // Bob is switched off; the rows are rebound below, which must not write his state from another pal's row.
        ((Switch) list.getChildAt(0).findViewById(R.id.palNameSwitch)).setChecked(false);
        assertEquals(0, state("bob@pals.example"));

        // Without the permission the button asks for it first; granting it and replaying the
        // result with request code 1 starts the picker.
        activity.findViewById(R.id.addPalBtn).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker answers with the contact URI for id 7, which Contacts resolves to Anna and
        // her address.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        assertEquals("PENDING APPROVAL", status("anna@pals.example"));
        rows(activity);
        // Anna is now row 0.
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.palNameSwitch)).getText().toString());
        assertEquals(0, state("bob@pals.example"));
        assertEquals(activity.getString(R.string.editpalAddPalBtnPt1) + 1 + " " + activity.getString(R.string.editpalAddPalBtnPt2),
                ((Button) activity.findViewById(R.id.addPalBtn)).getText().toString());
        // Anna is not on the list yet: only the new-pal mail goes out.
        TestSupport.waitFor(() -> mails().contains("newPalTemplate anna@pals.example"));
        // Gives a second mail time to arrive before the count, so a stray one would be caught.
        Thread.sleep(300);
        assertEquals(1, mails().size());

        // The same contact again is a duplicate.
        activity.findViewById(R.id.addPalBtn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals(activity.getString(R.string.palExistsError), ShadowToast.getTextOfLatestToast());
        // There are still two pals, and a toast says the pal already exists.
        assertEquals(2, pals.getTotalPalsAdded());
    }

    @Test
    public void addPalByHandAfterThePickerIsCancelled() throws Exception {
        // Dora is already on the list before she is added.
        TestSupport.subscribe("dora@pals.example", "palsList");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PalActivity onboarding = Robolectric.buildActivity(PalActivity.class).setup().get();
        onboarding.findViewById(R.id.addPalBtn).performClick();
        Intent pick = shadowOf(onboarding).getNextStartedActivity();
        // A cancelled pick moves on to manual entry.
        shadowOf(onboarding).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(AddPalActivity.class.getName(), next.getComponent().getClassName());

        AddPalActivity add = Robolectric.buildActivity(AddPalActivity.class, next).setup().get();
        assertFalse(add.userNameField.isShown());
        add.palNameField.setText("Dora");
        // An address without a full domain is rejected, and so is the user's own address; neither
        // adds a pal.
        add.palEmailField.setText("dora@pals");
        add.findViewById(R.id.addPalBtn).performClick();
        assertEquals(add.getString(R.string.error_invalid), add.palEmailField.getError().toString());
        add.palEmailField.setText("sam@users.example");
        add.findViewById(R.id.addPalBtn).performClick();
        assertEquals(add.getString(R.string.addPalUserError), add.palEmailField.getError().toString());
        assertEquals(0, pals.getTotalPalsAdded());

        add.palEmailField.setError(null); // typing a key clears the error
        add.palEmailField.setText("dora@pals.example");
        add.findViewById(R.id.addPalBtn).performClick();
        assertEquals("PENDING APPROVAL", status("dora@pals.example"));
        // A saved pal returns the user to the onboarding pal screen.
        assertEquals(PalActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Dora already confirmed on the list: only the existing-pal mail goes out.
        TestSupport.waitFor(() -> mails().contains("existingPalTemplate dora@pals.example"));
        Thread.sleep(300);
        assertEquals(1, mails().size());
    }

    @Test
    public void palLimitWithoutPlusOpensPlus() {
        // Three pals reach the stored limit of 3, so both screens turn the add button into an
        // offer of Plus.
        for (String name : new String[]{"Ann", "Ben", "Cal"}) {
            pals.createPal(name, name + "@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        }
        PalActivity onboarding = Robolectric.buildActivity(PalActivity.class).setup().get();
        assertEquals(3, TestSupport.prefs().getInt("PalLimit", 0));
        Button add = onboarding.findViewById(R.id.addPalBtn);
        assertEquals(onboarding.getString(R.string.getPlusBtn), add.getText().toString());
        add.performClick();
        Intent plus = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(PlusActivity.class.getName(), plus.getComponent().getClassName());
        // Plus opens without its rating dialog.
        assertFalse(plus.getBooleanExtra("showRateDialog", true));

        EditPalActivity manage = Robolectric.buildActivity(EditPalActivity.class).setup().get();
        Button manageAdd = manage.findViewById(R.id.addPalBtn);
        assertEquals(manage.getString(R.string.editpalGetPlusBtn), manageAdd.getText().toString());
        manageAdd.performClick();
        assertEquals(PlusActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameAndDeleteOnLongPress() {
        pals.createPal("Bob", "bob@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        pals.createPal("Cat", "cat@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        EditPalActivity activity = Robolectric.buildActivity(EditPalActivity.class).setup().get();

        // Row 1 is Cat; an empty name is refused and the dialog stays open until a name is given.
        AlertDialog dialog = longPress(activity, 1);
        EditText name = dialog.findViewById(R.id.enterName);
        assertEquals("Cat", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.updatePalBtn).performClick();
        assertEquals(activity.getString(R.string.error_invalid), name.getError().toString());
        name.setText("Cathy");
        dialog.findViewById(R.id.updatePalBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Cathy", activity.pals.get(1).getName());
        // The rename reaches both the list the screen holds and the table.
        assertEquals(1, count("pal_name = ?", "Cathy"));

        dialog = longPress(activity, 0);
        // Cancel closes the dialog without changing anything.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        dialog = longPress(activity, 0);
        // Delete removes Bob, leaving one pal, so 3 − 1 = 2 more can be added.
        dialog.findViewById(R.id.deletePalBtn).performClick();
        assertEquals(1, pals.getTotalPalsAdded());
        assertEquals(1, rows(activity).getChildCount());
        assertEquals(activity.getString(R.string.editpalAddPalBtnPt1) + 2 + " " + activity.getString(R.string.editpalAddPalBtnPt2),
                ((Button) activity.findViewById(R.id.addPalBtn)).getText().toString());
    }

    @Test
    public void refreshOnePalAndSendTheRequest() throws Exception {
        pals.createPal("Eve", "eve@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        EditPalActivity activity = Robolectric.buildActivity(EditPalActivity.class).setup().get();
        View row = rows(activity).getChildAt(0);

        // The request button opens a mail app addressed to the pal, with an accept link whose
        // query carries the name and the URL-encoded address (@ becomes %40).
        row.findViewById(R.id.sendPalRequestBtn).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:eve@pals.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("accept-pal-request.php?name=Eve&email=eve%40pals.example"));

        // Subscribing Eve on the list server first means the refresh finds her SUBSCRIBED.
        TestSupport.subscribe("eve@pals.example", "palsList");
        row.findViewById(R.id.refreshStatusBtn).performClick();
        TestSupport.waitFor(() -> "SUBSCRIBED".equals(status("eve@pals.example")));
        // Rows are fetched again because the refresh rebinds them; a subscribed pal no longer has
        // a request button.
        row = rows(activity).getChildAt(0);
        assertEquals("SUBSCRIBED", ((TextView) row.findViewById(R.id.palStatus)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.sendPalRequestBtn).getVisibility());

        // Switched off, the row shows the disabled status and offers no refresh.
        ((Switch) row.findViewById(R.id.palNameSwitch)).setChecked(false);
        // Turning the switch off writes 0 to pal_enabled at once.
        assertEquals(0, state("eve@pals.example"));
        assertEquals(activity.getString(R.string.disabledPalStatus), ((TextView) row.findViewById(R.id.palStatus)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.refreshStatusBtn).getVisibility());
    }

    @Test
    public void statusWorkMapsTheListAnswers() throws Exception {
        // Abe subscribes and then unsubscribes; Hal is not on the list at all.
        TestSupport.subscribe("fay@pals.example", "palsList");
        TestSupport.subscribe("gus@mail.invalid", "palsList");
        TestSupport.subscribe("abe@pals.example", "palsList");
        TestSupport.unsubscribe("abe@pals.example", "palsList");
        TestSupport.subscribe("bea@mail.test", "palsList");
        pals.createPal("Fay", "fay@pals.example", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        pals.createPal("Gus", "gus@mail.invalid", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        pals.createPal("Hal", "hal@pals.example", "UNKNOWN", 1, "2026-01-01 10:00:00");
        pals.createPal("Abe", "abe@pals.example", "SUBSCRIBED", 1, "2026-01-01 10:00:00");
        pals.createPal("Bea", "bea@mail.test", "PENDING APPROVAL", 1, "2026-01-01 10:00:00");
        // Manage pals enqueues the status work when it starts.
        Robolectric.buildActivity(EditPalActivity.class).setup();
        // Waits for Hal, who is not on the list and moves from UNKNOWN to PENDING APPROVAL; the
        // other rows are read only after that.
        TestSupport.waitFor(() -> "PENDING APPROVAL".equals(status("hal@pals.example")));
        assertEquals("SUBSCRIBED", status("fay@pals.example"));
        assertEquals("INVALID EMAIL", status("gus@mail.invalid"));
        assertEquals("UNSUBSCRIBED", status("abe@pals.example"));
        // Sendy's "Unconfirmed" (double opt-in not yet confirmed) is an answer the mapping doesn't know.
        assertEquals("UNKNOWN", status("bea@mail.test"));
    }

    @Test
    public void newUserMailNowWelcomeMailDelayedAndPlainMail() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.enterNameET)).setText("Ivy Day");
        ((EditText) intro.findViewById(R.id.enterEmailET)).setText("ivy@users.example");
        ((Switch) intro.findViewById(R.id.userEmailListSwitch)).setChecked(true);
        intro.submitStart(null);
        TestSupport.waitFor(() -> mails().contains("newUserTemplate ivy@users.example"));
        // Two mail jobs are queued: the new-user mail runs at once and the other stays enqueued,
        // so only one mail is in the outbox.
        List<WorkInfo> work = WorkManager.getInstance(intro).getWorkInfosByTag(EmailTemplateWorker.class.getName()).get();
        assertEquals(2, work.size());
        assertTrue(work.get(0).getState() == WorkInfo.State.ENQUEUED || work.get(1).getState() == WorkInfo.State.ENQUEUED);
        assertEquals(1, mails().size());

        // EmailWorker sends a plain mail with the keys it reads (nothing in the app enqueues it).
        WorkManager.getInstance(intro).enqueue(new OneTimeWorkRequest.Builder(EmailWorker.class).setInputData(new Data.Builder()
                .putString("FROM_EMAIL", "info@sender.example").putString("TO_EMAIL", "ivy@users.example")
                .putString("EMAIL_SUBJECT", "Hi").putString("EMAIL_BODY", "Hello Ivy").build()).build());
        // This outbox entry has no template, so mails() falls back to the subject.
        TestSupport.waitFor(() -> mails().contains("Hi ivy@users.example"));
    }

    @Test
    public void contactGoneAfterPickingOpensManualEntry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PalActivity onboarding = Robolectric.buildActivity(PalActivity.class).setup().get();
        // Contact 8 is unknown to Contacts, so the lookup finds no row and manual entry opens
        // without saving a pal.
        Intent next = pickContact(onboarding, "8");
        assertEquals(AddPalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, pals.getTotalPalsAdded());
    }

    @Test
    public void secondContactWithoutEmailKeepsNoAddressFromTheFirst() {
        // Fills the sign-in preferences with the user's own details before either screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("email", "sam@users.example").putString("givenName", "Sam").putString("familyName", "Lee").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PalActivity onboarding = Robolectric.buildActivity(PalActivity.class).setup().get();
        EditPalActivity manage = Robolectric.buildActivity(EditPalActivity.class).setup().get();
        // Anna is picked on both screens; the second pick is a duplicate, so there is still one
        // pal.
        pickContact(onboarding, "7");
        pickContact(manage, "7");
        assertEquals(1, pals.getTotalPalsAdded());

        // The second contact has a name and no email.
        Contacts.name = "Ben";
        Contacts.email = null;
        for (Activity activity : new Activity[]{onboarding, manage}) {
            Intent next = pickContact(activity, "7");
            assertEquals(AddPalActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Ben", next.getStringExtra("palNameKey"));
            // Manual entry gets Ben's name and an empty address, not the address from the earlier
            // pick.
            assertEquals("", next.getStringExtra("palEmailKey"));
        }
        assertEquals(1, pals.getTotalPalsAdded());
    }

    /** Presses add pal (contacts access granted) and hands back the given contact; returns the next screen opened, or null. */
    private static Intent pickContact(Activity activity, String contactId) {
        activity.findViewById(R.id.addPalBtn).performClick();
        // Assumes the permission is already granted, so the click goes straight to the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        // Null when the pick added a pal without opening another screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** "template-or-subject recipient" of each mail in the SES outbox. */
    private List<String> mails() throws Exception {
        List<String> list = new ArrayList<>();
        File[] files = outbox.listFiles();
        // listFiles returns null when the folder can't be read, and that counts as no mail.
        for (File f : files == null ? new File[0] : files) {
            JSONObject mail = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            // Each file holds one JSON mail; the entry is its template (or its subject when there
            // is no template) and the first address in to.
            list.add(mail.optString("template", mail.optString("subject")) + " " + mail.getJSONArray("to").getString(0));
        }
        return list;
    }

    private static RecyclerView rows(Activity activity) {
        // Runs posted work for 100 ms so the adapter's rows are bound before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return TestSupport.layout(activity.findViewById(R.id.rvPals));
    }

    /** A long press on the row, as the RecyclerView's touch listener sees it. */
    private static AlertDialog longPress(EditPalActivity activity, int position) {
        RecyclerView list = rows(activity);
        View row = list.getChildAt(position);
        // Touches 10 px in from the row's left edge, halfway down the row.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press for one second, past the long-press timeout, before lifting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The dialog the long press opened is the latest one shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String status(String email) {
        try (Cursor c = pals.database.rawQuery("select pal_status from pal where pal_email = ?", new String[]{email})) {
            // Null when no pal has this email.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int state(String email) {
        try (Cursor c = pals.database.rawQuery("select pal_enabled from pal where pal_email = ?", new String[]{email})) {
            // Expects the pal to exist; with no row, getInt throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private int count(String where, String... args) {
        // The where clause is joined in as text, while its values go in as bound args.
        try (Cursor c = pals.database.rawQuery("select count(*) from pal where " + where, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}

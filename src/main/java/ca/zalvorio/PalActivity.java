/*
 * Lets the signed-in user pick a phone contact as a pal, stores it in the local pal table, emails
 * the pal and shows how many more pals the limit allows. onStart copies the Google account's names
 * and email into the user fields and shared preferences. onResume stores the pal limit and calls
 * updateUi, which sets palsRemaining. The add button then either opens PlusActivity, requests
 * READ_CONTACTS or starts the contact picker, all with request code 1. The picker's result reaches
 * onActivityResult, which adds the pal directly only when every user and pal value is valid, and
 * otherwise opens AddPalActivity.
 */
package ca.zalvorio;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.PalEmailManager;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PalActivity extends Activity {

	/**
	 * Set in onStart from the account's given and family names, and left empty when there is no
	 * given name; onActivityResult needs it non-empty to add a pal directly.
	 */
	public String userName = "";
	public String userFirstName = "";
	public String userEmail = "";
	public String palName = "";
	public String palEmail = "";
	/**
	 * Limit minus stored pals, written by updateUi; the add button reads it to choose between
	 * upgrading and picking a contact.
	 */
	public int palsRemaining = 0;


	public TextView palDesc;
	public Button addPalButton, skipButton;
	public PalDataSource dataSource;
	public ReminderSettings purchaseHelper;


	//Update the UI depending on how many pals the user has added...
	public final void updateUi() {

		// The count query uses the database handle that open() assigns, so open must run first.
		dataSource.open();

		int totalPalsAdded = dataSource.getTotalPalsAdded();
		int palLimit = purchaseHelper.getProdFreePalLimit(getApplicationContext());

		// Example: a limit of 3 with 2 pals stored gives 1, which selects the palAddedOneLeft
		// message; with 3 stored it gives 0 and the button offers the upgrade.
		palsRemaining = palLimit - totalPalsAdded;

		Log.d("PalsAdded", String.valueOf(totalPalsAdded));

		ImageView rocketImage =  findViewById(R.id.pal_send_img);
		ImageView imageLike = findViewById(R.id.pal_like_img);
		TextView palNote = findViewById(R.id.palNote);
		ImageView imageAdded = findViewById(R.id.pal_added_img);

		// Each call starts from the no-pals layout, and only the branch below switches it to the
		// pal-added layout.
		rocketImage.setVisibility(View.VISIBLE);
		imageLike.setVisibility(View.VISIBLE);
		palNote.setVisibility(View.VISIBLE);
		imageAdded.setVisibility(View.GONE);

		//If the user has added a pal then update text
		if(totalPalsAdded >= 1) {

			rocketImage.setVisibility(View.GONE);
			imageLike.setVisibility(View.GONE);
			palNote.setVisibility(View.GONE);
			imageAdded.setVisibility(View.VISIBLE);

			skipButton.setText(getString(R.string.done_btn));

			String message = getString(R.string.palAddedPartOne) + " " + String.valueOf(palsRemaining) + " " + getString(R.string.palAddedPartTwo);

			if (palsRemaining == 1) {
				message = getString(R.string.palAddedOneLeft);
			}

			Log.d("PalsLeft", String.valueOf(palsRemaining));

			// This branch is tested first. With 10 or more pals and none remaining the button is
			// disabled; with fewer than 10 and none remaining it stays enabled and leads to the
			// upgrade. Both replace the message built above.
			if (totalPalsAdded >= 10 && palsRemaining <= 0) {

				message = getString(R.string.palAddedLimitReached);
				addPalButton.setText(getString(R.string.palLimitReachedBtn));
				addPalButton.setEnabled(false);

			} else if (palsRemaining <= 0) {

				message = getString(R.string.palAddedZeroLeft);
				addPalButton.setText(getString(R.string.getPlusBtn));
				addPalButton.setEnabled(true);

			} else {

				addPalButton.setText(getString(R.string.addPalBtn));
				addPalButton.setEnabled(true);
			}
			palDesc.setText(message);
		}
	}

	//Get the users pal's name and email address...
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A cancelled or failed pick takes the else branch and opens AddPalActivity for manual
		// entry.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {

				ContentResolver cr = getContentResolver();

				try {

					// The picked contact's _ID becomes the CONTACT_ID for the name and email
					// queries below.
					Cursor cursor = cr.query(data.getData(), null, null, null, null);

					cursor.moveToFirst();

					//Get user by id
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					if (cursor != null) {
						cursor.close();
					}

					palName = "";
					palEmail = "";
					// Reads the contact's structured-name rows sorted by given name and keeps the
					// first row's given name.
					Cursor nameCur = cr.query(

							ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.MIMETYPE + " ='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' AND "
									+ ContactsContract.Data.CONTACT_ID + "=?",
							new String[]{contactId},
							ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

					// With no rows palName and palEmail stay empty, so the user is sent to AddPal.
					if (nameCur != null && nameCur.getCount() > 0) {

						nameCur.moveToFirst();
						palName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));

						if (nameCur != null) {
							nameCur.close();
						}
					} else if (nameCur != null) {
						nameCur.close();
					}

					// A contact with several email rows contributes only the first one returned.
					Cursor emailCursor = cr.query(

							ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);

					if (emailCursor != null && emailCursor.getCount() > 0) {

						emailCursor.moveToFirst();
						palEmail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

						if (emailCursor != null) {
							emailCursor.close();
						}
					} else if (emailCursor != null) {
						emailCursor.close();
					}

					Log.d("Pal Name", String.valueOf(palName));
					Log.d("Pal Email", palEmail);

					//If unable to pull valid user & pal info from phone info, send user directly to AddPal
					if (userName == null || userName.matches("") ||
                            userFirstName == null || userFirstName.matches("") ||
							userEmail == null || !isValidEmail(userEmail) ||
							palName == null || palName.matches("") ||
							palEmail == null || !isValidEmail(palEmail))
					{

						Intent addPalIntent = new Intent(getApplicationContext(), AddPalActivity.class);
						addPalIntent.putExtra("palNameKey", palName);
						addPalIntent.putExtra("palEmailKey", palEmail);
						startActivity(addPalIntent);
					}
					else
					{

						//Add contact info to pal table
						Calendar c = Calendar.getInstance();
						// Locale.US keeps the stored pal_notified_date in ASCII digits whatever
						// the device locale.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
						String formattedDate = df.format(c.getTime());
						boolean passedValidation = true;

						dataSource.open();
						//Get all added pals by ascending pal name...
						Cursor palCursor = dataSource
								.addedPalCursor();

						//Lets loop the cursor through all added pals and check for matching email
						//Currently we don't allow the same email more than once...
						if (palCursor != null && palCursor.getCount() > 0) {

							try {
								while (palCursor.moveToNext()) {
									if (palEmail.equals(palCursor.getString(palCursor
											.getColumnIndex("pal_email")))) {
										Toast.makeText(this, getString(R.string.palExistsError), Toast.LENGTH_LONG).show();
										passedValidation = false;
									}
								}
							}finally {
								palCursor.close();
							}
						}

						//passedValidation is false if duplicate email address found
						if (passedValidation)
						{
							// New pals are stored enabled with status "PENDING APPROVAL", which
							// PalStatusWorker later overwrites.
							dataSource.createPal(palName, palEmail, "PENDING APPROVAL", 1, formattedDate);

							//Send email to added pal...
							PalEmailManager palEmailManager = new PalEmailManager(getApplicationContext());

							// The array alternates keys and values, and the same template data
							// feeds both emails below.
							String templateData = palEmailManager.buildTemplateData(new String[]{"userName", userName, "userFirstName", userFirstName, "palFirstName", palName, "palEmail", palEmail});
							palEmailManager.sendTemplateEmail("Pal Reminders <info@mailer.example>",
									palEmail, "newPalTemplate", templateData, "palsList", false, true, 0);
							palEmailManager.sendTemplateEmail("Pal Reminders <info@mailer.example>",
									palEmail, "existingPalTemplate", templateData, "palsList", true, false, 0);

							//Schedule the pal status work
							palEmailManager.enqueuePalStatusWork();
							//Update UI to display pal added
							updateUi();
						}
					}
				}catch (Exception e) {

					// Any exception in the lookup, such as a missing column, falls back to
					// AddPalActivity without extras.
					Intent addPalIntent = new Intent(PalActivity.this, AddPalActivity.class);
					startActivity(addPalIntent);
				}

				Log.d("PalActivity", String.valueOf(palName));
				Log.d("PalActivity", palEmail);

			}
		} else {
			Log.d("PalActivity", "Failed to pick contact");

			Intent addPalIntent = new Intent(PalActivity.this, AddPalActivity.class);
			startActivity(addPalIntent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 1 matches the add button's permission request; once the permission is granted the
		// picker opens at once, and on denial nothing happens.
		switch(requestCode) {
			case 1: {
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		//Get our Google signed in user...
		//Update user info in shared prefs based on the results...
		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
		// With no signed-in account the user fields keep their empty values, so onActivityResult
		// sends every picked contact to AddPalActivity.
		if (gsa != null) {

			//Set user values...
			userFirstName = gsa.getGivenName();
			String userLastName = gsa.getFamilyName();
			userEmail = gsa.getEmail();

			//Format user name correctly...
			if (userFirstName != null && userLastName != null) {

				//Combine first & last name in case both have been retrieved from account...
				userName = userFirstName + " " + userLastName;
				Log.d("PalActivity", userName);

			} else if (userFirstName != null) {

				if (!userFirstName.matches("")) {
					//Just use first name...
					userName = userFirstName;
				}
			}

			SharedPreferences preferences = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = preferences.edit();

			// userName is never null here because it starts as "" and is assigned only from
			// non-null names.
			if (!userName.matches("")) {

				//...Save setup name finally if value present...
				prefEditor.putString("UserSetupName", userName);
			}

			if (userFirstName != null) {
				//...Save first name if value present...
				prefEditor.putString("UserFirstName", userFirstName);
			}

			if (userLastName != null) {
				//...Save last name if value present...
				prefEditor.putString("UserLastName", userLastName);
			}

			if (userEmail != null) {
				if (!userEmail.matches("")) {

					Log.d("PalActivity", userEmail);

					//...Save e-mail if value present...
					prefEditor.putString("UserEmail", userEmail);
				}
			}
			// commit writes synchronously, so the values are stored before onStart returns.
			prefEditor.commit();
		}
	}

	/**
	 * Null or empty input is rejected before Android's EMAIL_ADDRESS pattern is applied.
	 */
	public final static boolean isValidEmail(CharSequence target)
    {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pal);

		// Created before onResume runs, because onResume and updateUi both use these helpers.
		purchaseHelper = new ReminderSettings();
		dataSource = new PalDataSource(getApplicationContext());
		palDesc = findViewById(R.id.palDesc);

		addPalButton = findViewById(R.id.addPalBtn);
		addPalButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("PalActivity", "button clicked.");

				//Direct to upgrade if limit on pals reached...
				if(palsRemaining <= 0) {

					Intent intent = new Intent(getApplicationContext(), PlusActivity.class);
					//Don't show the rate dialog
					intent.putExtra("showRateDialog", false);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_up, R.anim.no_change);

				} else {

					// Without READ_CONTACTS the permission is requested, and
					// onRequestPermissionsResult continues to the picker.
					if (ContextCompat.checkSelfPermission(PalActivity.this,
							Manifest.permission.READ_CONTACTS)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(PalActivity.this,
								new String[]{Manifest.permission.READ_CONTACTS},
								1);
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		skipButton = findViewById(R.id.skipBtn);
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent nextIntent = new Intent(getApplicationContext(), IntroActivity.class);
				startActivity(nextIntent);

			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("Pals", "OnResume Called");

		SharedPreferences preferences = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		// 10 when any of the three plus flags is set, otherwise 3, stored under "PalLimit" before
		// the UI refresh.
		int palLimit = 10;

		if (!purchaseHelper.isPlusEnabled(getApplicationContext()) &&
				!purchaseHelper.isDevPlusEnabled(getApplicationContext()) &&
				!purchaseHelper.isDevPlusAdFreeEnabled(getApplicationContext())) {

			palLimit = 3;
		}

		prefEditor.putInt("PalLimit", palLimit);
		prefEditor.commit();

		// Runs on every return, for example from AddPalActivity or PlusActivity, so the count and
		// buttons stay current.
		updateUi();
	}
}

/*
 * Validates the name and email typed into the dialog and saves them to the zalvorio.settings
 * preferences. When the network is up, it sends the subscription request whose reply
 * EmailSubscribeCallback handles. The fields' error state decides whether to proceed. The
 * activity's isBusy flag is raised only when the typed address differs from the stored one.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SaveEmailClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;
    public final EditText        emailField;
    public final EditText        nameField;
    public final TextView        statusView;
    public final AlertDialog     dialog;

    public SaveEmailClickListener(SettingsActivity activity, EditText emailField, EditText nameField, TextView statusView, AlertDialog dialog) {
        super();
        this.settingsActivity   = activity;
        this.emailField         = emailField;
        this.nameField          = nameField;
        this.statusView         = statusView;
        this.dialog             = dialog;
    }

    @Override
    public void onClick(View v) {

        final String userEmail = emailField.getText().toString();
        String userName        = nameField.getText().toString().trim();

        // The name is trimmed first, so a name made only of spaces is rejected too.
        if (userName.matches("")) {
            this.nameField.setVisibility(View.VISIBLE);
            this.nameField.setError(settingsActivity.getString(R.string.error_invalid));
        }

        if (!SettingsActivity.isValidEmail(userEmail)) {
            this.emailField.setVisibility(View.VISIBLE);
            this.emailField.setError(settingsActivity.getString(R.string.error_invalid));
        }

        // This method sets errors but does not clear them, so an error left on a field by an
        // earlier click or by EmailSubscribeCallback also blocks this send.
        if ((this.emailField.getError() == null) && (this.nameField.getError() == null)) {

            if (SettingsActivity.isNetworkConnected(this.settingsActivity.getApplicationContext())) {

                // Try to get user's first name out if they enter it as their full name:
                String firstName = userName;
                // The name is cut at the first space, so "first middle last" gives "first".
                // Because the name is already trimmed, a leading space cannot produce an empty
                // first name.
                if (userName.contains(" ")) {
                    firstName = userName.substring(
                            0,
                            userName.indexOf(" ")
                    );
                }

                // Check if we have new information before setting busy:
                if (!(SettingsActivity.settingsHelper.getUserEmail(this.settingsActivity.getApplicationContext()).equals(userEmail))) {
                    // isBusy stays as it was when the address matches, so saving the same address
                    // again does not by itself trigger the welcome email in
                    // EmailSubscribeCallback.
                    this.settingsActivity.isBusy = true;
                }

                // Save the new data to the user's SharedPreferences:
                SharedPreferences settings = settingsActivity.getApplicationContext()
                        .getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("UserEmail", userEmail);
                editor.putString("UserSetupName", userName);
                editor.putString("UserFirstName", firstName);
                // commit() writes the preferences synchronously, so the getUserEmail() lookup below
                // already returns the new address.
                editor.commit();

                statusView.setText(settingsActivity.getString(R.string.defaultPalStatus));

                // This sends the email read back from the preferences, which is the userEmail just
                // saved.
                this.settingsActivity.emailManager.sendRequest(
                        new EmailSubscribeCallback(this),
                        "usersList",
                        SettingsActivity.settingsHelper.getUserEmail(this.settingsActivity.getApplicationContext())
                );

            } else {
                // When offline, nothing is saved, no request is sent, and this method does not
                // dismiss the dialog.
                statusView.setText(settingsActivity.getString(R.string.error_network));
            }
        }
    }
}

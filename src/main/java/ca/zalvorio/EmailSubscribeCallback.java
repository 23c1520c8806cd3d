/*
 * Handles the reply to the subscription request sent by SaveEmailClickListener and shows the reply
 * text in that listener's status view. A reply of exactly SUBSCRIBED stores the opt-in. INVALID
 * EMAIL flags the email field and leaves the dialog open. Any other reply sends the new-user
 * template email when the activity is busy or no opt-in is stored yet; otherwise it only confirms
 * the earlier subscription.
 */
package ca.zalvorio;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.ui.ResponseCallback;

import app.util.NutritionUtils;

public class EmailSubscribeCallback implements ResponseCallback {
    public final SaveEmailClickListener clickListener;

    public EmailSubscribeCallback(SaveEmailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(final String response) {
        Log.d("Volley onSuccess", response);
        clickListener.statusView.setText(response);
        // String.matches tests the whole reply against the pattern, so a reply that merely
        // contains SUBSCRIBED, or has extra whitespace, goes to the last branch instead.
        if (response.matches("SUBSCRIBED")) {
            // Save that they subscribed
            NutritionUtils.saveBoolean(clickListener.settingsActivity, "zalvorio.settings", Context.MODE_PRIVATE, "UserEmailListOptIn", true);

            // Refresh the status view.
            clickListener.settingsActivity.refreshPalStatus();

        } else if (response.matches("INVALID EMAIL")) {
            // Keep the dialog open so the address can be corrected.
            clickListener.emailField.setError(clickListener.settingsActivity.getString(R.string.error_invalid));
            return;
        } else {
            // SaveEmailClickListener sets isBusy when the typed address differs from the stored
            // one. A changed address therefore gets the welcome email even when the opt-in flag is
            // already stored.
            if (clickListener.settingsActivity.isBusy || !SettingsActivity.settingsHelper.isUserEmailListOptIn(clickListener.settingsActivity.getApplicationContext())) {

                String userName   = SettingsActivity.settingsHelper.getUserFirstName(clickListener.settingsActivity.getApplicationContext());
                String userEmail  = SettingsActivity.settingsHelper.getUserEmail(clickListener.settingsActivity.getApplicationContext());

                Log.d("Email Name", userName);
                Log.d("Email Email", userEmail);

                // params holds key/value pairs for the template.
                final String[] params = new String[]{ "userFirstName",userName, "userEmail", userEmail };
                // The array alternates keys and values: userFirstName with the stored first name,
                // then userEmail with the stored address.
                final String templateData = clickListener.settingsActivity.emailManager.buildTemplateData(params);

                // Send the email:
                clickListener.settingsActivity.emailManager.sendTemplateEmail(
                        "Sender <info@sender.example>",
                        userEmail,
                        "newUserTemplate",
                        templateData,
                        "usersList",
                        false,
                        false,
                        0
                );

                // Save that they subscribed
                NutritionUtils.saveBoolean(clickListener.settingsActivity, "zalvorio.settings", Context.MODE_PRIVATE, "UserEmailListOptIn", true);
                // This is cleared after the send, so a later reply for the same address reaches
                // the confirm-still branch once the opt-in is stored.
                clickListener.settingsActivity.isBusy = false;

                // Refresh the status view.
                clickListener.settingsActivity.refreshPalStatus();

                // Show a toast.
                Toast toast = Toast.makeText(
                    clickListener.settingsActivity.getApplicationContext(),
                    clickListener.settingsActivity.getString(R.string.settingsEmailListConfrim),
                    Toast.LENGTH_LONG
                );
                toast.show();

            } else {
                Toast toast = Toast.makeText(
                    clickListener.settingsActivity.getApplicationContext(),
                    clickListener.settingsActivity.getString(R.string.settingsEmailListConfrimStill),
                    Toast.LENGTH_LONG
                );
                toast.show();

                // Refresh the status view.
                clickListener.settingsActivity.refreshPalStatus();
            }

        }

        // Every branch reaches this line except INVALID EMAIL, which returns before it.
        clickListener.dialog.dismiss();
    }
}

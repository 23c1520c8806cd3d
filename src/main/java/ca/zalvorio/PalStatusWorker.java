/*
 * Background job that asks the remote mailing list "palsList" for the subscription status of each
 * stored pal's email. It maps each reply to one of the app's status labels and writes it back to
 * the pal table by email.
 */
package ca.zalvorio;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ui.SendyHttpClient;

public class PalStatusWorker extends Worker {

    public PalDataSource palDataSource;

    public PalStatusWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        palDataSource = new PalDataSource(getApplicationContext());
        palDataSource.open();

        // Final locals with literal values are compile-time constants, which is what lets them
        // serve as switch case labels.
        final String complainedStatus = "Complained";
        final String softBouncedStatus = "Soft bounced";
        final String nonExistingPalStatus = "Email does not exist in list";

        //Get all added pals by ascending pal name...
        Cursor cursor = palDataSource.addedPalCursor();
        SendyHttpClient sendyHttpClient = new SendyHttpClient(getApplicationContext());

        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String palEmail = cursor.getString(cursor.getColumnIndex("pal_email"));
                    // Makes one blocking request per pal, one after another, on the worker's
                    // background thread.
                    String palStatus = sendyHttpClient.fetchSubscriptionStatus(palEmail, "palsList");

                    // Example: "Soft bounced" becomes "INVALID EMAIL", "Email does not exist in
                    // list" goes back to "PENDING APPROVAL", and any unlisted reply becomes
                    // "UNKNOWN".
                    switch (palStatus) {

                        case "Subscribed":
                            palStatus = "SUBSCRIBED";
                            break;

                        case "Unsubscribed":
                        case complainedStatus:
                            palStatus = "UNSUBSCRIBED";
                            break;

                        case "Bounced":
                        case softBouncedStatus:
                            palStatus = "INVALID EMAIL";
                            break;

                        case nonExistingPalStatus:
                            palStatus = "PENDING APPROVAL";
                            break;

                        default:
                            palStatus = "UNKNOWN";
                            break;
                    }
                    //Update email address status according to latest update from sendy!
                    palDataSource.updatePalStatus(palEmail, palStatus);

                }
            }finally {
                cursor.close();
            }
        }

        // Success is returned whatever the individual lookups gave, so the work is not retried.
        return ListenableWorker.Result.success();
    }
}

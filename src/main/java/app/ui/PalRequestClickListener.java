/*
 * Builds an invitation email to a pal when tapped and hands it to an email app. The email holds a
 * confirmation link that carries the pal's name and email. If no app can take the message, an
 * error toast is shown instead.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ca.zalvorio.PalModel;
import ca.zalvorio.R;

public class PalRequestClickListener implements View.OnClickListener {

    public final PalAdapter adapter;
    public final PalModel pal;

    public PalRequestClickListener(PalAdapter adapter, PalModel pal) {
        this.adapter = adapter;
        this.pal = pal;
    }


    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.context, "Send an email.", Toast.LENGTH_LONG).show();
        String emailAddress = pal.getEmail();
        // Uri.encode escapes the name and email, so spaces or "&" in them cannot break the query
        // string.
        String emailLink = "https://tracker.example/accept-pal-request.php?name=" + Uri.encode(pal.getName())+"&email="+Uri.encode(pal.getEmail());
        String emailBody = "Hey " + pal.getName() + ", I want you to be my Scalemate pal - this means you will be emailed a report on how my weight changes from using the Scalemate app.\n\nAll you need to do is confirm your email address by clicking the link below.\n\n"+emailLink+"\n\nThis will really help me stay motivated, thanks!";

        Log.d("Email Link:",emailLink);

        // ACTION_SENDTO with a mailto address targets email apps; the recipient comes from the
        // URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setType("text/html");
        intent.setData(Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Be a pal.");
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            // startActivity throws ActivityNotFoundException when no app handles mailto, which is
            // caught below.
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.settingsFeedbackError), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Background WorkManager job that sends one plain-text email through Amazon SES. The sender,
 * recipient, subject and body strings come from its input data, and the credentials come from a
 * Cognito identity pool. The job succeeds once sendEmail returns, and any exception becomes a
 * logged failure result.
 */
package ca.zalvorio;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.simpleemail.model.Body;
import com.amazonaws.services.simpleemail.model.Content;
import com.amazonaws.services.simpleemail.model.Destination;
import com.amazonaws.services.simpleemail.model.Message;
import com.amazonaws.services.simpleemail.model.SendEmailRequest;

public class EmailWorker extends Worker {
    public EmailWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {

        try {
            String source = getInputData().getString("FROM_EMAIL");
            String emailAddress = getInputData().getString("TO_EMAIL");
            String subject = getInputData().getString("EMAIL_SUBJECT");
            String body = getInputData().getString("EMAIL_BODY");


            Destination emailDestination = new Destination();
            emailDestination.withToAddresses(emailAddress);

            CognitoCachingCredentialsProvider credentialsSES = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),    /* get the context for the application */
                    "IDENTITY_POOL_ID",    /* Identity Pool ID */
                    Regions.US_WEST_2           /* Region for the identity pool */
            );

            AmazonSimpleEmailServiceClient sesClient = new AmazonSimpleEmailServiceClient(credentialsSES);
            sesClient.setRegion(Region.getRegion(Regions.US_WEST_2));

            Content subjectContent = new Content(subject);
            Content textContent = new Content(body);
            // The Body holds only a text part, so no HTML version is sent.
            Body mailBody = new Body(textContent);
            Message message = new Message(subjectContent, mailBody);

            SendEmailRequest request = new SendEmailRequest(source, emailDestination, message);
            sesClient.sendEmail(request);

            return Worker.Result.success();

        } catch (Exception throwable) {

            Log.d("EmailWorker", String.valueOf(throwable));
            // A failure result is not retried by WorkManager, so the email is dropped after any
            // error.
            return Result.failure();
        }

    }
}

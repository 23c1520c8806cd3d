/*
 * Background WorkManager job that sends one templated email through Amazon SES, using the sender,
 * recipient, template name, template data and list type from its input data. Two optional boolean
 * flags can make the send depend on the recipient's status for that list type, as reported by
 * SendyHttpClient. The job fails, without sending, when the status does not match the one
 * required. Any exception while reading, checking or sending is logged and also becomes a failure
 * result.
 */
package ca.zalvorio;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ui.SendyHttpClient;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.simpleemail.model.Destination;
import com.amazonaws.services.simpleemail.model.SendTemplatedEmailRequest;

public class EmailTemplateWorker extends Worker {
    public EmailTemplateWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {

        try {
            String source = getInputData().getString("FROM_TEMPLATE_EMAIL");
            String emailAddress = getInputData().getString("TO_TEMPLATE_EMAIL");
            String templateName = getInputData().getString("TEMPLATE_NAME");
            String templateData = getInputData().getString("TEMPLATE_DATA");
            String listType = getInputData().getString("LIST_TYPE");

            //Initialize boolean variables to false
            boolean subscribedOnly = false;
            boolean notInListOnly = false;

            //Only take the flags when they are booleans
            Object subscribedOnlyValue = getInputData().getKeyValueMap().get("SUBSCRIBED_ONLY");
            // If the key is missing, or holds another type such as the string "true", the flag
            // stays false.
            if (subscribedOnlyValue instanceof Boolean) {
                subscribedOnly = (boolean) subscribedOnlyValue;
            }

            Object notInListOnlyValue = getInputData().getKeyValueMap().get("NOT_IN_LIST_ONLY");
            if (notInListOnlyValue instanceof Boolean) {
                notInListOnly = (boolean) notInListOnlyValue;
            }

            Destination emailDestination = new Destination();
            emailDestination.withToAddresses(emailAddress);

            // Credentials come from the Cognito identity pool in US_WEST_2, and the SES client
            // below is set to the same region.
            CognitoCachingCredentialsProvider credentialsSES = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),    /* get the context for the application */
                    "IDENTITY_POOL_ID",    /* Identity Pool ID */
                    Regions.US_WEST_2           /* Region for the identity pool */
            );

            AmazonSimpleEmailServiceClient sesClient = new AmazonSimpleEmailServiceClient(credentialsSES);
            sesClient.setRegion(Region.getRegion(Regions.US_WEST_2));

            SendTemplatedEmailRequest request = new SendTemplatedEmailRequest();

            request.setSource(source);
            request.setTemplate(templateName);
            request.setDestination(emailDestination);
            request.setTemplateData(templateData);
            //Check whether user is subscribed to app; then send email
            if (subscribedOnly) {
                // subscribedOnly is tested first, so when both flags are true only the subscribed
                // check runs.
                SendyHttpClient sendyClient = new SendyHttpClient(getApplicationContext());
                // String.matches needs the whole response to equal "Subscribed", so "Unsubscribed"
                // or "Subscribed " with a trailing space does not send. A null status throws, and
                // the catch below turns that into a failure.
                String userStatus = sendyClient.fetchSubscriptionStatus(emailAddress, listType);
                // Matches the response "Subscribed"
                if (userStatus.matches("Subscribed")) {
                    //Send the email
                    sesClient.sendTemplatedEmail(request);
                } else {
                    // Result.failure ends this work without a retry, so a status that doesn't
                    // match means this email is never sent.
                    return Result.failure();
                }
            //Check whether user is NOT subscribed to app/ NOT present in list; then send email
            } else if (notInListOnly) {
                SendyHttpClient sendyClient = new SendyHttpClient(getApplicationContext());
                // Here only the exact response "Email does not exist in list" allows the send, so
                // only addresses that are absent from the list get the email.
                String userStatus = sendyClient.fetchSubscriptionStatus(emailAddress, listType);
                // Matches the response "Email does not exist in list"
                if (userStatus.matches("Email does not exist in list")) {
                    //Send the email
                    sesClient.sendTemplatedEmail(request);
                } else {
                    return Result.failure();
                }
            //When no subscription/prior subscription checks are needed.
            } else {
                // With neither flag set, the email is sent without any subscription lookup.
                sesClient.sendTemplatedEmail(request);
            }
            return Worker.Result.success();

        } catch (Exception throwable) {

            // Only the exception's toString is logged, at debug level, with no stack trace.
            Log.d("EmailTemplateWorker", String.valueOf(throwable));
            return Result.failure();
        }

    }
}

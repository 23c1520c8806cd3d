// Stand-in for AWS SES's AmazonSimpleEmailServiceClient: sends by writing each mail as one JSON file
// into a local outbox, the folder named by the system property "ses.outbox" (default: java.io.tmpdir/ses-outbox).
// Not the real library.
package com.amazonaws.services.simpleemail;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.simpleemail.model.Destination;
import com.amazonaws.services.simpleemail.model.SendEmailRequest;
import com.amazonaws.services.simpleemail.model.SendEmailResult;
import com.amazonaws.services.simpleemail.model.SendTemplatedEmailRequest;
import com.amazonaws.services.simpleemail.model.SendTemplatedEmailResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class AmazonSimpleEmailServiceClient {

    /**
     * The credentials provider is ignored, while the real client signs every request with the
     * credentials it supplies.
     */
    public AmazonSimpleEmailServiceClient(AWSCredentialsProvider credentialsProvider) {
    }

    /**
     * The region is ignored, while the real client sends its requests to that region's endpoint.
     */
    public void setRegion(Region region) {
    }

    public SendEmailResult sendEmail(SendEmailRequest request) {
        JSONObject mail = newMail(request.getSource(), request.getDestination());
        try {
            mail.put("subject", request.getMessage().getSubject().getData());
            mail.put("text", request.getMessage().getBody().getText().getData());
        } catch (JSONException e) {
            throw new AmazonClientException("Unable to build the mail", e);
        }
        write(mail);
        // The result carries no message id, unlike SES, which returns one; here the id only names
        // the outbox file.
        return new SendEmailResult();
    }

    public SendTemplatedEmailResult sendTemplatedEmail(SendTemplatedEmailRequest request) {
        if (request.getTemplate() == null || request.getTemplateData() == null) {
            throw new AmazonClientException("Template and TemplateData are required");
        }
        JSONObject mail = newMail(request.getSource(), request.getDestination());
        try {
            mail.put("template", request.getTemplate());
            mail.put("templateData", request.getTemplateData());
        } catch (JSONException e) {
            throw new AmazonClientException("Unable to build the mail", e);
        }
        write(mail);
        return new SendTemplatedEmailResult();
    }

    // Like SES, a mail needs a sender and at least one recipient.
    private JSONObject newMail(String source, Destination destination) {
        if (source == null || destination == null || destination.getToAddresses().isEmpty()
                || destination.getToAddresses().contains(null)) {
            throw new AmazonClientException("Source and at least one ToAddress are required");
        }
        JSONObject mail = new JSONObject();
        try {
            mail.put("source", source);
            mail.put("to", new JSONArray(destination.getToAddresses()));
        } catch (JSONException e) {
            throw new AmazonClientException("Unable to build the mail", e);
        }
        return mail;
    }

    // Writes the mail into the outbox, named by a new message id.
    private void write(JSONObject mail) {
        File outbox = new File(System.getProperty("ses.outbox",
                new File(System.getProperty("java.io.tmpdir"), "ses-outbox").getPath()));
        String messageId = System.currentTimeMillis() + "-" + UUID.randomUUID();
        try {
            if (!outbox.isDirectory() && !outbox.mkdirs()) {
                throw new IOException("Cannot create the outbox " + outbox);
            }
            OutputStream out = new FileOutputStream(new File(outbox, messageId + ".json"));
            try {
                out.write(mail.toString().getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new AmazonClientException("Unable to send the mail", e);
        }
    }
}

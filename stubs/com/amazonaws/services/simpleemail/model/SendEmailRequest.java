// Stand-in for AWS SES's SendEmailRequest. Not the real library.
package com.amazonaws.services.simpleemail.model;

/**
 * Lacks the real request's reply-to, return path and tags.
 */
public class SendEmailRequest {

    private String source;
    private Destination destination;
    private Message message;

    public SendEmailRequest(String source, Destination destination, Message message) {
        this.source = source;
        this.destination = destination;
        this.message = message;
    }

    public String getSource() {
        return source;
    }

    public Destination getDestination() {
        return destination;
    }

    public Message getMessage() {
        return message;
    }
}

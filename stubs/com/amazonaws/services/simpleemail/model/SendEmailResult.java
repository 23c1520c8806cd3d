// Stand-in for AWS SES's SendEmailResult. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class SendEmailResult {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public SendEmailResult withMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }
}

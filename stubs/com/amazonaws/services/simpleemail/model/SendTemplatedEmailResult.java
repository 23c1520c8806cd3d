// Stand-in for AWS SES's SendTemplatedEmailResult. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class SendTemplatedEmailResult {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public SendTemplatedEmailResult withMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }
}

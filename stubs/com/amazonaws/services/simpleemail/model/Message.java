// Stand-in for AWS SES's Message. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class Message {

    private Content subject;
    private Body body;

    public Message(Content subject, Body body) {
        this.subject = subject;
        this.body = body;
    }

    public Content getSubject() {
        return subject;
    }

    public Body getBody() {
        return body;
    }
}

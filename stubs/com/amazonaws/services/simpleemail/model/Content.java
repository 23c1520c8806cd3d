// Stand-in for AWS SES's Content. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class Content {

    private String data;

    public Content(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

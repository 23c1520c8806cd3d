// Stand-in for AWS SES's Body (the text part). Not the real library.
package com.amazonaws.services.simpleemail.model;

public class Body {

    private Content text;

    public Body(Content text) {
        this.text = text;
    }

    public Content getText() {
        return text;
    }
}

// Stand-in for AWS SES's Destination (the To addresses). Not the real library.
package com.amazonaws.services.simpleemail.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Destination {

    private List<String> toAddresses = new ArrayList<>();

    public List<String> getToAddresses() {
        return toAddresses;
    }

    public Destination withToAddresses(String... toAddresses) {
        this.toAddresses.addAll(Arrays.asList(toAddresses));
        return this;
    }
}

// Stand-in for RevenueCat's Package: an identifier and its price as a plain string. Not the real library.
package com.revenuecat.purchases;

public class Package {

    private final String identifier;
    private final String price;

    public Package(String identifier, String price) {
        this.identifier = identifier;
        this.price = price;
    }

    public String getIdentifier() {
        return identifier;
    }

    // The real Package gives the price through its store product; here it is a plain string.
    public String getPrice() {
        return price;
    }
}

// Stand-in for the AWS SDK's Region (the SES stand-in's outbox is the same in every region).
// Not the real library.
package com.amazonaws.regions;

public class Region {

    private Region() {
    }

    public static Region getRegion(Regions region) {
        return new Region();
    }
}

// Stand-in for the AWS SDK's Regions (the region the app names). Not the real library.
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2
}

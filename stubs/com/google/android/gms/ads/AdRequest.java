// Stand-in for AdMob's AdRequest (play-services-ads 19 and older, which still had setGender and
// setBirthday). Not the real library.
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignored here, unlike the real builder, which keeps it in the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads: a request carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Test devices matter only to a server that serves ads; none is asked here. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

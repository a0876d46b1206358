// Stand-in for the Google UMP consent SDK, com.google.android.ump.ConsentRequestParameters (empty).
package com.google.android.ump;

public class ConsentRequestParameters {
    ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

// Stand-in for the Twitter Kit (com.twitter.sdk.android.Twitter): the kit object handed to
// Fabric.with; no Twitter service is reached.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}

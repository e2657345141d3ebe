// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk): only what the app calls.
// No Facebook service is reached; the share classes hand off to the phone's own share sheet.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

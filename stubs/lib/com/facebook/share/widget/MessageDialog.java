// Stand-in for the Facebook Android SDK's com.facebook.share.widget.MessageDialog, which hands
// the content to the Messenger app. Messenger is not part of this phone, so, like the SDK's
// dialog when Messenger is missing, it shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {

    private MessageDialog() {
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
    }
}

// Stand-in for the Pinterest Android PDK (com.pinterest.android.pdk.PDKClient). No Pinterest
// service is rebuilt here: sign-in and every API call answer through the callback with a
// failure, as the real client does when the service cannot be reached.
package com.pinterest.android.pdk;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PDKClient {

    private static final String NO_SERVICE = "Pinterest service not available";

    private static PDKClient instance;

    private final String appId;

    private PDKClient(String appId) {
        this.appId = appId;
    }

    public static synchronized PDKClient configureInstance(Context context, String appId) {
        instance = new PDKClient(appId);
        return instance;
    }

    /** The real client re-validates a stored token here; this one never stores one. */
    public void onConnect(Context context) {
    }

    /** No OAuth activity is ever started, so no response is ever for this client. */
    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }

    public void login(Context context, List<String> permissions, PDKCallback callback) {
        fail(callback);
    }

    public void getMyBoards(String fields, PDKCallback callback) {
        fail(callback);
    }

    public void createBoard(String name, String desc, PDKCallback callback) {
        fail(callback);
    }

    public void createPin(String note, String boardId, String imageUrl, String link,
                          PDKCallback callback) {
        fail(callback);
    }

    private void fail(PDKCallback callback) {
        if (callback != null) {
            callback.onFailure(new PDKException(NO_SERVICE + " (app " + appId + ")"));
        }
    }
}

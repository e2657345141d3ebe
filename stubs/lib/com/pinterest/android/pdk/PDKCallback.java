// Stand-in for the Pinterest Android PDK's com.pinterest.android.pdk.PDKCallback: the app
// overrides these and calls super, so each one does nothing here.
package com.pinterest.android.pdk;

import org.json.JSONObject;

public class PDKCallback {

    public void onSuccess(PDKResponse response) {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(PDKException exception) {
    }
}

// Stand-in for the Pinterest Android PDK's com.pinterest.android.pdk.PDKException: the failure a
// callback receives.
package com.pinterest.android.pdk;

public class PDKException extends Exception {

    public PDKException(String message) {
        super(message);
    }
}

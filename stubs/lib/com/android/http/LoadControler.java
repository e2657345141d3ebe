// Stand-in for the Volley-based request manager's com.android.http.LoadControler (no Maven
// registry serves that library in the shape the app calls): the handle of one request.
package com.android.http;

import java.net.HttpURLConnection;

/** Handle of one request sent by RequestManager; cancel() drops it and its callbacks. */
public class LoadControler {
    private volatile boolean mCanceled;
    private volatile HttpURLConnection mConnection;

    /** Stops the request: its connection is closed and no callback follows. */
    public void cancel() {
        mCanceled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    void setConnection(HttpURLConnection connection) {
        mConnection = connection;
    }
}

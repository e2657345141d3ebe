// Stand-in for the Volley-based request manager's com.android.http.RequestManager (no Maven
// registry serves that library in the shape the app calls): GET and form POST over
// java.net.HttpURLConnection, so the JVM's proxy settings apply.
package com.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on background threads. onRequest is called at once on the caller's thread; the
 * reply (2xx: onSuccess with the body text, the headers and the url; otherwise or on an I/O
 * failure: onError with a message) is delivered on the main thread unless the request was
 * cancelled.
 */
public class RequestManager {
    /**
     * Runs each GET or form POST on one of four daemon threads through HttpURLConnection. send
     * calls onRequest on the caller's thread, gives the connection to the LoadControler so
     * cancel() can disconnect it, and posts onSuccess (2xx, a header's several values joined with
     * ", ") or onError (other codes with any error body, or the exception text) to the main-thread
     * Handler that init binds, or to the main looper if init was never called. Each posted
     * callback checks the controler again, so a cancel before delivery drops the reply; a body
     * whose type names no charset is decoded as UTF-8.
     */
    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RequestManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Handler mMainHandler;

    public interface RequestListener {
        void onRequest(int actionId);

        void onSuccess(String response, Map<String, String> headers, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Binds reply delivery to the context's main thread. */
    public synchronized void init(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public LoadControler get(String url, RequestListener listener, int actionId) {
        return send(url, null, listener, actionId);
    }

    public LoadControler post(String url, RequestMap params, RequestListener listener, int actionId) {
        return send(url, params == null ? new RequestMap() : params, listener, actionId);
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    private LoadControler send(final String url, final RequestMap params, final RequestListener listener,
                               final int actionId) {
        final LoadControler controler = new LoadControler();
        final Handler handler = mainHandler();
        listener.onRequest(actionId);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String error;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    controler.setConnection(connection);
                    if (controler.isCanceled()) {
                        return;
                    }
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    if (params != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", params.getContentType());
                        OutputStream out = connection.getOutputStream();
                        try {
                            params.writeTo(out);
                        } finally {
                            out.close();
                        }
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    final String body = read(in, charset(connection.getContentType()));
                    if (code >= 200 && code < 300) {
                        final Map<String, String> headers = new HashMap<String, String>();
                        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                                headers.put(e.getKey(), String.join(", ", e.getValue()));
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!controler.isCanceled()) {
                                    listener.onSuccess(body, headers, url, actionId);
                                }
                            }
                        });
                        return;
                    }
                    error = "HTTP " + code + " " + connection.getResponseMessage()
                            + (body.isEmpty() ? "" : ": " + body);
                } catch (IOException | RuntimeException e) {
                    error = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!controler.isCanceled()) {
                            listener.onError(message, url, actionId);
                        }
                    }
                });
            }
        });
        return controler;
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}

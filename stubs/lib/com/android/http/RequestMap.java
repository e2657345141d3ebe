// Stand-in for the Volley-based request manager's com.android.http.RequestMap (no Maven registry
// serves that library in the shape the app calls): the form fields of a POST.
package com.android.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST, in the order they were put. Without files the body is
 * application/x-www-form-urlencoded; with a file it is multipart/form-data, the file part named
 * by its key and carrying the file's name. Null values are skipped.
 */
public class RequestMap {
    private static final String CHARSET = "UTF-8";
    private final Map<String, String> mStrings = new LinkedHashMap<String, String>();
    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();
    private final String mBoundary = "----RequestMap" + Long.toHexString(System.nanoTime());

    public void put(String key, String value) {
        if (key != null && value != null) {
            mStrings.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            mFiles.put(key, file);
        }
    }

    String getContentType() {
        return mFiles.isEmpty() ? "application/x-www-form-urlencoded; charset=" + CHARSET
                : "multipart/form-data; boundary=" + mBoundary;
    }

    void writeTo(OutputStream out) throws IOException {
        if (mFiles.isEmpty()) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : mStrings.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(e.getValue(), CHARSET));
            }
            out.write(body.toString().getBytes(CHARSET));
            return;
        }
        for (Map.Entry<String, String> e : mStrings.entrySet()) {
            writeText(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" + e.getValue() + "\r\n");
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> e : mFiles.entrySet()) {
            writeText(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(e.getValue());
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            writeText(out, "\r\n");
        }
        writeText(out, "--" + mBoundary + "--\r\n");
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }
}

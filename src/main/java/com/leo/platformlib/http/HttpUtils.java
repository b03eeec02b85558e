/*
 * Sends one blocking HTTP request with an optional body, then reports either the full body of a
 * 200 answer or an error string through the callback. The callback always runs once, on the
 * calling thread, after the connection has closed.
 */
package com.leo.platformlib.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * 15000 ms, that is 15 s, used for both connecting and reading.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    public interface HttpCallback {
        void onSuccess(byte[] data);

        void onError(String error);
    }

    /**
     * Sends one request on the calling thread and answers there. A timeout of 0 (ms) takes the
     * default; a body, if any, goes with its content type; any answer but 200 is an error.
     */
    public static void request(String method, String url, int timeout, String contentType, byte[] body,
                               HttpCallback callback) {
        byte[] data = null;
        String error;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Zero or a negative timeout falls back to the default.
            conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Set before the status check, so any non-200 answer reports "http " plus its code,
            // for example "http 404".
            error = "http " + code;
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                // A 200 with an empty body still counts as success, with a zero-length array.
                data = bytes.toByteArray();
            }
        } catch (Exception e) {
            // Covers a bad url, a refused connection, a timeout and a write failure, with the
            // exception's text as the message.
            error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs outside the try, so an exception thrown by the callback reaches the caller instead
        // of turning into onError.
        if (data != null) {
            callback.onSuccess(data);
        } else {
            callback.onError(error);
        }
    }
}

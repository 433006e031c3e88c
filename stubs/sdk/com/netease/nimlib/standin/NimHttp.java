// Stand-in for the NetEase NIM SDK (com.netease.nimlib): its link to the NIM server. Not part of NIM's API:
// it calls the stand-in server's /nim routes at the `api.host` system property (shapes: NimCore and Room),
// runs background work on daemon threads and hands results to the main looper.
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class NimHttp {
    /** NIM's code for "network broken": no api.host, or the server could not be reached. */
    public static final int NET_BROKEN = 415;
    /** NIM's code for a call made while not signed in. */
    public static final int NOT_LOGGED_IN = 1000;

    private NimHttp() {
    }

    /** The api.host base without a trailing slash, or null when unset. */
    public static String host() {
        String host = System.getProperty("api.host");
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        host = host.trim();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static JSONObject get(String path) throws IOException {
        return call("GET", path, null);
    }

    public static JSONObject post(String path, JSONObject body) throws IOException {
        return call("POST", path, body);
    }

    /** The route answers HTTP 200 with a JSON object carrying an int "code" (200 = ok). */
    private static JSONObject call(String method, String path, JSONObject body) throws IOException {
        String host = host();
        if (host == null) {
            throw new IOException("api.host is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            if (body != null) {
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new StatusException(method + " " + path + ": HTTP " + status, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(method + " " + path + ": not JSON", e);
        } finally {
            connection.disconnect();
        }
    }

    /** An HTTP status other than 200. */
    public static final class StatusException extends IOException {
        public final int status;

        StatusException(String message, int status) {
            super(message);
            this.status = status;
        }
    }

    /** A JSON body from key/value pairs. */
    public static JSONObject body(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** A URL path segment or query value. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void inBackground(Runnable runnable) {
        Thread thread = new Thread(runnable, "nim-standin");
        thread.setDaemon(true);
        thread.start();
    }
}

/*
 * Builds an SRequest, appends its path to the server URL from SDataCenter, and runs one
 * HttpURLConnection exchange either inline or on a new thread. send encodes the params and writes
 * them as the query or the body. On HTTP 200 it reads the whole body; otherwise it reads the
 * status message, and any exception becomes status -1. Only 200 reaches onSuccess, and every other
 * outcome goes to onFailure.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the game server at server_url. GET sends the params in the query string, POST as a
 * form body.
 */
public class SHttpUtils {
    /**
     * When async, the request runs on its own thread and the listener is called on the main
     * looper; otherwise both happen on the caller's thread.
     */
    public static SRequest requestWithPath(Context context, int method, String path, Map<String, String> params,
                                           final SRequestListenner listener, final boolean async) {
        // In async mode the exchange may still be running when the caller gets this SRequest back,
        // which only records what was sent.
        final SRequest request = new SRequest();
        request.path = path;
        request.method = method;
        request.params = params;
        // The path is appended as is, with no '/' added between the two parts.
        final String url = SDataCenter.getInstance().getServerUrl(context) + path;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                send(url, request, listener, async);
            }
        };
        if (async) {
            new Thread(task).start();
        } else {
            task.run();
        }
        return request;
    }

    private static void send(String url, SRequest request, final SRequestListenner listener, boolean async) {
        int code = -1;
        String result;
        try {
            String query = encode(request.params);
            // Any method other than 2 is sent as a GET.
            boolean post = request.method == 2;
            SLog.d("request " + (post ? "POST " : "GET ") + url);
            // For a GET with an empty query the URL is used unchanged, so no bare '?' is added.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            code = conn.getResponseCode();
            // Only 200 counts as success; other 2xx codes, such as 201, are reported as failures
            // with the status message.
            if (code == HttpURLConnection.HTTP_OK) {
                result = SUtils.readString(conn.getInputStream());
            } else {
                result = conn.getResponseMessage();
            }
            conn.disconnect();
        } catch (Exception e) {
            // Resetting to -1 also covers failures after the code was read, e.g. an error while
            // reading a 200 body.
            code = -1;
            result = e.toString();
        }
        SLog.d("response " + code + " " + url);
        final int status = code;
        final String answer = result;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (status == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(answer);
                } else {
                    listener.onFailure(status, answer);
                }
            }
        };
        // In async mode the listener is posted to the main looper, so it runs on the UI thread and
        // not on the worker thread.
        if (async) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and null values are sent empty, e.g.
                // key a with value "1 2" gives "a=1+2"; the pair order follows the map's iteration
                // order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}

/*
 * Sends account server requests. get starts a new thread per call, which form-encodes the params,
 * POSTs them to the url, reads the body and parses the JSON into a DALHttpEntity. One callback is
 * then posted to the main looper: onFailed for any exception from encoding, connecting, an error
 * status or bad JSON, otherwise onCompleted with the parsed entity, even when the server code is
 * not 0. The class holds no state, so a new instance per call works.
 */
package com.jalmezo.platform.request;

import android.os.Handler;
import android.os.Looper;

import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号服务器请求: 后台线程 POST (参数在表单里, 不在网址里), 回答解析为 DALHttpEntity, 在主线程回调
 */
public class DALLoginParser {

    public void get(final String url, final Map<String, String> params, final DALRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exactly one of these two ends up non-null, and that choice decides which
                // callback runs below.
                DALHttpEntity entity = null;
                DALError error = null;
                try {
                    entity = parse(url, request(url, params));
                } catch (Exception e) {
                    DALLog.e(url + " failed: " + e);
                    error = new DALError(e.toString());
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final DALHttpEntity result = entity;
                final DALError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onFailed(failure);
                        } else {
                            listener.onCompleted(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String request(String url, Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Example: {username=a b, password=x&y} gives "username=a+b&password=x%26y", with
            // pairs in the map's iteration order.
            query.append(query.length() == 0 ? "" : "&");
            // A null key or value makes URLEncoder throw, and that exception reaches onFailed.
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an error status, so only a successful response body is
            // parsed; disconnect in finally runs either way.
            return DALUtils.readString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private DALHttpEntity parse(String url, String content) throws Exception {
        JSONObject json = new JSONObject(content);
        DALHttpEntity entity = new DALHttpEntity();
        // A missing code counts as -1, so only an explicit 0 marks success.
        int code = DALJSONHelper.getInt(json, "code", -1);
        entity.isCompleted = code == 0;
        entity.message = DALJSONHelper.getString(json, "msg");
        DALLog.d(url + " code=" + code + " msg=" + entity.message);
        // If data is missing or not an object, both entity.data and entity.object stay null.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            entity.data = data.toString();
            // Any answer whose data has user_id becomes a DALUser, whatever the endpoint; callers
            // cast object only when isCompleted is true.
            if (data.has("user_id")) {
                DALUser user = new DALUser();
                user.userId = DALJSONHelper.getString(data, "user_id");
                user.userName = DALJSONHelper.getString(data, "user_name");
                user.token = DALJSONHelper.getString(data, "token");
                user.time = DALJSONHelper.getString(data, "time");
                user.ltoken = DALJSONHelper.getString(data, "ltoken");
                user.ltime = DALJSONHelper.getString(data, "ltime");
                user.mobile = DALJSONHelper.getString(data, "mobile");
                entity.object = user;
            }
        }
        return entity;
    }
}

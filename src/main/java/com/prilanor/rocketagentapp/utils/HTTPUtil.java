package com.prilanor.rocketagentapp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.models.Error;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls to the server. Each call is a POST whose body is the JSONObject, or the
 * list of name-value pairs as a form, that the caller hands in; without one the body is empty.
 * When the system property rocket.server is set (for example http://127.0.0.1:41234), it takes
 * the place of the scheme and host of every URL.
 */
public class HTTPUtil {

    private static final Gson gson = new Gson();

    /**
     * Returns the reply's text, a refusal's included, or "" when the server can't be reached.
     */
    public static String postUrl(String url, Object requestObject) {
        try {
            return post(url, requestObject)[1];
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Returns the reply as the token's type, or an Error: the server's message when it refuses,
     * Constants.MSG_UNKNOWN_ERROR when it can't be reached or its reply can't be read.
     */
    public static Object fetchAndSerializeToList(String url, Object requestObject, TypeToken token) {
        try {
            String[] reply = post(url, requestObject);
            int code = Integer.parseInt(reply[0]);
            if (code / 100 != 2) {
                return new Error(code, new JSONObject(reply[1]).optString("message", Constants.MSG_UNKNOWN_ERROR));
            }
            return gson.fromJson(reply[1], token.getType());
        } catch (Exception e) {
            return new Error(Constants.CODE_UNKNOWN_ERROR, Constants.MSG_UNKNOWN_ERROR);
        }
    }

    /**
     * As fetchAndSerializeToList, for a request whose parameters all travel in the URL.
     */
    public static Object fetchAndSerialize(String url, TypeToken token) {
        return fetchAndSerializeToList(url, null, token);
    }

    /**
     * Returns the HTTP status and the reply's text.
     */
    private static String[] post(String url, Object requestObject) throws IOException {
        String server = System.getProperty("rocket.server");
        if (server != null && !server.isEmpty()) {
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
        }

        String body = "";
        String type = "application/x-www-form-urlencoded";
        if (requestObject instanceof JSONObject) {
            body = requestObject.toString();
            type = "application/json";
        } else if (requestObject instanceof List) {
            StringBuilder form = new StringBuilder();
            for (Object pair : (List) requestObject) {
                NameValuePair p = (NameValuePair) pair;
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            body = form.toString();
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int code = conn.getResponseCode();
            InputStream in = (code / 100 == 2) ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            return new String[]{String.valueOf(code), text.toString("UTF-8")};
        } finally {
            conn.disconnect();
        }
    }
}

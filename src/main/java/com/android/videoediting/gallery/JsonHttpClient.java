/*
 * Posts form parameters to a URL and parses the reply as a JSON object. The response stream,
 * response text and parsed result are static, so every instance and call shares them, and
 * concurrent calls overwrite one another. Only "POST" sends a request. Any other method skips
 * straight to reading and parsing whatever the static fields hold. A failed request, an unreadable
 * body or text that is not JSON yields null rather than an exception.
 */
package com.android.videoediting.gallery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
    public static JSONObject jsonResult;
    public static InputStream responseStream;
    public static String responseText = "";

    public JSONObject fetchJson(String url, String method, List params) {
        if ("POST".equals(method)) {
            // A request that fails leaves no response, not the previous one.
            responseStream = null;
            responseText = "";
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The params list is URL-encoded as the form body.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                responseStream = httpClient.execute(httpPost).getEntity().getContent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e4) {
            }
        }
        // If the request failed, responseStream is null and the reader construction throws. That
        // is swallowed, responseText stays "", and parsing "" gives a JSONException and so a null
        // result.
        try {
            // Read as UTF-8. Each line gets "\n" appended, so the text ends with a newline
            // even when the body did not.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line + "\n");
            }
            responseStream.close();
            responseText = sb.toString();
        } catch (Exception e5) {
        }
        try {
            // Any body that is not a JSON object, such as a top-level array, also ends in a null
            // result.
            jsonResult = new JSONObject(responseText);
        } catch (JSONException e6) {
            jsonResult = null;
        }
        return jsonResult;
    }
}

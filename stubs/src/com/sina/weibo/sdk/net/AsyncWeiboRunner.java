// Stand-in for the Weibo SDK's AsyncWeiboRunner (com.sina.weibo.sdk, not served): sends the request over HTTP off the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AsyncWeiboRunner {

    private static final String BOUNDARY = "----WeiboFormBoundary7MA4YWxkTrZu0gW";

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(url, params, httpMethod);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
                                    : new WeiboException(e.getMessage(), e));
                        }
                    });
                }
            }
        }, "AsyncWeiboRunner").start();
    }

    private static String request(String url, WeiboParameters params, String httpMethod) throws Exception {
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        HttpURLConnection connection;
        if (post) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, Object> entry : params.params.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\n");
                if (entry.getValue() instanceof Bitmap) {
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n");
                    ByteArrayOutputStream image = new ByteArrayOutputStream();
                    ((Bitmap) entry.getValue()).compress(Bitmap.CompressFormat.PNG, 100, image);
                    out.write(image.toByteArray());
                } else {
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();
        } else {
            StringBuilder query = new StringBuilder(url);
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, Object> entry : params.params.entrySet()) {
                if (entry.getValue() instanceof String) {
                    query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
            connection = (HttpURLConnection) new URL(query.toString()).openConnection();
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        String text = body.toString("UTF-8");
        if (code >= 400) {
            throw new WeiboException(text.isEmpty() ? "HTTP " + code : text);
        }
        return text;
    }
}

/*
 * Runs each GET on a cached thread pool and gathers the status, headers and body, then posts one
 * callback to the main thread through deliver. Transport errors and non-2xx statuses both reach
 * onFailure.
 */
package com.hikvision.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步HTTP请求：在后台执行，结果在主线程交给handler；2xx为成功
 */
public class HttpRequestClient {
	private static final HttpRequestClient instance = new HttpRequestClient();

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpRequestClient getInstance() {
		return instance;
	}

	public void get(final String url, final HttpResponseHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The status stays 0 if the connection fails before any response, which deliver
				// routes to onFailure.
				int status = 0;
				List<Header> headers = new ArrayList<>();
				String body = null;
				IOException error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					status = connection.getResponseCode();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						// HttpURLConnection lists the status line under a null key, so it is
						// skipped here.
						if (header.getKey() != null) {
							for (String value : header.getValue()) {
								headers.add(new BasicHeader(header.getKey(), value));
							}
						}
					}
					// Status 400 and above reads the error stream, which can be null and then
					// leaves the body null.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					body = in == null ? null : read(in);
					connection.disconnect();
				} catch (IOException e) {
					error = e;
				}
				// Delivered whether or not an exception occurred, so every request gets exactly
				// one callback.
				deliver(status, headers.toArray(new Header[headers.size()]), body, error, handler);
			}
		});
	}

	private void deliver(final int status, final Header[] headers, final String body, final IOException error, final HttpResponseHandler handler) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Dividing by 100 selects 200 to 299, so 204 succeeds while 302 fails.
				if (error == null && status / 100 == 2) {
					handler.onSuccess(status, headers, body);
				} else {
					handler.onFailure(status, headers, body, error);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4 KB chunks until read returns -1 at the end of the stream.
		for (int len; (len = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

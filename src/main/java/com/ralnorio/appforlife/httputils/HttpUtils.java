/*
 * Sends requests over HttpURLConnection and turns each reply into a string. PostToHttpClient
 * encodes the pairs as a form body and getHttpClient sends a GET; both hand the connection to
 * readBody, which picks the normal or error stream by status, reads it as UTF-8 and disconnects.
 * Exceptions are printed and turned into null, so callers get null only when no reply could be
 * read.
 */
package com.ralnorio.appforlife.httputils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP calls to the server: each returns the response body whatever the status, or null
 * when the request fails.
 */
public class HttpUtils {
	Context context;

	public HttpUtils(Context context) {
		this.context = context;
	}

	/**
	 * Sends the pairs as a UTF-8 url-encoded form; a pair with a null value is sent as its name
	 * alone.
	 */
	public String PostToHttpClient(String url, List<NameValuePair> nameValuePairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				if (form.length() > 0)
					form.append('&');
				// Spaces become plus signs, e.g. pairs (a, "1 2") and (b, null) give a=1+2&b.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				if (pair.getValue() != null)
					form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getHttpClient(String url, Context context) {
		try {
			// A plain GET, since a new connection uses it and nothing is written.
			return readBody((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static String readBody(HttpURLConnection connection) throws IOException {
		try {
			// Codes below 400 read the normal stream and 400 or above the error stream, so an
			// error page or a JSON error body still comes back as text.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getErrorStream can return null when the error has no body; the result is then an
			// empty string.
			if (in != null) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1)
					body.write(buffer, 0, read);
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			// In finally, so the connection is closed even when reading fails.
			connection.disconnect();
		}
	}
}

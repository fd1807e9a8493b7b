/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: each pair becomes one part
 * after a boundary line, the pair named "image" is streamed from the file path it holds, and a
 * closing boundary ends the body. The reply is read through HttpUtils.readBody, and any exception,
 * from a missing file to a network error, is printed and returns null.
 */
package com.ralnorio.appforlife.httputils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Uploads a picture with its form: the file named by the "image" pair goes as the part
 * fileKeyword, every other pair as a text part.
 */
public class HttpMultipartUtil {
	private static final String LINE_END = "\r\n";

	public String httpPostFileToServer(String url, Context context, List<NameValuePair> nameValuePairs, String fileKeyword) {
		// The timestamp makes the boundary differ on each call.
		String boundary = "----AppForLife" + System.currentTimeMillis();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			for (NameValuePair pair : nameValuePairs) {
				out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
				// Its value is a file path; the part is named fileKeyword, not "image", and
				// carries the file's own name as filename.
				if (pair.getName().equals("image")) {
					File file = new File(pair.getValue());
					out.write(("Content-Disposition: form-data; name=\"" + fileKeyword + "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					// The file is read in 4096-byte chunks rather than all at once.
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1)
						out.write(buffer, 0, read);
					in.close();
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
					// A null value still gives a part with its headers and an empty body.
					if (pair.getValue() != null)
						out.write(pair.getValue().getBytes("UTF-8"));
				}
				// Each part ends with CRLF before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary carries two trailing dashes, which ends the body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// readBody also disconnects the connection.
			return HttpUtils.readBody(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

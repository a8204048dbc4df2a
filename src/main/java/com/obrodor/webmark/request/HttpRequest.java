/*
 * Wraps a single HttpURLConnection opened in the constructor, so each instance serves one request.
 * Calls go prepare, then withData, then sendAndReadString, because the method and the body must be
 * set before the response is read.
 */
package com.obrodor.webmark.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * One HTTP request: prepare sets the method, withData sends the fields form-encoded, and
 * sendAndReadString returns the answer's body.
 */
public class HttpRequest {

	public enum Method {
		POST
	}

	private final HttpURLConnection connection;

	public HttpRequest(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	public HttpRequest prepare(Method method) throws IOException {
		connection.setRequestMethod(method.name());
		return this;
	}

	public HttpRequest withData(HashMap<String, String> fields) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// The separator goes only between pairs: {a=1, b=2} gives a=1&b=2, in the map's
			// iteration order.
			if (body.length() > 0) {
				body.append('&');
			}
			// Key and value are both encoded, so a space becomes + and & becomes %26 and cannot
			// split a pair.
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		// setDoOutput must be set before getOutputStream, because opening the output stream sends
		// the request headers.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return this;
	}

	public String sendAndReadString() throws IOException {
		// HttpURLConnection throws IOException here when the status is 400 or above, so an error
		// answer arrives as an exception, not as a body.
		InputStream in = connection.getInputStream();
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}
}

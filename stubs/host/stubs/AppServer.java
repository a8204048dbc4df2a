/*
 * Small working replacement for WebMark's servers (catalog.example, tutorials.example,
 * templates.example, assets.example, downloads.example), which can't be had: one HTTPS server on
 * 127.0.0.1:443 that answers the app's own URLs from the data in stubs/server. The JVM that runs
 * the app reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through
 * -Djavax.net.ssl.trustStore=stubs/keystore.p12 (see pom.xml).
 *   POST /list_template.php        the .webmark files of Template/, as name and cent
 *   POST /list_sponsor.php         sponsors.tsv: name, url, comment, cent
 *   POST /list_video_tutorial.php  tutorials.tsv: name, url, img
 *   GET  any other path            the file of that path under stubs/server, else 404
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

	private static final File DATA = new File("stubs/server");

	/**
	 * Starts the server unless one already listens on the port.
	 */
	public static void start() throws Exception {
		char[] password = "webmark".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/keystore.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException running) {
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new Handler());
		server.start();
	}

	static class Handler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				respond(exchange);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}

		private void respond(HttpExchange exchange) throws IOException, JSONException {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			if (exchange.getRequestMethod().equals("POST") && path.equals("/list_template.php")) {
				JSONArray data = new JSONArray();
				for (File template : new File(DATA, "Template").listFiles()) {
					if (template.getName().endsWith(".webmark")) {
						data.put(new JSONObject().put("name", template.getName().replace(".webmark", "")).put("cent", "0"));
					}
				}
				body = answer(data);
			} else if (exchange.getRequestMethod().equals("POST") && path.equals("/list_sponsor.php")) {
				body = answer(table("sponsors.tsv", "name", "url", "comment", "cent"));
			} else if (exchange.getRequestMethod().equals("POST") && path.equals("/list_video_tutorial.php")) {
				body = answer(table("tutorials.tsv", "name", "url", "img"));
			} else {
				File file = new File(DATA, path);
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}

		private static byte[] answer(JSONArray data) throws JSONException {
			return new JSONObject().put("status", "true").put("data", data).toString().getBytes(StandardCharsets.UTF_8);
		}

		/**
		 * One object a line of the tab-separated file, its columns under the given keys.
		 */
		private static JSONArray table(String name, String... keys) throws IOException, JSONException {
			JSONArray data = new JSONArray();
			for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
				String[] columns = line.split("\t");
				JSONObject row = new JSONObject();
				for (int i = 0; i < keys.length; i++) {
					row.put(keys[i], columns[i]);
				}
				data.put(row);
			}
			return data;
		}
	}
}

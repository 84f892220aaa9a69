/*
 * Stand-in for the app's server (it can't be had here): a small working replacement with one
 * in-memory store (Store) and real rules. It answers https://<host>/knowme/index.php/<controller>/<action>
 * and /knowme/html/*.html on 127.0.0.1:443 only, with the build's self-signed certificate: no plain HTTP.
 * The app's host names reach it through the hosts file given to the JVM (src/test/config/hosts).
 * Each area of the app has its routes in one class (AccountApi, RecommendApi, ...).
 */
package com.talberex.knowyou.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class KnowYouServer {

	/** One request: its form, query and multipart fields, and the files uploaded with it. */
	public static class Request {
		public final String path;
		public final String host;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String path, String host) {
			this.path = path;
			this.host = host;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	/** A reply: a body and its content type. */
	public static class Reply {
		final byte[] body;
		final String type;

		public Reply(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}

		public static Reply json(JSONObject o) {
			return new Reply(o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}

		public static Reply html(String text) {
			return new Reply(text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		}
	}

	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	public final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpsServer https;

	public KnowYouServer() {
		AccountApi.register(this);
		RecommendApi.register(this);
		ChatApi.register(this);
		DynamicApi.register(this);
		ProfileApi.register(this);
		SettingsApi.register(this);
		GoldApi.register(this);
	}

	/** path is what follows /knowme/, e.g. "index.php/public/login" or "html/userAgreement.html" */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public static KnowYouServer start() throws Exception {
		KnowYouServer s = new KnowYouServer();
		String keystore = System.getProperty("test.tls.keystore");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		// Robolectric makes Conscrypt the JVM's first provider; the server's TLS uses it too.
		SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		ctx.init(kmf.getKeyManagers(), null, null);
		s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		s.https.createContext("/", s::serve);
		s.https.start();
		return s;
	}

	public void stop() {
		if (https != null) {
			https.stop(0);
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String raw = ex.getRequestURI().getRawPath();
			String path = raw.startsWith("/knowme/") ? raw.substring("/knowme/".length()) : raw.substring(1);
			Request r = new Request(path, ex.getRequestHeaders().getFirst("Host"));
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, r);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
			Reply reply;
			Route route = routes.get(path);
			if (route != null) {
				reply = route.handle(r);
			} else if (store.images.containsKey(path)) {
				reply = new Reply(store.images.get(path), "image/png");
			} else {
				reply = null;
			}
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", reply.type);
				ex.sendResponseHeaders(200, reply.body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** {"status":200} */
	public static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 200).put("msg", "成功");
	}

	/** {"status":status,"msg":msg} */
	public static Reply error(int status, String msg) throws Exception {
		return Reply.json(new JSONObject().put("status", status).put("msg", msg));
	}
}

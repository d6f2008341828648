// Stand-in for the MKT server (MKTService/DemoV2, HTTPS on the code's host names): Deactivate answers from the state it
// holds for each device, UpdateStatus?status=R confirms a deactivation it accepted, UploadPromotionPage keeps the fields.
package com.teltario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teltario.livedemoservice.https.ServerAuth;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MktServer {
	public static final String PATH = "/MKTService/DemoV2/";

	/** One request received: method, path with query, the id header and the body. */
	public static class Request {
		public final String method, uri, id, body;

		Request(String method, String uri, String id, String body) {
			this.method = method;
			this.uri = uri;
			this.id = id;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + uri + " id=" + id;
		}
	}

	private final Map<String, String> devices = new HashMap<>(); // id -> Deactivate answer
	private final Set<String> accepted = new HashSet<>(), deactivated = new HashSet<>();
	private final Map<String, List<String>> promotions = new HashMap<>();
	private final List<Request> requests = new ArrayList<>();
	private HttpsServer server;

	/**
	 * Registers a device by its id (IMEI, else Wi-Fi MAC without colons) with what Deactivate answers for it:
	 * "0" may deactivate now, "3" before its deadline, any other error code (e.g. "4" already deactivated).
	 */
	public synchronized MktServer device(String id, String deactivateAnswer) {
		devices.put(id, deactivateAnswer);
		return this;
	}

	/** Serves HTTPS on 127.0.0.1:443. */
	public MktServer start() throws Exception {
		server = httpsServer(443);
		server.createContext(PATH, this::handle);
		server.start();
		return this;
	}

	/** An HTTPS server on 127.0.0.1:port with the stand-ins' key, System.getProperty("stub.keystore"). */
	static HttpsServer httpsServer(int port) throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			return server;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests received so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	/** The ";;data;;" fields of the last UploadPromotionPage of that device (begin, end, message, storage, price, unit), or null. */
	public synchronized List<String> promotion(String id) {
		return promotions.get(id);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] b = answer(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(PATH.length()),
				ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("id"),
				ex.getRequestHeaders().getFirst("auth"), body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
		ex.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** "0" or an error code: 2 wrong auth, 5 missing or bad parameters, 9 unknown device, 1 no accepted deactivation. */
	private synchronized String answer(String method, String op, String uri, String id, String auth, String body) {
		requests.add(new Request(method, uri, id, body));
		if (id == null || auth == null)
			return "5";
		if (!auth.equals(ServerAuth.getDigest(id)))
			return "2";
		if ("UploadPromotionPage".equals(op) && "POST".equals(method)) {
			List<String> fields = Arrays.asList(body.split(";;data;;", -1));
			if (fields.size() != 6)
				return "5";
			promotions.put(id, fields);
			return "0";
		}
		if (!"GET".equals(method))
			return "";
		if ("Deactivate".equals(op)) {
			String state = deactivated.contains(id) ? "4" : devices.getOrDefault(id, "9");
			if ("0".equals(state))
				accepted.add(id);
			return state;
		}
		if ("UpdateStatus".equals(op)) {
			if (!uri.endsWith("?status=R"))
				return "5";
			if (!accepted.remove(id))
				return devices.containsKey(id) ? "1" : "9";
			deactivated.add(id);
			return "0";
		}
		return "";
	}
}

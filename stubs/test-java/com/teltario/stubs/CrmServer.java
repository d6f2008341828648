// Stand-in for the CRM SOAP server (DemoMachineWs.jws, HTTPS) that Promote reaches through DemoMachineWsService:
// queryDemoDeviceInfo looks up the demo units it holds and issues a token, confirmActiveDevice redeems that token once.
package com.teltario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class CrmServer {
	public static final String PATH = "/axis/crm/DemoMachineWs.jws";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** One SOAP call received: the method and its parameters in the order sent. */
	public static class Request {
		public final String method;
		public final Map<String, String> params;

		Request(String method, Map<String, String> params) {
			this.method = method;
			this.params = params;
		}
	}

	private final Map<String, List<String>> units = new HashMap<>();
	private final Map<String, String> issued = new HashMap<>(); // token -> unit code, not yet redeemed
	private final Set<String> redeemed = new HashSet<>();
	private final List<Request> requests = new ArrayList<>();
	private HttpsServer server;

	/** Registers a demo unit; its details (e.g. "Model: X", "Store: Y", "City: Z") are answered line by line. */
	public synchronized CrmServer addUnit(String unitCode, String... details) {
		units.put(unitCode, Arrays.asList(details));
		return this;
	}

	/** Serves HTTPS on 127.0.0.1:port. */
	public CrmServer start(int port) throws IOException {
		server = MktServer.httpsServer(port);
		server.createContext(PATH, this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The calls received so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			Element call = parse(ex.getRequestBody());
			Map<String, String> params = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					params.put(n.getLocalName(), n.getTextContent());
			String m = call.getLocalName();
			List<String> items = answer(m, params);
			if (items == null) {
				status = 500;
				body = fault("soapenv:Client", "No such operation '" + m + "'");
			} else {
				StringBuilder sb = new StringBuilder("<ns1:" + m + "Response xmlns:ns1=\""
						+ esc(String.valueOf(call.getNamespaceURI())) + "\"><" + m + "Return>");
				for (String item : items)
					sb.append("<item>").append(esc(item)).append("</item>");
				body = sb.append("</").append(m).append("Return></ns1:").append(m).append("Response>").toString();
			}
		} catch (Exception e) {
			status = 500;
			body = fault("soapenv:Client", "Bad SOAP request: " + e);
		}
		byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
				+ "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** The items of the answer, or null for an unknown method. */
	private synchronized List<String> answer(String method, Map<String, String> p) {
		requests.add(new Request(method, p));
		if ("queryDemoDeviceInfo".equals(method)) {
			String code = p.get("DemoUnitCode");
			List<String> unit = units.get(code);
			if (unit == null)
				return Arrays.asList("-5", "Demo unit code " + code + " does not match any demo unit");
			String token = UUID.randomUUID().toString();
			issued.put(token, code);
			List<String> r = new ArrayList<>(Arrays.asList("0", "Demo unit " + code + " found"));
			r.addAll(unit);
			r.add(token);
			r.add("Activate device SN " + p.get("SSN") + " (MAC " + p.get("MAC") + ") as this demo unit?");
			return r;
		}
		if ("confirmActiveDevice".equals(method)) {
			String token = p.get("guid");
			if (redeemed.contains(token))
				return Arrays.asList("-2", "Token " + token + " was already used");
			String code = issued.remove(token);
			if (code == null)
				return Arrays.asList("-1", "Unknown token " + token);
			redeemed.add(token);
			return Arrays.asList("0", "Demo unit " + code + " activated");
		}
		return null;
	}

	private static Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = f.newDocumentBuilder();
		db.setErrorHandler(new DefaultHandler());
		Node n = db.parse(in).getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
		while (!(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String fault(String code, String text) {
		return "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text) + "</faultstring></soapenv:Fault>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

// Stand-in for the ksoap2 library (org.ksoap2), written for this project: writes the SOAP 1.1 request envelope
// and reads the response Body into bodyIn (a SoapObject, or a SoapFault).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** The caller always sets both to true: properties go without xsi:type, in the method's namespace (.NET style), the only form written. */
	public boolean implicitTypes, dotNet;
	Object bodyOut;
	public Object bodyIn;

	/** version: 110 (SOAP 1.1), the only one written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The request envelope as UTF-8 bytes (used by HttpTransportSE). */
	public byte[] toXml() {
		SoapObject so = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV
				+ "\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Header/><v:Body>");
		sb.append('<').append(so.name).append(" xmlns=\"").append(esc(so.namespace)).append("\">");
		for (int i = 0; i < so.names.size(); i++) {
			Object v = so.values.get(i);
			sb.append('<').append(so.names.get(i));
			if (v == null) {
				sb.append(" i:nil=\"true\"/>");
				continue;
			}
			sb.append('>').append(esc(v.toString())).append("</").append(so.names.get(i)).append('>');
		}
		sb.append("</").append(so.name).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads a response envelope: bodyIn becomes the Body's first element (SoapObject) or its Fault (SoapFault). */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception unsupported) {
				// Android's parser has no such feature and reads no external entities anyway.
			}
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler()); // throw on fatal errors without printing them
			body = first(db.parse(in).getDocumentElement(), "Body");
		} catch (Exception e) {
			throw new IOException("Bad SOAP response: " + e, e);
		}
		Element content = body == null ? null : first(body, null);
		if (content == null)
			throw new IOException("SOAP response without Body content");
		if ("Fault".equals(content.getLocalName())) {
			Element text = first(content, "faultstring");
			bodyIn = new SoapFault(text == null ? null : text.getTextContent());
		} else {
			bodyIn = read(content);
		}
	}

	private static SoapObject read(Element e) {
		// Leaf children are stored as plain Strings of their text, where ksoap2 gives
		// SoapPrimitive objects; toString yields the same text for both.
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				so.addProperty(n.getLocalName(), first((Element) n, null) != null ? read((Element) n) : n.getTextContent());
		return so;
	}

	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

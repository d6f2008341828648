// Stand-in for the ksoap2 library (org.ksoap2), written for this project: POSTs a SOAP 1.1 envelope over
// HttpURLConnection and fills the envelope's bodyIn from the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	/**
	 * Returns void here; ksoap2's call with a header list returns the response headers as a list.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
			throws IOException {
		byte[] request = envelope.toXml();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			if (headers != null)
				for (HeaderProperty h : headers)
					conn.setRequestProperty(h.getKey(), h.getValue());
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			if (status < 400) {
				InputStream in = conn.getInputStream();
				try {
					envelope.parse(in);
				} finally {
					in.close();
				}
				return;
			}
			// An error status is acceptable only when its body is a SOAP Fault.
			InputStream err = conn.getErrorStream();
			if (err != null) {
				try {
					envelope.parse(err);
				} catch (IOException notSoap) {
					envelope.bodyIn = null;
				} finally {
					err.close();
				}
				if (envelope.bodyIn instanceof SoapFault)
					return;
			}
			throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
		} finally {
			conn.disconnect();
		}
	}
}

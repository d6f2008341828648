// Stand-in for the ksoap2 library (org.ksoap2), written for this project: a SOAP 1.1 Fault read from a response Body.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}

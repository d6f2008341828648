/*
 * Holds the three SOAP protocol version choices, Default, SOAP11 and SOAP12, nested in WS_Enums.
 */
package com.teltario.webservices.demomachinewsservice;

public class WS_Enums {

	public enum SoapProtocolVersion {
		Default, SOAP11, SOAP12
	}
}

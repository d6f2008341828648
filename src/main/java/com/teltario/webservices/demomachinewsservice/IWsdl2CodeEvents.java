/*
 * Callbacks a service client fires around each async request: start, result, end, and failure.
 */
package com.teltario.webservices.demomachinewsservice;

public interface IWsdl2CodeEvents {

	 void Wsdl2CodeStartedRequest();

	 void Wsdl2CodeFinished(String methodName, Object data) ;

	 void Wsdl2CodeEndedRequest();

	 void Wsdl2CodeFinishedWithException(Exception ex);

}

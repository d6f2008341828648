/*
 * Calls two operations of a SOAP service, confirmActiveDevice and queryDemoDeviceInfo, each in a
 * blocking form and in an AsyncTask form that reports through an IWsdl2CodeEvents handler. Each
 * blocking call builds a request whose namespace and SOAP action come from the staging or
 * production service address chosen by Utils.isStaging, but posts it to the url field with the
 * timeOut field. The reply's first property is wrapped in a VectorString. Faults and exceptions go
 * to the handler, and the method then returns null.
 */
package com.teltario.webservices.demomachinewsservice;

import android.os.AsyncTask;

import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.util.List;
import java.util.Vector;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DemoMachineWsService {

    private static final String LOG_TAG = "LiveDemoUI3:DemoMachineWsService";
    /**
     * HTTP endpoint the requests are posted to, separate from the staging or production address
     * used for namespace and SOAP action.
     */
    public String url = "";
    /**
     * Transport timeout in milliseconds; setTimeOut takes seconds, so this default equals
     * setTimeOut(60).
     */
    public int timeOut = 60000;
    public WS_Enums.SoapProtocolVersion soapVersion;
    /**
     * The async methods' task callbacks use it directly, so it must be set before they run; the
     * blocking methods skip reporting failures when it is null.
     */
    public IWsdl2CodeEvents eventHandler;

    public DemoMachineWsService() {
    }

    public DemoMachineWsService(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }

    public DemoMachineWsService(IWsdl2CodeEvents eventHandler, String url) {
        this.eventHandler = eventHandler;
        this.url = url;
    }

    public DemoMachineWsService(IWsdl2CodeEvents eventHandler, String url, int timeOutInSeconds) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(timeOutInSeconds);
    }

    public void setTimeOut(int seconds) {
        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        this.timeOut = seconds * 1000;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void confirmActiveDeviceAsync(final String guid) throws Exception {

        // Fails before any task starts; the overload that takes headers has no such check.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        confirmActiveDeviceAsync(guid, null);
    }

    public void confirmActiveDeviceAsync(final String guid, final List<HeaderProperty> headers)
            throws Exception {

        // A new task is built per call, since an AsyncTask instance can run only once;
        // onPreExecute and onPostExecute run on the main thread, doInBackground on a worker
        // thread.
        AsyncTask<Void, Void, VectorString> task = new AsyncTask<Void, Void, VectorString>() {

            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected VectorString doInBackground(Void... params) {
                // Failures are reported from inside the blocking call, so
                // Wsdl2CodeFinishedWithException fires on this worker thread, before
                // Wsdl2CodeEndedRequest.
                return confirmActiveDevice(guid, headers);
            }

            @Override
            protected void onPostExecute(VectorString result) {
                eventHandler.Wsdl2CodeEndedRequest();
                // A null result means a fault, an exception or an empty reply, so only the end
                // callback fires here; an empty reply gets no result or error callback at all.
                if (result != null)
                    eventHandler.Wsdl2CodeFinished("confirmActiveDevice", result);
            }
        };

        task.execute();
    }

    public VectorString confirmActiveDevice(String guid) {
        return confirmActiveDevice(guid, null);
    }

    public VectorString confirmActiveDevice(String guid, List<HeaderProperty> headers) {

        String urlJWS = null;

        // The static flag picks the namespace and SOAP action prefix, not the transport endpoint.
        if (Utils.isStaging) {
            urlJWS = "http://staging.example/axis/crm/DemoMachineWs.jws";
        } else {
            urlJWS = "http://production.example/axis/crm/DemoMachineWs.jws";
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(confirmActiveDevice) Utils.isStaging = [" + Utils.isStaging + "]");
            ZLogger.d(LOG_TAG, "(confirmActiveDevice) urlJWS = [" + urlJWS + "]");
        }

        // SOAP action is the service URL followed by the operation name
        String urlConfirm = urlJWS + "/confirmActiveDevice";

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(confirmActiveDevice) urlConfirm = [" + urlConfirm + "]");
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        // implicitTypes leaves out xsi:type attributes and dotNet switches ksoap2 to .NET-style
        // element qualification; the request body depends on both.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;

        // Request element named after the operation in the chosen service namespace, with a single
        // guid parameter.
        SoapObject soapReq = new SoapObject(urlJWS, "confirmActiveDevice");
        soapReq.addProperty("guid", guid);
        soapEnvelope.setOutputSoapObject(soapReq);

        // Endpoint and timeout are read from the fields at call time, so changing them affects
        // later calls only.
        HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);
        try {
            // Null headers select the call overload without extra HTTP headers.
            if (headers != null)
                httpTransport.call(urlConfirm, soapEnvelope, headers);
            else
                httpTransport.call(urlConfirm, soapEnvelope);

            Object retObj = soapEnvelope.bodyIn;
            // A SOAP fault becomes an Exception carrying its fault string and is reported; the
            // method then falls through to return null.
            if (retObj instanceof SoapFault) {
                SoapFault fault = (SoapFault) retObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {
                // A body that is neither a SoapFault nor a SoapObject throws ClassCastException
                // here, which the catch reports like a transport error.
                SoapObject result = (SoapObject) retObj;
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(confirmActiveDevice) result = [" + result.toString() + "]");
                }

                // Only the first property is used: a reply with three children returns a
                // VectorString built from child 0, and one with zero children returns null with no
                // callback.
                if (result.getPropertyCount() > 0) {
                    Object obj = result.getProperty(0);
                    return new VectorString(obj);
                }
            }

        } catch (Exception e) {
            // Network, parsing and cast errors all land here; they are logged, reported to the
            // handler if present, and turned into a null return.
            ZLogger.e(LOG_TAG, e);
            if (this.eventHandler != null)
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
        }
        return null;
    }

    public void queryDemoDeviceInfoAsync(final String sSN, final String demoUnitCode,
            final String mAC) throws Exception {

        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        queryDemoDeviceInfoAsync(sSN, demoUnitCode, mAC, null);
    }

    public void queryDemoDeviceInfoAsync(final String sSN, final String demoUnitCode,
            final String mAC, final List<HeaderProperty> headers) throws Exception {

        // Same task pattern as confirmActiveDeviceAsync, with the result labelled
        // queryDemoDeviceInfo.
        AsyncTask<Void, Void, VectorString> task = new AsyncTask<Void, Void, VectorString>() {

            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected VectorString doInBackground(Void... params) {
                return queryDemoDeviceInfo(sSN, demoUnitCode, mAC, headers);
            }

            @Override
            protected void onPostExecute(VectorString result) {
                eventHandler.Wsdl2CodeEndedRequest();
                if (result != null)
                    eventHandler.Wsdl2CodeFinished("queryDemoDeviceInfo", result);
            }
        };

        task.execute();
    }

    public VectorString queryDemoDeviceInfo(String sSN, String demoUnitCode, String mAC) {
        return queryDemoDeviceInfo(sSN, demoUnitCode, mAC, null);
    }

    /**
     * Returns the same result typed as Vector<String>, which compiles because VectorString is a
     * Vector<String>.
     */
    public Vector<String> queryDemoDeviceInfoMy(String sSN, String demoUnitCode, String mAC) {
        return queryDemoDeviceInfo(sSN, demoUnitCode, mAC, null);
    }

    public VectorString queryDemoDeviceInfo(String sSN, String demoUnitCode, String mAC,
            List<HeaderProperty> headers) {

        String urlJWS = null;

        if (Utils.isStaging) {
            urlJWS = "http://staging.example/axis/crm/DemoMachineWs.jws";
        } else {
            urlJWS = "http://production.example/axis/crm/DemoMachineWs.jws";
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(queryDemoDeviceInfo) Utils.isStaging = [" + Utils.isStaging + "]");
            ZLogger.d(LOG_TAG, "(queryDemoDeviceInfo) urlJWS = [" + urlJWS + "]");
        }

        // SOAP action is the service URL followed by the operation name
        String urlQuery = urlJWS + "/queryDemoDeviceInfo";

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(queryDemoDeviceInfo) urlQuery = [" + urlQuery + "]");
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;

        SoapObject soapReq = new SoapObject(urlJWS, "queryDemoDeviceInfo");
        // The parameter names SSN, DemoUnitCode and MAC differ in case from the Java arguments and
        // are sent in this order.
        soapReq.addProperty("SSN", sSN);
        soapReq.addProperty("DemoUnitCode", demoUnitCode);
        soapReq.addProperty("MAC", mAC);
        soapEnvelope.setOutputSoapObject(soapReq);

        HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headers != null)
                httpTransport.call(urlQuery, soapEnvelope, headers);
            else
                httpTransport.call(urlQuery, soapEnvelope);

            Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault = (SoapFault) retObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject) retObj;
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(queryDemoDeviceInfo) result = [" + result.toString()
                            + "]");
                }

                // Same first-property rule as confirmActiveDevice: an empty reply returns null
                // with no callback.
                if (result.getPropertyCount() > 0) {
                    Object obj = result.getProperty(0);
                    return new VectorString(obj);
                }
            }

        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
            if (this.eventHandler != null)
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
        }
        return null;
    }
}

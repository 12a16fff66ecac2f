/*
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2-android is not served by any reachable registry).
 * Only what the app calls: the SOAP 1.1 version constant and the envelope's body in/out.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}

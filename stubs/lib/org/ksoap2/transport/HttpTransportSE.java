/*
 * Stand-in for ksoap2-android's HttpTransportSE (not served by any reachable registry):
 * POSTs the envelope as SOAP 1.1 with its SOAPAction header and parses the answer's body.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(soapEnvelope.write().getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) throw new IOException("HTTP " + status);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            Element body = (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            Element fault = (Element) body.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault").item(0);
            // A SOAP fault becomes an IOException carrying the fault's text here. In ksoap2, a
            // fault is instead read into bodyIn as a SoapFault and thrown when the response is
            // fetched.
            if (fault != null || status >= 400)
                throw new IOException("HTTP " + status + (fault != null ? ": " + fault.getTextContent().trim() : ""));
            soapEnvelope.read(body);
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException(ex.toString(), ex);
        } finally {
            connection.disconnect();
        }
    }
}

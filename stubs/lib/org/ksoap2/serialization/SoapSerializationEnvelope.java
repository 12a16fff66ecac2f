/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by any reachable registry).
 * Writes the outgoing SoapObject as a SOAP 1.1 envelope and reads an answer's body back into SoapObjects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * dotNet is never read in this stub, so the body is written the same way whatever its value;
     * in ksoap2 the flag changes how the request body is serialized.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><n0:").append(request.getName())
                .append(" xmlns:n0=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            xml.append("<n0:").append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
                    .append("</n0:").append(name).append('>');
        }
        return xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>").toString();
    }

    public void read(Element body) {
        Element answer = firstElement(body);
        bodyIn = answer == null ? null : toSoapObject(answer);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element property = (Element) child;
                object.addProperty(property.getLocalName(), firstElement(property) == null
                        ? property.getTextContent() : toSoapObject(property));
            }
        }
        return object;
    }

    static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
            if (child instanceof Element) return (Element) child;
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

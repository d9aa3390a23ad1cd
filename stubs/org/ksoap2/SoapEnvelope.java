/*
 * Stand-in for ksoap2's SoapEnvelope (no registry serves ksoap2): a SOAP 1.1 envelope that holds
 * the outgoing and the incoming body and writes and reads itself as XML.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The answer's body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public abstract void write(XmlSerializer xml) throws IOException;

    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}

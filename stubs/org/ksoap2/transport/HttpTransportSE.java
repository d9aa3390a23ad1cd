/*
 * Stand-in for ksoap2's HttpTransportSE (no registry serves ksoap2): posts a SOAP 1.1 envelope
 * over HTTP and reads the answer into the same envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = new KXmlSerializer();
        xml.setOutput(request, "UTF-8");
        envelope.write(xml);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null soapAction is passed to setRequestProperty as it is. ksoap2 sends an empty
            // quoted action in its place.
            connection.setRequestProperty("SOAPAction", soapAction);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toByteArray());
            }
            // A fault comes with status 500, its envelope in the error stream.
            try (InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream()) {
                XmlPullParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }
}

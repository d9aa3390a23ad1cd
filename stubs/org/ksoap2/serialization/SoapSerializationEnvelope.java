/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2): writes a SoapObject
 * request as a SOAP 1.1 body and reads the answer back into SoapObjects, or into a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Complex types by class: namespace and name, written as xsi:type. */
    private final Map<Class<?>, String[]> types = new HashMap<Class<?>, String[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void addMapping(String namespace, String name, Class clazz) {
        types.put(clazz, new String[] {namespace, name});
    }

    /** The first property of the answer's body; a fault is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        // Only the first property is given back. ksoap2 returns that property alone when the body
        // has exactly one, and a list of all of them when it has more.
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    public void write(XmlSerializer xml) throws IOException {
        Element envelope = new Element().createElement(ENV, "Envelope");
        envelope.setPrefix("v", ENV);
        envelope.setPrefix("xsi", XSI);
        Element body = envelope.createElement(ENV, "Body");
        envelope.addChild(Node.ELEMENT, body);
        SoapObject request = (SoapObject) bodyOut;
        Element method = body.createElement(request.namespace, request.name);
        method.setPrefix("n0", request.namespace);
        body.addChild(Node.ELEMENT, method);
        for (PropertyInfo info : request.properties) {
            method.addChild(Node.ELEMENT, toElement(method, info.name, info.value));
        }
        envelope.write(xml);
        xml.endDocument();
    }

    private Element toElement(Element parent, String name, Object value) {
        Element element = parent.createElement("", name);
        if (value instanceof KvmSerializable) {
            KvmSerializable complex = (KvmSerializable) value;
            String[] type = types.get(value.getClass());
            if (type != null) {
                element.setPrefix("n1", type[0]);
                element.setAttribute(XSI, "type", "n1:" + type[1]);
            }
            for (int i = 0; i < complex.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                complex.getPropertyInfo(i, new Hashtable(), info);
                element.addChild(Node.ELEMENT, toElement(element, info.name, complex.getProperty(i)));
            }
        } else if (value != null) {
            // A simple value goes out as bare text with no xsi:type. By default ksoap2 also writes
            // an xsi:type, such as an xsd string, on each one.
            element.addChild(Node.TEXT, String.valueOf(value));
        }
        return element;
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Document document = new Document();
        document.parse(parser);
        Element body = document.getRootElement().getElement(ENV, "Body");
        Element content = firstElement(body);
        bodyIn = "Fault".equals(content.getName()) ? new SoapFault(content) : toSoapObject(content);
    }

    private static Element firstElement(Node node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getElement(i) != null) {
                return node.getElement(i);
            }
        }
        return null;
    }

    /** Elements with child elements become SoapObjects, the others their text. */
    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespace(), element.getName());
        for (int i = 0; i < element.getChildCount(); i++) {
            Element child = element.getElement(i);
            if (child != null) {
                // A leaf comes back as a plain String of its text. By default ksoap2 wraps it in a
                // SoapPrimitive, though its toString gives the same text.
                object.addProperty(child.getName(),
                        firstElement(child) != null ? toSoapObject(child) : text(child));
            }
        }
        return object;
    }

    private static String text(Element element) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.isText(i)) {
                text.append(element.getText(i));
            }
        }
        return text.toString();
    }
}

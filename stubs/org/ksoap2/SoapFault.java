/*
 * Stand-in for ksoap2's SoapFault (no registry serves ksoap2): a SOAP 1.1 fault read from an
 * answer, with its detail element as it came.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;
    public Node detail;

    public SoapFault(Element fault) {
        faultcode = text(fault, "faultcode");
        faultstring = text(fault, "faultstring");
        int index = fault.indexOf("", "detail", 0);
        detail = index < 0 ? null : fault.getElement(index);
    }

    private static String text(Element fault, String name) {
        int index = fault.indexOf("", name, 0);
        return index < 0 ? null : fault.getElement(index).getText(0);
    }

    @Override
    public String getMessage() {
        return faultcode + ": " + faultstring;
    }
}

/*
 * Stand-in for ksoap2's SoapObject (no registry serves ksoap2): an element of a SOAP body, its
 * properties in order. A property is a String, a nested SoapObject or a KvmSerializable.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        return addProperty(info);
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public String getPropertyAsString(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name)) {
                return String.valueOf(info.value);
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }
}

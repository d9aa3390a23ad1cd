/*
 * Stand-in for ksoap2's KvmSerializable (no registry serves ksoap2): a complex type that the
 * envelope writes as one child element per property.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    /** Sets info.name to the name of the property at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}

package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served here): a method call, its namespace and
 * its named arguments in the order they were added.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    /** The call as XML: .NET style puts the namespace on the method and leaves the arguments in it. */
    String toXml(boolean dotNet) {
        StringBuilder xml = new StringBuilder(dotNet ? "<" + name + " xmlns=\"" + namespace + "\">"
                : "<n0:" + name + " xmlns:n0=\"" + namespace + "\">");
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            if (property.getValue() == null) {
                xml.append('<').append(property.getKey()).append(" i:nil=\"true\" />");
            } else {
                xml.append('<').append(property.getKey()).append('>')
                        .append(escape(property.getValue().toString()))
                        .append("</").append(property.getKey()).append('>');
            }
        }
        return xml.append(dotNet ? "</" + name + ">" : "</n0:" + name + ">").toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

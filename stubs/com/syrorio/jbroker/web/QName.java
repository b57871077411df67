// Stand-in for the qualified name class of the jBroker Web toolkit (com.syrorio.jbroker.web.QName):
// a namespace URI and a local name, as javax.xml.namespace.QName holds them.
package com.syrorio.jbroker.web;

public class QName extends javax.xml.namespace.QName
{
    public QName(String namespaceURI, String localPart)
    {
        super(namespaceURI, localPart);
    }
}

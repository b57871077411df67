/*
 * Static helpers that create a namespaced element through GNVXMLFactory in the parent's own
 * document, append it as the parent's last child and return it, optionally with one text child.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Element;

public abstract class GNVXmlUtils
{
    public static Element createSubElementNS(String asNamespaceURI, Element aParentElem, String asLocalName)
    {
        Element lElem = null;
                
        lElem = GNVXMLFactory.createElement(aParentElem.getOwnerDocument(), asNamespaceURI, asLocalName);

        aParentElem.appendChild(lElem);
        return lElem;
    }

    public static Element createSubElementNS(String asNamespaceURI, Element aParentElem, String asLocalName, String asTextValue)
    {
        Element lElem = null;
        
        lElem = createSubElementNS(asNamespaceURI, aParentElem, asLocalName);
        // DOM only allows appending a node from the same owner document.
        lElem.appendChild(aParentElem.getOwnerDocument().createTextNode(asTextValue));
        
        return lElem;
    }
}

/*
 * Builds two things from a DOM document: a map from path-like location strings to node values, and
 * a filtered copy of a document. buildXPathLocations walks the tree from the document element with
 * the recursive buildChildXPathLocation. For each element and each non-namespace attribute, that
 * method writes one map entry, and it keeps the first value written for a key. Repeated sibling
 * names get a 1-based index such as "[2]" from getOccursOffset. buildFilterDocument serializes its
 * input to text and hands it to a GNVSplitDocContentHandler configured with the given locations.
 */
package com.syrorio.b2b.rt.schema.utils;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVSplitDocContentHandler;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVFilterNodesFromDoc {

    
    /**
     * Map that the recursion fills. Each instance is created inside buildXPathLocations and
     * receives that call's result map.
     */
    private HashMap mMap;
    
    /**
     * Serializes inDoc with GNVRhinoNode.getXMLString, loads the text into a GNVXMLDocument, then
     * runs one parseStart/parseChunk pass of the handler over it. It returns the DOM that the
     * GNVXMLDocument holds after that pass.
     */
    public static Document buildFilterDocument(Document inDoc, Enumeration locations, boolean bIgnoreNamespaces, boolean bAttrsOnly)
        throws GNVException {

        Document rootDoc = GNVXMLFactory.createDocument();
            
        GNVXMLDocument document = new GNVXMLDocument((GNVXObjectFactory) null);
        document.setDocumentText(GNVRhinoNode.getXMLString(inDoc));
            
        GNVSplitDocContentHandler handler = new GNVSplitDocContentHandler(locations);
        // Both flags are passed on unchanged; what they filter is up to the handler.
        handler.setFilterAttributes(bAttrsOnly);
        handler.setIgnoreNamespaces(bIgnoreNamespaces);
        
        handler.parseStart(document);
        handler.parseChunk();
            
        rootDoc = document.getDocument();
        
        return rootDoc;
    }
    
    private GNVFilterNodesFromDoc(HashMap inMap) {
        mMap = inMap;
    }
    
    /**
     * Returns an empty map when the document has no document element. Keys use the local name when
     * namespaces are ignored, and "namespaceURI:localName" otherwise.
     */
    public static HashMap buildXPathLocations(Document inDoc, boolean bIgnoreNamespaces) {
        HashMap map = new HashMap();
        GNVFilterNodesFromDoc thisfilter = new GNVFilterNodesFromDoc(map);
        
        
        Node kid = inDoc.getDocumentElement();
           
        // special case top node
        if (kid != null) {
            // The top node gets its own entry first. The recursion then builds the same key for it
            // and leaves this value in place.
            if (bIgnoreNamespaces) {
                if (kid.getLocalName() != null) {
                    map.put(kid.getLocalName(), GNVXMLDocument.getNodeStringValue(kid));
                } else {
                    map.put(kid.getNodeName(), GNVXMLDocument.getNodeStringValue(kid));
                }
            } else {
                if (kid.getNamespaceURI() != null) {
                    map.put(kid.getNamespaceURI() + ":" + kid.getLocalName(), GNVXMLDocument.getNodeStringValue(kid));
                } else {
                    map.put(kid.getNodeName(), GNVXMLDocument.getNodeStringValue(kid));
                }            
            }
        
            // recurse from the document element
            Vector locations = new Vector();
            locations.addElement(kid);
            // The location vector starts with only the document element, so every path begins with
            // its name.
            thisfilter.buildChildXPathLocation(kid, locations, bIgnoreNamespaces);
        }
        
        return map;
    }
    
    /**
     * inLocation holds the nodes from the document element down to inNode. Their names, joined
     * with "/", form the key for inNode.
     */
    private void buildChildXPathLocation(Node inNode, Vector inLocation, boolean bIgnoreNamespaces) {
        StringBuffer loc = new StringBuffer();
        String value = "";
        
        for (int i=0; i < inLocation.size(); i++) {
            if (loc.length() > 0) {
                loc.append("/");
            }
            
            Node n = (Node) inLocation.elementAt(i);
            int offset = 0;

            if (n.getNodeType() == Node.ATTRIBUTE_NODE) {
                loc.append("@");
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Only elements are indexed. Attributes never repeat on one element, so they never
                // need an index.
                offset = getOccursOffset(n);
            }
            
            if (bIgnoreNamespaces) {
                loc.append((n.getLocalName() != null ? n.getLocalName() : n.getNodeName()));
            } else {
                if ((n.getNamespaceURI() != null) && (n.getLocalName() != null)) {
                    loc.append(n.getNamespaceURI()).append(":").append(n.getLocalName());
                } else {
                    loc.append(n.getNodeName());
                }
            }
            
            // The first occurrence gets no index and later ones get offset+1. For <a><b/><b/></a>
            // the keys are "a", "a/b" and "a/b[2]".
            if (offset > 0) {
                loc.append("[").append(offset + 1).append("]");                
            }
            
            // The value is the last non-empty string value along the path. An element with an
            // empty value therefore takes the value of its nearest ancestor that has one.
            String nodeVal = GNVXMLDocument.getNodeStringValue(n);
            if ((nodeVal != null) && (nodeVal.length() > 0)) {
                value = nodeVal;
            }
        }
        
        // Keys can collide. For example, when namespaces are ignored, p:x and q:x have different
        // node names, so neither gets an index, yet both produce key "x". Only the first one seen
        // is kept.
        if (!mMap.containsKey(loc.toString())) {
            
            mMap.put(loc.toString(), value);
        }
     
        // if node has attrs then recurse
        NamedNodeMap thisnodeattrs = inNode.getAttributes();
        if (thisnodeattrs != null) {
            for (int x=0; x < thisnodeattrs.getLength(); x++) {
                Node attr = thisnodeattrs.item(x);
                if (attr.getNodeType() == Node.ATTRIBUTE_NODE) {
                    Attr attrnode = (Attr) attr;
                    
                    // Namespace declarations are skipped, so they never become "@xmlns" entries.
                    if ((attrnode.getName().equals("xmlns")) || (attrnode.getName().startsWith("xmlns:"))) {
                        // do nothing
                    } else {
                        // The attribute is appended for the recursive call and removed afterwards,
                        // so the shared vector again describes inNode for the next attribute and
                        // for the children. The recursion on an attribute adds only its own
                        // "@name" entry, because DOM attributes have no attributes or element
                        // children.
                        inLocation.addElement(attrnode);
                        buildChildXPathLocation(attrnode, inLocation, bIgnoreNamespaces);
                        inLocation.remove(attrnode);
                    }
                }
            }
        }
            
        // recurse through node
        NodeList thisnodechild = inNode.getChildNodes();
            
        if (thisnodechild.getLength() > 0) {
            for(int x=0; x < thisnodechild.getLength(); x++) {
                Node kidnode = (Node) thisnodechild.item(x);
                    
                if (kidnode.getNodeType() == Node.ELEMENT_NODE) {
                    // Each child gets its own copy of the path, so siblings never see each other's
                    // nodes.
                    Vector locations = new Vector();
                    for(int z=0; z < inLocation.size(); z++) {
                        locations.addElement(inLocation.elementAt(z));
                    }
                    locations.addElement(kidnode);
                        
                    buildChildXPathLocation(kidnode, locations, bIgnoreNamespaces);
           
                }
            }
        }
    }
    
    /**
     * Counts the earlier siblings that have the same node name, prefix included. For the third <b>
     * under a parent it returns 2.
     */
    public static int getOccursOffset(Node inNode) {
        int offset = 0;
            
        Node cn = inNode;
        String nodename = cn.getNodeName();
        while ((cn = cn.getPreviousSibling()) != null) {
            if (cn.getNodeName().equals(nodename)) {
                offset++;
            }
        }
                    
        return offset;
    }
}

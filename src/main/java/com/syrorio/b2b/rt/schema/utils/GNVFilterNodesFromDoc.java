/*
 * Builds two things from XML data. buildFilterDocument turns the input DOM into text, loads that
 * text into a GNVXMLDocument and parses it with a GNVSplitDocContentHandler given the XPath list
 * and both flags, then returns that document's DOM. buildXPathLocations walks a sample DOM
 * depth-first and maps the slash-separated path of each element and attribute to its string value.
 * Repeated siblings get a 1-based position suffix in these paths. A private instance only carries
 * the result map through the recursion, and the vector passed down holds the ancestor chain that
 * forms the current path.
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
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Filters nodes from a document and builds XPath locations of the nodes of a sample document.
 */
public class GNVFilterNodesFromDoc
{
    /**
     * Result map shared by every recursive call of one buildXPathLocations run; keys are paths and
     * values are node string values.
     */
    private HashMap mMap;

    private GNVFilterNodesFromDoc(HashMap aMap)
    {
        super();

        mMap = aMap;
    }


    /**
     * Builds a copy of the input document that keeps only the nodes selected by the given XPaths.
     */
    public static Document buildFilterDocument(Document aInput, Enumeration aXPathNodes, boolean abIgnoreNS, boolean abFilterAttributes) throws GNVException
    {
        GNVXMLFactory.createDocument();
        GNVXMLDocument lXMLDoc = new GNVXMLDocument((GNVXObjectFactory)null);
        String lsXML = GNVRhinoNode.getXMLString(aInput);
        lXMLDoc.setDocumentText(lsXML);

        GNVSplitDocContentHandler lSAXParser = new GNVSplitDocContentHandler(aXPathNodes);
        lSAXParser.setFilterAttributes(abFilterAttributes);
        lSAXParser.setIgnoreNamespaces(abIgnoreNS);

        lSAXParser.parseStart(lXMLDoc);
        lSAXParser.parseChunk();

        return lXMLDoc.getDocument();
    }

    /**
     * Maps the XPath of every element and attribute of the sample document to its string value.
     */
    public static HashMap buildXPathLocations(org.w3c.dom.Document aSampleDoc, boolean abIgnoreNS)
    {
        HashMap lMap = new HashMap();

        GNVFilterNodesFromDoc lFilterDoc = new GNVFilterNodesFromDoc(lMap);
        
        Element lRoot =  aSampleDoc.getDocumentElement();

        // A document without a document element yields an empty map.
        if (lRoot != null)
        {
            // The root key is its local name when namespaces are ignored, otherwise "uri:local"
            // when it has a namespace; the node name is the fallback when the URI or local name is
            // null.
            if (abIgnoreNS==true)
            {
                if (lRoot.getLocalName() != null)
                {
                    lMap.put(lRoot.getLocalName(), GNVXMLDocument.getNodeStringValue(lRoot));
                }
                else
                {
                    lMap.put(lRoot.getNodeName(), GNVXMLDocument.getNodeStringValue(lRoot));
                }
            }
            else
            {
                if (lRoot.getNamespaceURI() != null)
                {
                    lMap.put(lRoot.getNamespaceURI() + ":" + lRoot.getLocalName(), GNVXMLDocument.getNodeStringValue(lRoot));
                }
                else
                {
                    lMap.put(lRoot.getNodeName(), GNVXMLDocument.getNodeStringValue(lRoot));
                }
            }

            // The recursion recomputes this same root key, and the containsKey check keeps the
            // entry already put here.
            Vector lElementNodes = new Vector();
            lElementNodes.addElement(lRoot);

            lFilterDoc.buildChildXPathLocation(lRoot, lElementNodes, abIgnoreNS);
        }

        return lMap;
    }

    /**
     * Records the path formed by aElementNodes, then recurses into the attributes and
     * child elements of aNode.
     */
    private void buildChildXPathLocation(org.w3c.dom.Node aNode, Vector aElementNodes, boolean abIgnoreNS)
    {
        StringBuffer lsb = new StringBuffer();
        String lsValue = null;

        // The path is built from every node in aElementNodes in order. lsValue is reset on each
        // pass, so it ends as the value of the last node, or "" when that node has none.
        for (int i=0; i < aElementNodes.size(); i++)
        {
            lsValue = "";

            if (lsb.length() > 0)
            {
                lsb.append("/");
            }

            Node ln = (Node)aElementNodes.elementAt(i);

            int liOccursOffset = 0;
            if (ln.getNodeType() == Node.ATTRIBUTE_NODE)
            {
                lsb.append("@");
            }
            else
            {
                if (ln.getNodeType() == Node.ELEMENT_NODE)
                {
                    // Only elements get a position. For the third <item> among its siblings the
                    // offset is 2, giving "item[3]", while the first <item> stays plain "item".
                    liOccursOffset = getOccursOffset(ln);
                }
            }


            if (abIgnoreNS==true)
            {
                lsb.append((ln.getLocalName() != null) ? ln.getLocalName() : ln.getNodeName());
            }
            else
            {
                if (ln.getNamespaceURI() != null && ln.getLocalName() != null)
                {
                    lsb.append(ln.getNamespaceURI()).append(":").append(ln.getLocalName());
                }
                else
                {
                    lsb.append(ln.getNodeName());
                }
            }

            if (liOccursOffset > 0)
            {
                lsb.append("[").append(liOccursOffset+1).append("]");
            }

            String lsNodeValue = GNVXMLDocument.getNodeStringValue(ln);
            if (lsNodeValue != null && lsNodeValue.length() > 0)
            {
                lsValue = lsNodeValue;
            }
        }

        // Only the first value stored for a path is kept.
        if (!mMap.containsKey(lsb.toString()))
        {
            mMap.put(lsb.toString(), lsValue);
        }

        // Each attribute is pushed onto the shared vector, recorded as ".../@name" by the
        // recursive call, and then removed, so the vector is unchanged again for the child loop.
        // Names "xmlns" and "xmlns:*" are skipped.
        NamedNodeMap lnm = aNode.getAttributes();
        if (lnm != null)
        {
            for (int liAttr=0; liAttr < lnm.getLength(); liAttr++)
            {
                Node lnma = lnm.item(liAttr);
    
                if (lnma.getNodeType() == Node.ATTRIBUTE_NODE)
                {
                    Attr la = (Attr)lnma;

                    // Namespace declarations are not part of the locations
                    if (!la.getName().equals("xmlns") && !la.getName().startsWith("xmlns:"))
                    {
                        aElementNodes.addElement(la);
                
                        buildChildXPathLocation(la, aElementNodes, abIgnoreNS);
        
                        aElementNodes.remove(la);
                    }
                }
            }
        }

        org.w3c.dom.NodeList lChildList = aNode.getChildNodes();
        if (lChildList.getLength() > 0)
        {
            for (int i=0; i < lChildList.getLength(); i++)
            {
                Node lnChild = lChildList.item(i);

                if (lnChild.getNodeType() == Node.ELEMENT_NODE)
                {
                    // Each child element gets its own copy of the ancestor list plus itself, so
                    // sibling branches never see each other's entries.
                    Vector lc = new Vector();

                    for (int j=0; j < aElementNodes.size(); j++)
                    {
                        lc.addElement(aElementNodes.elementAt(j));
                    }
                    lc.addElement(lnChild);
                    buildChildXPathLocation(lnChild, lc, abIgnoreNS);
                }
            }

        }
    }

    /**
     * Counts the preceding siblings that have the same node name as aNode.
     */
    public static int getOccursOffset(Node aNode) 
    {      
        // Walks back through all preceding siblings of any node type and counts those whose
        // getNodeName equals this node's. This compares prefixed names even when namespaces are
        // ignored elsewhere. It returns 0 for a first occurrence.
        Node ln = aNode;
        int n = 0;
        String lsName = ln.getNodeName();
    
        while ((ln = ln.getPreviousSibling()) != null) 
        {
            if (ln.getNodeName().equals(lsName)) 
            {
                n++;
            }

        }
    
        return n;
    }


}

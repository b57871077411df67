/*
 * Builds an empty template XML document for a named WSDL message: the root element carries the
 * message name and each part is expanded into nested elements and empty attributes by walking the
 * XML Schema declarations embedded in the WSDL. getMessageTemplateDocument finds the message, then
 * attachPart or buildRPCDOMFromMessage decides whether a part refers to a schema element or a
 * type. findElementFromFullAttrValue resolves such a prefixed name through getURIForPrefix and
 * getXSDSchemaForTargetNS, and buildDOMTree recursively copies the schema structure into the
 * template. The instance field mExpandingTypes tracks the types being expanded on the current
 * recursion path, so concurrent calls on one instance would share that set.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashSet;
import java.util.Set;

public class GNVWSDLTemplateMessageGenerator
{
    private GNVWSDLResource mWSDLResource;
    Element mTypesElement = null;
    /**
     * Complex type elements on the current buildDOMTree path; a type is added before recursing
     * into it and removed in a finally block, so a self-referencing type stops at its second
     * occurrence instead of recursing forever.
     */
    private Set mExpandingTypes = new HashSet ();

    public GNVWSDLTemplateMessageGenerator ( GNVWSDLResource pWSDLResource )
    {
        mWSDLResource = pWSDLResource;
    }

    /**
     * Returns a fresh document whose root is named pMessageName; if the WSDL has no message of
     * that name, the document holds only that empty root.
     */
    public Document getMessageTemplateDocument ( String pMessageName )
    {
        Document localDoc = GNVXMLFactory.createDocument ();

        Element rootElement = localDoc.createElement (pMessageName);
        localDoc.appendChild (rootElement);;

        Document doc = mWSDLResource.getXMLDocument ().getDocument ();
        // Matches on local name, so both wsdl:message and an unprefixed message qualify; the first
        // one whose name attribute, stripped of any prefix, equals pMessageName is used.
        NodeList nList = doc.getElementsByTagName ("*");
        Element messageElement = null;

        for (int i=0; i < nList.getLength (); i++)
        {
            Element candidate = (Element) nList.item (i);
            if ( ! "message".equals ( GNVWSDLResource.getLocalName ( candidate.getNodeName () ) ) )
                continue;
            if (pMessageName.equals (getLocalAttribute (candidate, "name")))
            {
                messageElement = candidate;
                break;
            }
        }

        if (messageElement == null)
            return localDoc;

        // getElementsByTagName returns every descendant, so part elements at any depth inside the
        // message are attached, in document order.
        nList = messageElement.getElementsByTagName ("*");

        for (int i=0; i < nList.getLength (); i++)
        {
            Element partElement = (Element) nList.item (i);
            if ( ! "part".equals ( GNVWSDLResource.getLocalName ( partElement.getNodeName () ) ) )
                continue;

            // An exception from one part is swallowed so the remaining parts are still attached;
            // nodes appended before the failure stay in the document.
            try
            {
                attachPart ( localDoc, partElement );
            }
            catch ( Exception e )
            {}

        }

        return localDoc;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods -------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a node in pSourceDocument for the given message part, resolving
     * its element or type against the schemas of the WSDL document.
     */
    private void attachPart ( Document pSourceDocument, Element pPartElement )
        throws Exception
    {
        Element partDOM, anotherDOM, typesElement = null;
        boolean isRPC;
        Attr elementAttrib, attr;

        isRPC = true;
        Document wsdlDOM = mWSDLResource.getXMLDocument ().getDocument ();

        // A part with a type attribute is treated as RPC style: one element named after the part,
        // holding the type's content.
        if (pPartElement.hasAttribute ("type"))
        {
            buildRPCDOMFromMessage (pSourceDocument, pPartElement);
            return ;
        }

        // partDOM, named after the part, wraps the element built for a document-style part;
        // without a name, that element goes straight under the root.
        if (pPartElement.hasAttribute ("name"))
            partDOM = GNVBase.createSubElement (
                pSourceDocument.getDocumentElement (),
                pPartElement.getAttribute ("name")
            );
        else
            partDOM = null;

        Element wsdlElement = wsdlDOM.getDocumentElement ();

        if (( elementAttrib = pPartElement.getAttributeNode ("element")) == null )
        {
            if ( ( attr = pPartElement.getAttributeNode ("type")) == null )
                return ;

            // A separate element is created so that the resolved type
            // definition itself is not modified
            if ( ! GNVWSDLResource.getLocalName ( attr.getValue()).equalsIgnoreCase ( "anytype" ) )
            {
	    	        // For any type other than anyType, an element named after the part is appended
	    	        // to the root and filled from the resolved complexType.
	    	        anotherDOM = GNVXMLFactory.createElement ( pSourceDocument, null, pPartElement.getAttributeNode ("name").getValue() );
	    	        pSourceDocument.getDocumentElement ().appendChild ( anotherDOM );;
		            try
		            {
		                Element typeDef = findElementFromFullAttrValue (mWSDLResource,
		                    wsdlElement, attr.getValue (), false );
		                if ( typeDef != null )
		                    buildDOMTree (anotherDOM, typeDef);
		            }
				    catch ( GNVException e )
				    {
				    }
		  }
            return ;
        }

        String value;
        value = elementAttrib.getValue ();

        // Unprefixed element references of non-RPC parts use the message definition
        if ( value.indexOf (":") <= 0 && isRPC == false )
        {
            buildRPCDOMFromMessage (pSourceDocument, pPartElement);
            return ;
        }

        // An unprefixed value resolves through the default namespace in scope at the WSDL root.
        Element elementDef = findElementFromFullAttrValue (mWSDLResource,
            wsdlElement, value, true);
        String elementTargetNS = "";

        // For a prefixed value such as "tns:Order", tns is resolved on the WSDL root to pick the
        // schema whose namespace is copied below; an unprefixed value leaves it empty, which
        // selects the first schema.
        if (value.indexOf (":") >= 0)
        {
            elementTargetNS = getURIForPrefix ( wsdlDOM.getDocumentElement (),
                              value.substring ( 0, value.indexOf (":") ) );
        }

        typesElement = getXSDSchemaForTargetNS ( wsdlDOM.getDocumentElement (), elementTargetNS );

        // When no declaration is found nothing more is added, apart from the partDOM wrapper
        // already created.
        if ( elementDef != null )
        {
            elementAttrib = elementDef.getAttributeNode ("name");

            if ( partDOM != null )
            {
                anotherDOM = GNVBase.createSubElement (partDOM,
                    elementAttrib.getValue ());
            }
            else
            {
                anotherDOM = GNVBase.createSubElement (pSourceDocument.getDocumentElement (),
                    elementAttrib.getValue ());
            }

            // Put the namespace of the element's schema on the created element
            attr = getTargetNSNode ( typesElement );

            if ( attr != null )
            {
                // Built with a null namespace and the name "xmlns", so the schema's
                // targetNamespace value appears as a default-namespace attribute on the created
                // element.
                Attr ttt = GNVXMLFactory.createAttribute ( pSourceDocument, null, "xmlns" );
                ttt.setValue ( attr.getValue () );
                GNVXMLFactory.setAttr ( anotherDOM, ttt );

            }

            // Fills the element from the declaration's own children, such as an inline
            // complexType; a type attribute on this top-level declaration is not followed here.
            buildDOMTree ( anotherDOM, elementDef );
        }
    }

    /**
     * Resolves the prefix of pAttr against the namespace declarations in scope
     * at pDef and searches the matching schema of the WSDL document for an
     * element (or complexType) declaration with that name. Returns null when
     * none is found.
     */
    public static Element findElementFromFullAttrValue (
            GNVWSDLResource pWSDLResource,
            Element pDef, String pAttr, boolean pIsElement )
        throws TransformerException, EcmaScriptException, GNVProcessException
    {
        Element result = null;
        String targetNS = "";
        String prefix = "";

        // Only a colon after the first character marks a prefix: "tns:Order" gives prefix tns and
        // name Order, while ":Order" and "Order" both give an empty prefix and name Order.
        if (pAttr.indexOf (":") > 0)
            prefix = pAttr.substring (0, pAttr.indexOf (":"));

        // The lookup starts at pDef and walks up its ancestors, so a prefix declared on an
        // enclosing schema element is honoured; an empty prefix yields the default namespace or an
        // empty string.
        targetNS = getURIForPrefix (pDef, prefix);
        String name = pAttr.substring (pAttr.indexOf (":") + 1);

        // The schema is always searched from the WSDL root, not from pDef.
        Element xsdSchemaForTargetNS = getXSDSchemaForTargetNS (
            pWSDLResource.getXMLDocument ().getDocument ().getDocumentElement (), targetNS);

        if (xsdSchemaForTargetNS == null)
            throw new GNVProcessException ("rtPROCESS030002", new Object [] {pAttr, targetNS});

        NodeList nList = null;
        // The descendant axis also reaches nested local declarations, so a local element sharing a
        // global element's name can be matched if it comes first in document order.
        String xPath = "descendant::element";

        if (!pIsElement)
            xPath = "descendant::complexType";

        XObject nodeSet = GNVESNode.evalXPathNS ( xsdSchemaForTargetNS, xPath, true );

        if ( nodeSet instanceof XNodeSet )
            nList = ( (XNodeSet) nodeSet ).nodelist ();

        if (nList != null)
        {
            for (int i = 0; i < nList.getLength (); i++)
            {
                Node node = nList.item (i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    Attr nameAttr = element.getAttributeNode ("name");

                    // Names compare case-insensitively and the first match in document order is
                    // returned; result stays null when nothing matches.
                    if (nameAttr != null && nameAttr.getValue ().equalsIgnoreCase (name) )
                        return element;
                }
            }
        }
        return result;
    }

    private void buildRPCDOMFromMessage ( Document pSourceDocument, Element pPartElement )
        throws Exception
    {
        Attr attr;
        Element anotherDOM;
        String name, value;

        Element wsdlElement = mWSDLResource.getXMLDocument().getDocument().getDocumentElement();

        Node messageDOM = pSourceDocument.getDocumentElement();
        // A type reference makes an element named after the part; an element reference makes one
        // named after the schema element it points to.
        if ((attr = pPartElement.getAttributeNode("type")) != null)
        {
            name = pPartElement.getAttribute("name");
            anotherDOM =
                GNVXMLFactory.createElement ( pSourceDocument, null, name);

            messageDOM.appendChild (anotherDOM);
            try
            {
                Element typeDef = findElementFromFullAttrValue (mWSDLResource,
                    wsdlElement, attr.getValue(), false);
                if (typeDef != null)
                    buildDOMTree (anotherDOM, typeDef);
            }
            catch (GNVException e)
            {}
        }
        else
        {
            value = pPartElement.getAttribute("element");

            Element elementDef = findElementFromFullAttrValue (mWSDLResource, wsdlElement, value, true);

            // The message element is named after the schema element, not the part
            Attr nameAttr = elementDef.getAttributeNode("name");
            if (nameAttr == null)
                throw new GNVProcessException("rtPROCESS030001", new Object[] {value});
            name = nameAttr.getValue();            
            anotherDOM = GNVXMLFactory.createElement (pSourceDocument, null, name);
            messageDOM.appendChild(anotherDOM);
            buildDOMTree(anotherDOM, elementDef);
        }

    }

    /**
     * Mirrors the schema under pSourceSchema into pTemplatePointer: each named element declaration
     * becomes a child element, each attribute declaration an empty attribute, and any other schema
     * node (sequence, complexType, all and so on) is walked through without adding a node, so its
     * contents attach to the current template element.
     */
    private void buildDOMTree (Element pTemplatePointer, Element pSourceSchema)
        throws TransformerException, EcmaScriptException, GNVException
    {
        Node currentNode = null;
        String nodeName;
        Attr attribute, nameAttribute, refAttribute;
        Element anotherDOM, element, attrElement;

        NodeList nList = pSourceSchema.getChildNodes ();
        for (int i = 0; i < nList.getLength (); i++)
        {
            currentNode = nList.item (i);

            if ( currentNode.getNodeType() != Node.ELEMENT_NODE )
                continue;

            element = (Element) currentNode;

            // When the local name is null the full node name is compared instead, so a prefixed
            // name such as xsd:element would then not match "element".
            nodeName = GNVXMLFactory.getLocalName(element);
            if ( nodeName == null )
                nodeName = element.getNodeName();

            if ( nodeName.equalsIgnoreCase ("element") )
            {
                Element curElement = element;
                // Resolve a ref to the referenced element declaration
                if ( ( refAttribute = element.getAttributeNode ( "ref" )) != null )
                {
                    try
                    {
                        curElement = findElementFromFullAttrValue (mWSDLResource,
                            element, refAttribute.getValue(), true);
                        if (curElement != null)
                            element = curElement;
                        else
                            curElement = element;
                    }
                    catch (GNVException e)
                    {
                        curElement = element;
                    }
                }

                nameAttribute = curElement.getAttributeNode ("name");

                if (nameAttribute == null)
                    continue;

                anotherDOM = GNVXMLFactory.createElement (
                    pTemplatePointer.getOwnerDocument(), null,
                    nameAttribute.getValue() );
                pTemplatePointer.appendChild (anotherDOM);

                currentNode = curElement;
                // attrElement keeps the resolved declaration so its type attribute can be checked
                // next.
                attrElement = element;

                // A named type replaces the declaration as the node to recurse into; an unresolved
                // type falls back to the declaration's own children. A type already being
                // expanded on the current path is not expanded again.
                boolean expandsType = false;
                if ((attribute = attrElement.getAttributeNode ("type")) != null)
                {
                    try
                    {
                        element = findElementFromFullAttrValue (mWSDLResource,
                            attrElement, attribute.getValue(), false);

                        if ( element != null )
                        {
                            // add returns false when the type is already on the current path; for
                            // a Node type containing a child of type Node, the inner child element
                            // is created but left empty, which ends the recursion.
                            if ( ! mExpandingTypes.add ( element ) )
                                continue;
                            currentNode = element;
                            expandsType = true;
                        }
                    }
                    catch (GNVException e)
                    {
                    }
                }

                try
                {
                    // With no resolvable type, currentNode is still the declaration, so an inline
                    // complexType under it is expanded instead.
                    buildDOMTree (anotherDOM, (Element)currentNode);
                }
                finally
                {
                    // Removing in finally, even when recursion throws, lets a later sibling of the
                    // same type still be expanded.
                    if ( expandsType )
                        mExpandingTypes.remove ( currentNode );
                }
            }
            else if ( nodeName.equalsIgnoreCase ("attribute"))
            {
                // For example, <xsd:attribute name="id"/> inside a complexType sets id="" on the
                // element built for the declaring element.
                pTemplatePointer.setAttribute (element.getAttributeNode (
                    "name").getValue(), "");
            }
            else
                buildDOMTree( pTemplatePointer, element );
        }
    }

    public static Attr getTargetNSNode ( Element pSchemaElement )
    {
        NamedNodeMap attrs = pSchemaElement.getAttributes();
        // Matches the attribute name case-insensitively and returns the first targetNamespace
        // attribute; null when the schema declares none.
        for ( int i=0; i < attrs.getLength(); i++ )
        {
            if ( attrs.item(i).getNodeType() != Node.ATTRIBUTE_NODE ) continue;
            Attr testAttr = (Attr) attrs.item(i);
            if ( testAttr.getName().equalsIgnoreCase("targetNamespace") )
                return testAttr;
        }

        return null;
    }

    /**
     * Returns the prefix declared on the schema element (pSchemaElement) for
     * its targetNamespace, or an empty string if there is none.
     */
    private String getTargetNSPrefix ( Element pSchemaElement )
    {
        String prefix = "";
        Attr attr = null;

        if ( ( attr = getTargetNSNode ( pSchemaElement)) != null )
        {
            String attrValue = attr.getValue();

            NamedNodeMap attrs =  pSchemaElement.getAttributes();
            for ( int i=0; i < attrs.getLength(); i++ )
            {
                if ( attrs.item(i).getNodeType() != Node.ATTRIBUTE_NODE )
                                                                    continue;
                Attr testAttr = (Attr) attrs.item(i);
                // Any attribute with a colon in its name and the same value qualifies:
                // xmlns:tns="urn:a" alongside targetNamespace="urn:a" yields tns, the text after
                // the first colon.
                if ( testAttr.getValue().equalsIgnoreCase(attrValue) &&
                                           testAttr.getName().indexOf(":") > 0)
                    return testAttr.getName().substring (
                                                testAttr.getName().indexOf(":")+1);
            }
        }

        return prefix;
    }

    /**
     * Walks from pTemplatePointer up through ancestor elements; returns null when nothing matches
     * a non-empty prefix, and an empty string when no default namespace is declared.
     */
    private static String getURIForPrefix (
        Element pTemplatePointer, String pPrefix )
    {
        Element currentNode = pTemplatePointer;
        String attribute = pPrefix.length () == 0 ? "" : null;

        while (currentNode != null)
        {
            NamedNodeMap attrs = currentNode.getAttributes ();

            for (int i = 0; i < attrs.getLength (); i++)
            {
                if ( attrs.item(i).getNodeType() != Node.ATTRIBUTE_NODE )
                                                                    continue;
                Attr subAttr = (Attr) attrs.item(i);
                // Each element is checked fully before its parent, so the nearest declaring
                // element wins, and within it the first matching attribute.
                if ( ! subAttr.getName().startsWith("xmlns") ) continue;
                // With an empty prefix, only a default xmlns declaration matches.
                if ( pPrefix.length () == 0 && subAttr.getName().equals ("xmlns") )
                    return subAttr.getValue();
                // Prefix comparison is case-insensitive, so xmlns:TNS also satisfies prefix tns.
                if ( subAttr.getName().indexOf(":") > 0 &&
                         subAttr.getName().substring(
                             subAttr.getName().indexOf(":")+1).equalsIgnoreCase( pPrefix )
                )
                    return subAttr.getValue();
            }

            // Climbing stops once the parent is no longer an element, that is, at the document
            // node.
            if ( currentNode.getParentNode().getNodeType() == Node.ELEMENT_NODE)
                currentNode = (Element)currentNode.getParentNode();
            else
                currentNode = null;
        }
        return attribute;
    }

    private static Element getXSDSchemaForTargetNS (
        Element pDef, String pTargetNS )
        throws EcmaScriptException, TransformerException
    {
        Element result = null;
        // Schema elements anywhere under pDef are visited in document order; with an empty
        // pTargetNS the first one is returned outright.
        XObject nodeSet =GNVESNode.evalXPathNS (pDef, "descendant::schema", true);
        if ( nodeSet instanceof XNodeSet )
        {
            NodeList nList;
            nList = ( (XNodeSet) nodeSet ).nodelist ();

            for ( int i=0; i < nList.getLength(); i++ )
            {
                Element sNode = (Element) nList.item(i);
                if ( pTargetNS.equals ("") )
                    return sNode;
                Attr tns = getTargetNSNode ( sNode );
                String ns = null;
                if ( tns != null )
                    ns = tns.getValue();
                // A schema without targetNamespace matches any namespace
                if ( (ns != null && ns.equals (pTargetNS)) || ns == null )
                {
                    return sNode;
                }
            }

        }
        // null when no schema qualifies, which findElementFromFullAttrValue turns into a
        // GNVProcessException.
        return result;
    }



    private String getLocalAttribute (Element pElement, String pAttrName)
    {
        int index;
        String value = pElement.getAttribute (pAttrName);
        // Drops everything up to and including the first colon, so "tns:GetQuote" becomes
        // "GetQuote"; a missing attribute gives the empty string, since DOM getAttribute returns
        // that.
        if ((index = value.indexOf (":")) >= 0)
            value = value.substring (index + 1);
        return value;
    }
}

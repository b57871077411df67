/*
 * Turns an RPC input element into SOAP-encoded form and back, using the schemas and message parts
 * of a WSDL document. createTypesForRPC goes through an input element's children. Simple ones are
 * written with an xsi:type into a body element. Complex ones and runs of array items become id'd
 * parts appended to a shared parent and are linked to it by href. substituteHrefs goes the other
 * way, copying a referenced part's children back into the element that points to it. Schema
 * elements and message parts are each looked up once and cached. The part list uses the operation
 * name and input flag as they stand when it is first built.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVWSDLSoapHrefResolver {
    /**
     * Schema elements matched by //schema in the WSDL; it stays null until setupSchemaList first
     * runs, and after that it is never rebuilt.
     */
    private Vector mSchemaList = null;
    private Document mWSDLDoc = null;
    private String msOperationName = null;
    private boolean mbInput = true;

    /**
     * Part elements of the operation's input or output message, filled by setupPartList on first
     * need and kept from then on.
     */
    private Vector mPartList = null;
    private GNVXObjectFactory mFactory=null;
    /**
     * Only stores its arguments; the WSDL is not searched until a method needs schemas or parts.
     */
    public GNVWSDLSoapHrefResolver(GNVXObjectFactory factory,Document wsdlDoc, String operationName, boolean bInput) 
    {
		mFactory=factory;
        mWSDLDoc = wsdlDoc;
        msOperationName = operationName;
        mbInput = bInput;
    }

    /**
     * Affects the part lookup only if setupPartList has not yet built mPartList, because that list
     * is cached.
     */
    public void setOperationName(String v) {
        msOperationName = v;
    }
    public void setInput(boolean v) {
        mbInput = v;
    }
    /**
     * Runs its search once, as mSchemaList is created before the search. If the XPath result is
     * not a node set, the list stays empty.
     */
    private void setupSchemaList() throws GNVException {
        if (mSchemaList == null) {
            mSchemaList = new Vector();
            try {
                XObject schemas = GNVRhinoNode.evalXPathNS(mWSDLDoc.getDocumentElement(), "//schema", true);
                if (schemas instanceof XNodeSet) {
                    NodeList nodeList = ((XNodeSet)schemas).nodelist();
                    for (int i=0; i<nodeList.getLength(); i++) {
                        mSchemaList.addElement(nodeList.item(i));
                    }
                    return;
                }
            }
            catch (Exception e) {
                // Any failure of the search becomes rt007901, and the list keeps whatever was
                // added so far, because a later call sees it non-null and does not retry.
                throw new GNVException("rt007901");
            }
        }
    }

    /**
     * Uses only the first schema found; with no schemas it gives "". A schema without the
     * attribute also gives "", since DOM getAttribute returns an empty string.
     */
    public String getSchemaTargetNS() throws GNVException {
        setupSchemaList();
        if (mSchemaList.size()<1) {
            return "";
        }
        return ((Element)mSchemaList.elementAt(0)).getAttribute("targetNamespace");
    }
    public static void substituteHrefs(Element parentNode, Element node) throws GNVException {
        // An href such as "#id3" loses its first character to give the id "id3"; an empty href
        // leaves the node untouched.
        String href = node.getAttribute("href");
        if (href.length() > 0) 
            findSoapPartById(parentNode, node, href.substring(1));
    }



    /**
     * Looks only at the direct element children of parentNode, and the first one whose id matches
     * is used. Its children are copied into node with their own hrefs resolved recursively. Throws
     * rt007012 when no child has the id.
     */
    private static Element findSoapPartById(Element parentNode, Element node, String id) throws GNVException {
        boolean bFound = false;
        NodeList nodeList = parentNode.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++) {
            Node curNode = nodeList.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element)curNode;
                if (id.equals(elem.getAttribute("id"))) {
                    bFound = true;
                    // The href is removed before isStillReferenced runs, so this node's own
                    // reference does not keep the part's children alive.
                    node.removeAttribute("href");
                    NodeList partList = elem.getChildNodes();
                    Vector removeList = new Vector();
                    for (int part=0; part<partList.getLength(); part++) {
                        Node origNode = partList.item(part);
                        // A deep copy is taken so that origNode stays in place and can be removed,
                        // or kept for other references, after the loop.
                        Node partNode = GNVXMLFactory.importNode(elem.getOwnerDocument(), origNode, true);

                        Vector arrayVector = null;

                        if (partNode.getNodeType() == Node.ELEMENT_NODE) { // Keep processing down
                            // Arrays expand to one element per item
                            arrayVector = substituteArrayHrefs(parentNode, (Element)partNode);

                            // If the child points at an Array part, one element per item replaces
                            // it, and each item is resolved in turn.
                            if (arrayVector != null) {
                                for (int ai=0; ai< arrayVector.size(); ai++) {
                                    substituteHrefs(parentNode, (Element)arrayVector.elementAt(ai));
                                }
                            } 
                            else substituteHrefs(parentNode, (Element)partNode);
                            
                        }

                        // Removal is put off until after the loop, because removing from the live
                        // child list during iteration would shift the indices and skip nodes.
                        removeList.addElement(origNode);
                        if (arrayVector != null) {
                            for (int ai=0; ai< arrayVector.size(); ai++) {
                                node.appendChild((Element)arrayVector.elementAt(ai));
                            }
                        } else {
                            node.appendChild(partNode);
                        }
                    }
                    // Need to remove the nodes afterwards, unless another href still uses this part
                    if (!isStillReferenced(parentNode, id)) {
                        for (int rItr = 0; rItr < removeList.size(); rItr++) {
                            // Only the part's children are removed; the id'd part element itself
                            // stays under parentNode.
                            elem.removeChild((Node)removeList.elementAt(rItr));
                        }
                    }
                    break;
                }
            }
        }
        if (!bFound) {
            throw new GNVException("rt007012", new Object[] {node.getNodeName(), id});
        }
        return node;
    }

    /**
     * Scans every descendant of parentNode, for example an id "id2" matches any element with href
     * "#id2".
     */
    private static boolean isStillReferenced(Element parentNode, String id) {
        NodeList all = parentNode.getElementsByTagName("*");
        for (int i=0; i<all.getLength(); i++) {
            if (("#"+id).equals(((Element)all.item(i)).getAttribute("href"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when node has no href, when no direct child of parentNode has the id and the
     * local name Array, or when that Array has no element items, so the caller then treats node as
     * a single element.
     */
    private static Vector substituteArrayHrefs(Element parentNode, Element node) {
        String href = node.getAttribute("href");
        if (href.length() > 0) {
            String id = href.substring(1);
            NodeList nodeList = parentNode.getChildNodes();
            for (int i=0; i<nodeList.getLength(); i++) {
                Node curNode = nodeList.item(i);
                if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element)curNode;
                    if (id.equals(elem.getAttribute("id")) && elem.getLocalName().equals("Array")) {
                        // Create a vector of elements and return if not null
                        Vector retVal = new Vector();
                        NodeList partList = elem.getChildNodes();
                        for (int part=0; part<partList.getLength(); part++) {
                            Node partNode = partList.item(part);
                            if (partNode.getNodeType() == Node.ELEMENT_NODE) {
                                // Create a new node named like the referencing node
                                // with the attributes of the array item
                                Element newElem = (Element)GNVXMLFactory.createElement(node.getOwnerDocument(), node.getNamespaceURI(),node.getLocalName());

                                // Each item keeps its own attributes but takes the name and
                                // namespace of the referencing node, so for example three Item
                                // children of the Array become three elements named like node.
                                copyAttributes((Element)newElem, (Element)partNode, null);

                                // Items with no string value get no text.
                                String strVal = GNVXMLDocument.getNodeStringValue(partNode);
                                if (strVal!=null)
                                {
                                    GNVXMLDocument.setNodeStringValue(newElem, strVal);
                                }

                                retVal.addElement(newElem);
                            }
                        }
                        if (retVal.size() > 0) {
                            return retVal;
                        }
                    }
                }
            }
        } 

        return null;
    }





    // This method will create an input SOAP document with the RPC form.
    // Simple child elements are written to docElem with an xsi:type, while
    // complex elements and arrays are replaced by href references to
    // id'd parts which are appended to parentNode. Returns the next unused id number.
    public int createTypesForRPC(Element docElem, Element rpcInputElem, Element parentNode, String defaultNS, int idNumTracker,boolean bRemoveXmlns) throws GNVException {
        // Converted children are collected here and removed only after the loop.
        Vector removeNodes = new Vector();
        // href elements are held back and appended after the loop, so in docElem they follow all
        // simple elements written during the loop.
        Vector additionNodes = new Vector();
        NodeList children = rpcInputElem.getChildNodes();
        Element arrayElem = null;
        int arrayCount = 0;
        String arrayType = null;
        Element curArrayElem = null;
        // The children are copied into a fixed list so the loop works on a stable sequence while
        // the DOM is changed.
        Vector childElems = new Vector();
        // Set when the last array item was simple and copied into its Item, and cleared when a
        // complex item is referenced; it decides the prefix of the arrayType value.
        boolean lastSucceded = false;
        // Holds the prefix of the latest simple element's schema type, for example "xsd" from
        // "xsd:string", and is reused in the arrayType value.
        String lastSchemaPrefix=""; // used to store the last name space prefix 
        setupSchemaList();
        for (int i=0; i<children.getLength(); i++)
            childElems.addElement(children.item(i));

        // Consecutive elements with the same local name form one group, which is an array run when
        // their schema type is a SOAP array. Text nodes between them do not end the group, as only
        // elements are tested.
        String prevLcalName = "";
        for (int i=0; i<childElems.size(); i++) {
            Node curElem = (Node)childElems.elementAt(i);
            // A new group starts only at an element whose name differs from the previous group;
            // the previous group's arrayType is written first.
            if (curElem.getNodeType() == Node.ELEMENT_NODE && !(prevLcalName.equals(curElem.getLocalName()))) {
                // check if array count and set declaration

                if (arrayCount > 0 && arrayType != null) {
                    StringBuffer sb = new StringBuffer();
                    // For example with type "string" and 3 items, a simple last item with prefix
                    // "xsd" gives "xsd:string[3]", a simple last item with no prefix gives
                    // "string[3]", and a complex last item gives "types:string[3]".
                    if( lastSucceded)
                    {
                      if( lastSchemaPrefix != null && lastSchemaPrefix.length()>0)
                      {
                        sb=new StringBuffer(lastSchemaPrefix).append(':');
                      }
                    }
                    else
                    {
                        sb.append("types:");
                    }
                    arrayElem.setAttribute("SOAP-ENC:arrayType", sb.append(arrayType).append('[').append(arrayCount).append(']').toString());
                    
                } // fi

                // Need to check if an array item ..  if so then create an array
                arrayType = getArrayElementType(curElem);
                prevLcalName = curElem.getLocalName();
                arrayCount = 0;
                // A new Array element is made for every group; for a non-array group it is dropped
                // at once below.
                arrayElem = GNVXMLFactory.createElement(curElem.getOwnerDocument(), "SOAP-ENC", "Array");
                
            }

            // arrayCount counts only the elements of an array group; for any other group it stays
            // 0.
            if (arrayType != null) {
                if (curElem.getNodeType() == Node.ELEMENT_NODE) {
                    arrayCount++;
                }
            }
            else {
                arrayElem = null;
            }

            // Complex elements and every item of an array group go through the href path.
            if (isComplexTypeElement(curElem) ||
                (curElem.getNodeType() == Node.ELEMENT_NODE && arrayType != null)) {
                // Complex elements and array items are referenced through an href
                Element curNode = (Element)curElem;
                Element hrefNode = null;
                // Only the first element of a group gets an href element in docElem, since a
                // non-array element has count 0 and a first array item has count 1. Later items
                // are only added as Items of the shared Array.
                if (arrayCount <= 1 ) { // At 0 or 1 -- normal handling
                    hrefNode = GNVXMLFactory.createElement(curNode.getOwnerDocument(), defaultNS, GNVXMLFactory.getLocalName(curNode));

                    // The href takes the current counter value. For a first array item the Array
                    // then gets this id. Otherwise the type part made below gets it, so the href
                    // points at that part.
                    hrefNode.setAttribute("href", "#id"+idNumTracker);
                    if (arrayCount == 1) {
                        // idNumTracker is passed by value, so the value reached by a recursive
                        // call is taken from its return value.
                        arrayElem.setAttribute("id", "id"+(idNumTracker++));

                        // The Array is appended to parentNode once, when its first item is seen.
                        parentNode.appendChild(arrayElem);
                    }
                }  // fi                       
                if (arrayCount > 0) {
                    // Every array item gets its own Item element under the group's Array.
                    curArrayElem = GNVXMLFactory.createElement(curNode.getOwnerDocument(), defaultNS, "Item");
                    arrayElem.appendChild(curArrayElem);
                }
                if (isComplexTypeElement(curElem)) {
                    if (arrayCount > 0) {
                        // The Item points at the id the type part below is about to take.
                        curArrayElem.setAttribute("href", "#id"+idNumTracker);
                        lastSucceded = false;
                    }
                    // Need to find type of element - could be derived
                    // Need to find element so we can export the namespace
                    String elemName = curNode.getNodeName();
                    // The type name comes from the schema element's type, or else its name.
                    // Failing that it comes from the type of the message part with the same name.
                    // The last fallback is the element name plus "Type", so "order" gives
                    // "orderType".
                    Element elem = GNVRPCSchemaGenerator.findSchemaElem(mSchemaList.elements(), curNode, elemName, false);
                    String typeName = null;
                    if (elem == null) {
                        setupPartList();
                        for (int i2=0; i2<mPartList.size();i2++) {
                            Element partElem = (Element)mPartList.elementAt(i2);
                            if (partElem.getAttribute("name").equals(elemName)) {
                                typeName = partElem.getAttribute("type");
                                break;
                            }

                        }
                    }
                    else {
                        typeName = elem.getAttribute("type");
                        if (typeName.length() == 0) {
                            typeName = elem.getAttribute("name");
                        }
                    }

		    if (typeName==null) {
		        typeName = elemName+"Type";
                        if (typeName.length() == 0) {
                            typeName = elem.getAttribute("name");
                        }
		    }


                    // Need to take off namespace
                    if (typeName.indexOf(":") > 0) {
                        // The prefix is cut off, so "tns:Address" becomes "Address"; a name
                        // starting with ":" is left as it is, as the test needs a position above
                        // 0.
                        typeName = typeName.substring(typeName.indexOf(":")+1);
                    }
                    // Within an array all items use the array's item type instead.
                    if (arrayCount > 0) {
                        typeName = arrayType;
                    }

                    String partName;
                    // With no default namespace the part is named by the bare type; otherwise it
                    // gets the "types:" prefix. Its xsi:type always gets that prefix.
                    if (defaultNS == null) 
                      partName = typeName;
                    else
                      partName = new StringBuffer().append("types:").append(typeName).toString();
                    Element typePart = GNVXMLFactory.createElement(curNode.getOwnerDocument(), defaultNS, partName);
                    // The counter moves on once this id is used, so ids stay unique.
                    typePart.setAttribute("id", "id"+idNumTracker++);   
                    typePart.setAttribute("xsi:type", new StringBuffer("types:").append(typeName).toString());

                    parentNode.appendChild(typePart);

		    // Only the outermost call can strip xmlns, because the recursive call below always
		    // passes false.
		    if(bRemoveXmlns)
		    {
		      curNode.removeAttribute("xmlns"); 
		    }
		    copyAttributes(typePart,curNode,defaultNS);
                    // The part becomes the body for curNode's children, which put their own parts
                    // into the same parentNode. The returned counter carries the numbering on:
                    // starting at 1, a complex "a" with one complex child gives ids id1 and id2
                    // and returns 3.
                    idNumTracker = createTypesForRPC(typePart, curNode, parentNode, defaultNS, idNumTracker,false);
                    removeNodes.addElement(curNode);
                }
                else if (arrayCount > 0) {
                    // A simple array item is copied as children and attributes into its Item, and
                    // it is not removed from the input element.
                    copyElement(curArrayElem, curNode); 
                    lastSucceded=true;
                }
                if (arrayCount <= 1) {
                    additionNodes.addElement(hrefNode);
                }
            }
            else {
                // Simple element: copied with its schema type
                Node newNode;
                // A simple element gets a new element in the default namespace with the same local
                // name and copied attributes.
                if (curElem.getNodeType() == Node.ELEMENT_NODE) {
                    newNode = GNVXMLFactory.createElement(curElem.getOwnerDocument(), defaultNS, GNVXMLFactory.getLocalName(curElem));
                    copyAttributes((Element)newNode, (Element)curElem, defaultNS);
                    // The declaration is looked up in the schemas first and then among the message
                    // parts by local name; with neither, rt007902 is thrown naming the element.
                    Element elemDef = GNVRPCSchemaGenerator.findSchemaElem(mSchemaList.elements(), (Element)curElem, curElem.getNodeName(), false);
                    if (elemDef == null) {
                        setupPartList();
                        for (int i2=0; i2<mPartList.size();i2++) {
                            Element partElem = (Element)mPartList.elementAt(i2);
                            if (partElem.getAttribute("name").equals(curElem.getLocalName())) {
                                elemDef = partElem;
                                break;
                            }
                        }
                    }
                    if (elemDef == null) {
                        throw new GNVException("rt007902", new Object[] {curElem.getLocalName()});
                    }
                    String typeName = elemDef.getAttribute("type");
                    String xsiType = null;
                    // A type that is also defined in the schemas is written with the "types:"
                    // prefix. A failed lookup is ignored, which leaves the raw type name as the
                    // xsi:type.
                    try {
                        // Types defined in the schema get the types prefix
                        if (GNVRPCSchemaGenerator.findSchemaElem(mSchemaList.elements(), (Element)curElem, typeName, true) != null) {
                            xsiType = new StringBuffer().append("types:").append(typeName).toString();
                        }
                    } catch (GNVException e) {}
                    Attr prefixAttr;
                    // For a prefixed type such as "xsd:string" the prefix is remembered for the
                    // array declaration, and its namespace declaration is found from elemDef. An
                    // unprefixed type uses the default namespace declaration.
                    if (typeName.indexOf(":") > 0) {
                        lastSchemaPrefix = typeName.substring(0, typeName.indexOf(":"));
                        prefixAttr = GNVWSDLSchemaHelper.getAttrForPrefix(elemDef, lastSchemaPrefix);
                    }
                    else {
                        prefixAttr = GNVWSDLSchemaHelper.getAttrForPrefix(elemDef, "");
                    }
                    // Export the namespace declaration of the type
                    docElem.getOwnerDocument().getDocumentElement().setAttribute(prefixAttr.getName(), prefixAttr.getValue());
                    if (xsiType == null) {
                        xsiType = typeName;
                    }
                    ((Element)newNode).setAttribute("xsi:type", xsiType);
                    GNVXMLDocument.setNodeStringValue(newNode, GNVXMLDocument.getNodeStringValue(curElem));
                }
                else {
                    // Nodes other than elements, such as text, are copied shallow and kept in
                    // their place in docElem.
                    newNode = GNVXMLFactory.importNode(rpcInputElem.getOwnerDocument(), curElem, false);
                }
                docElem.appendChild(newNode);
                removeNodes.addElement(curElem);
            }

        }
        // Update the array declaration
        if (arrayCount > 0 && arrayType != null) {
            // The last group is never followed by a name change, so its arrayType is written here.
            StringBuffer sb = new StringBuffer();
            if( lastSucceded)
            {
               if( lastSchemaPrefix != null && lastSchemaPrefix.length()>0)
               {
                 sb=new StringBuffer(lastSchemaPrefix).append(':');
               }
            }
            else
            {
                sb.append("types:");
            }
            arrayElem.setAttribute("SOAP-ENC:arrayType", sb.append(arrayType).append('[').append(arrayCount).append(']').toString());

        }
        // Remove the converted children from the input element
        for (int i=0; i<removeNodes.size(); i++) {
            // Only the children collected for removal are removed, and only after every child has
            // been handled.
            rpcInputElem.removeChild((Node)removeNodes.elementAt(i));
        }
        for (int i=0; i<additionNodes.size(); i++) {
            docElem.appendChild((Node)additionNodes.elementAt(i));
        }
        // The next unused id number, for the caller to continue from.
        return idNumTracker;

    }
    /**	This method finds out if the passed in node is a complex type
    **	< ... > ... </...> (True) or a simple type < ... /> (false)
    **/
    private static boolean isComplexTypeElement( Node elem)
    {
        // Any attribute makes the element complex, even a namespace declaration; for example
        // <a>5</a> is simple but <a x="1">5</a> and <a><b/></a> are complex.
        if( elem.getNodeType() != Node.ELEMENT_NODE)
            return false;

        // Check for attributes ... if so then it would be a complex type
		if (elem.getAttributes().getLength() > 0) {
            return true;
		}

        NodeList children = elem.getChildNodes();
        boolean isComplexType = false;
        for (int i=0; i<children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                isComplexType = true;
                break;
            }		
        }
        return isComplexType;
    }
    // This method finds the schema type which ths element is a part of
    // If so it will  return its element type else null
    private String getArrayElementType(Node curElem) throws GNVException {
        // The element's schema declaration is found, then its named type. The result is set only
        // when that type holds an attribute that refers to arrayType.
        if (curElem.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        // Get the schema type this element is a part of
        // Find the schema tag and check the attributes to see if it's a SOAP array
        // if so then extract the type

        Element elem = GNVRPCSchemaGenerator.findSchemaElem(mSchemaList.elements(),
                                      (Element)curElem,
                                      ((Element)curElem).getLocalName(),
                                      false);

        Element schemaType = null;
        if (elem != null) {
            String type= elem.getAttribute("type");
            schemaType = GNVRPCSchemaGenerator.findSchemaElem(mSchemaList.elements(),elem, type, true);
        }


        // Check the schema Type for arryType
        if (schemaType != null) {
            // Check the attributes for value of wsdl:arrayType
            String attName = "attribute";
            // The child is searched as "prefix:attribute" with the schema type's own prefix, for
            // example "xsd:attribute".
            String prefix = GNVXMLFactory.getPrefix((Element)schemaType);
            if (prefix != null && prefix.length() > 0) {
                attName = prefix + ":" + attName;
            }
            Element attribute = GNVBase.getSubElement((Element)schemaType, attName);
            if (attribute != null) {
               String ref = attribute.getAttribute("ref");
               // The ref's prefix is dropped, so "soapenc:arrayType" compares as "arrayType".
               int pos = ref.indexOf(':');
               if (pos >= 0) {
                   ref = ref.substring(pos+1);
               }
               if (ref != null && ref.equals("arrayType")) {
                   // Found an array type def -- use the value
                   NamedNodeMap	attributes = attribute.getAttributes();
                   for (int i=0; i<attributes.getLength(); i++) {
                       Node attr = attributes.item(i);
                       // Check value
                       if (attr.getLocalName().equals("arrayType")) {
                           // A value such as "xsd:string[]" gives "string": the text after the
                           // first colon up to the first '['.
                           String value = attr.getNodeValue();
                           int start = value.indexOf(':');
                           // Return the arrayType withoutthe namespace prefix
                           return value.substring(start+1, value.indexOf('['));
                       }
                   }
               }
            }
        }
        return null;
    }
    // This method copies all the attributes from the srcNode to the targetNode
    // If the attributeNS is passed-in (not null) then all the atttibutes
    // namespace is set to that attributeNS
    private static void copyAttributes(Element targetNode, Element srcNode, String attributeNS) {
        // Attributes are copied, not moved; srcNode keeps its own.
        NamedNodeMap attList = srcNode.getAttributes();
        for (int i=0; i<attList.getLength(); i++) {
            if (attList.item(i).getNodeType() == Node.ATTRIBUTE_NODE) {
                Attr attr = (Attr)attList.item(i);
                // Namespace declarations are imported unchanged and never moved into attributeNS.
                if (attr.getName().startsWith("xmlns")) {
                    Node importAttr = GNVXMLFactory.importNode((Document)targetNode.getOwnerDocument(), attr, false);
                    targetNode.setAttributeNode((Attr)importAttr);
                }
                else {
                    String n = null;
                    String lName = null;
                    // With attributeNS given, attributes lose their prefix and take that
                    // namespace. The local name falls back to the full name when the attribute has
                    // none.
                    if (attributeNS != null) {
                        n = attributeNS;
                        lName = GNVXMLFactory.getLocalName(attr);
                        if (lName == null) {
                            lName = attr.getName();
                        }
                    }
                    else {
                        n = GNVXMLFactory.getNameSpaceURI(attr);
                        lName = attr.getName();
                    }
                    Attr newAttr = GNVXMLFactory.createAttribute((Document)targetNode.getOwnerDocument(), n, lName);
                    newAttr.setValue(attr.getValue());
                    targetNode.setAttributeNode(newAttr);
                }
            }
        }
    }

    /**
     * Built once; a failure at any step leaves an empty list, not an exception.
     */
    private void setupPartList() {
        if (mPartList != null) return;
        mPartList = new Vector();

        new GNVWSDLDefinitions( mFactory,mWSDLDoc.getDocumentElement());
        Element operation = null;
        try {
            XObject pTypes = GNVRhinoNode.evalXPathNS(mWSDLDoc.getDocumentElement(), "descendant::portType", true);
            if (pTypes instanceof XNodeSet) {
                NodeList nl = ((XNodeSet)pTypes).nodelist();
                String tempOperation = msOperationName;
                // Any argument list is cut off, so "getQuote(String)" matches the operation
                // "getQuote".
                if (tempOperation.indexOf("(") > 0) {
                    tempOperation = tempOperation.substring(0, tempOperation.indexOf("("));
                }
                // The first portType holding an operation of that name wins, and an XPath failure
                // is ignored.
                for (int i=0; i<nl.getLength() && operation == null; i++) {
                    NodeList opList = GNVXMLDocument.getElementsByLocalName((Element)nl.item(i), "operation");
                    boolean bOpFound = false;
                    for (int opi=0; opi<opList.getLength(); opi++) {
                        operation = (Element)opList.item(opi);
                        if (operation != null && operation.getAttribute("name").equals(tempOperation)) {
                            bOpFound = true;
                            break;
                        }
                    }
                    // The inner loop leaves operation on the last one tried even when no name
                    // matched, so it is cleared here to keep the outer loop going.
                    if (!bOpFound) {
                        operation = null;
                    }
                }
            }
        } 
        catch (Exception e) {}

        Element servOpElem = null;
        if (operation != null) {
            Element o;
            // Picks the operation's Input or Output child by the flag, and its message is looked
            // up by name.
            if (mbInput) {
                o = (Element)GNVXMLDocument.findLocalDescendentNode(operation, "Input",true);
            }
            else {
                o = (Element)GNVXMLDocument.findLocalDescendentNode(operation, "Output",true);
            }
            String msg = o.getAttribute("message");
            // "tns:GetQuoteIn" becomes "GetQuoteIn".
            if (msg.indexOf(":") > 0) {
                msg = msg.substring(msg.indexOf(":")+1);
            }

            try {
                XObject messages = GNVRhinoNode.evalXPathNS(mWSDLDoc.getDocumentElement(), "descendant::message", true);
                if (messages instanceof XNodeSet) {
                    NodeList nodeList = ((XNodeSet)messages).nodelist();
                    for (int i=0; i<nodeList.getLength(); i++) {
                        Element serviceElem = (Element)nodeList.item(i);
                        // Message names are compared ignoring case, and the first match is used.
                        if (msg.equalsIgnoreCase(serviceElem.getAttribute("name"))) {
                            servOpElem = serviceElem;
                            break;
                        }
                    }
                }
            } catch (Exception e) {}

        }
        if (servOpElem != null) {
            NodeList l = GNVXMLDocument.getElementsByLocalName(servOpElem, "part");
            for (int i=0; i< l.getLength(); i++) {
                mPartList.addElement(l.item(i));
            }
        }
    }

    /**
     * Returns the name of the operation found under the first portType that yields a named
     * operation; it gives null when there is none or the search fails.
     */
    public String getPortTypeOperationName() {
        new GNVWSDLDefinitions( mFactory,mWSDLDoc.getDocumentElement());
        Element operation = null;
        try {
            XObject pTypes = GNVRhinoNode.evalXPathNS(mWSDLDoc.getDocumentElement(), "descendant::portType", true);
            if (pTypes instanceof XNodeSet) {
                NodeList nl = ((XNodeSet)pTypes).nodelist();
                for (int i=0; i<nl.getLength(); i++) {
                    operation = (Element)GNVXMLDocument.findLocalDescendentNode((Element)nl.item(i), "operation", true);
                    if (operation != null) {
                       if (operation.getAttribute("name").length() > 0) {
                            return operation.getAttribute("name");
                       }
                    }
                }
            }
        } 
        catch (Exception e) {}

        return null;
    }




    public static void copyElement( Element newElem, Element oldElem )
    {
        // Copy children down
        NodeList children = oldElem.getChildNodes();

        // Each child is deep-imported into newElem's document, so oldElem keeps its children.
        for( int i = 0; i < children.getLength(); i++ )
        {
            newElem.appendChild( GNVXMLFactory.importNode( newElem.getOwnerDocument(),children.item(i), true ));
        }

        // Copy attributes down
        copyAttributes( newElem, oldElem, null );
    }

    // This method takes an element and returs a copy of the element but uses the default namespace
    // If no namespace exists then the same element is returned
    public static Element convertToDefaultNS(Element oldNode) {
        // An unprefixed element is returned as it is and the tree is not touched.
        String prefix = GNVXMLFactory.getPrefix(oldNode);
        if (prefix != null && prefix.length() > 0) {
            String namespace = GNVXMLFactory.getNameSpaceURI(oldNode);
            String localName = GNVXMLFactory.getLocalName(oldNode);
            // The copy is built in the same document under the same namespace, then takes
            // oldNode's place in its parent, so oldNode must have an element parent.
            Element newNode = (Element)GNVXMLFactory.createElement(oldNode.getOwnerDocument(), namespace, localName);
            // Copy attributes and children
            copyElement(newNode, oldNode);
            // Remove the prefix from the def.
            newNode.removeAttribute("xmlns:"+prefix);
            // Set the default namespace
            Attr attr = GNVXMLFactory.createAttribute(oldNode.getOwnerDocument(), null, "xmlns");
            // The copied "xmlns:prefix" declaration has been removed, so the namespace is declared
            // again here as the default namespace.
            attr.setValue(namespace);
            newNode.setAttributeNode(attr);
            ((Element)oldNode.getParentNode()).replaceChild(newNode, oldNode);
            return newNode;
        }
        return oldNode;
    }
}

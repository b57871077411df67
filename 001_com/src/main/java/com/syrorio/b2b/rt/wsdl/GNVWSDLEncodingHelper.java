/*
 * Rewrites the XML of one WSDL message part into SOAP Section 5 encoded form, and back again. The
 * constructor checks its arguments, then scans the definitions document once for every schema
 * element and every restriction attribute that carries arrayType, and keeps both for type lookup.
 * The instance serializeElement copies the part into a fresh document and adds xsi:type and
 * arrayType attributes element by element from the schema. It then wraps sibling arrays into item
 * children, moves a default namespace onto a generated prefix, and finally rebuilds the tree
 * without element prefixes. The static deSerializeElement reverses this on any element tree: it
 * strips type attributes and encoding namespace declarations, and spreads array items back into
 * repeated elements.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import com.syrorio.jbroker.web.soap.Constants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVWSDLEncodingHelper {
	/**
	 * Schema elements found anywhere in the definitions document, filled once by setupSchemaList
	 * and searched by findSchemaElement.
	 */
	private Vector mSchemaList = null;
	/**
	 * Array helpers keyed by their toString value; addTypeToElement looks them up with
	 * QName.toString of a schema type, so a type is treated as an array only when a key matches
	 * that form.
	 */
	private Hashtable mArrayList = null;
	private GNVWSDLDefinitions mTypeRef = null;
	/**
	 * Message name, used by findSchemaElement to fall back to the message's own part elements.
	 */
	private String msMsgName = null;
	/**
	 * Source element whose children and attributes are copied into the serialized part.
	 */
	private Element mMsgPart = null;
	/**
	 * Namespace given to the new part element and declared on it.
	 */
	private String msMsgURI = null;
	private String msPartName = null;

	/**
	 * Used to serialize/deserialize a root element of a message. Without the knowledge of
	 * the message part element, serialization/deserialization code will not know what
	 * schema element definition object to be used for "type" lookup. A new instance of this
	 * class needs to be instantiated for each web service parameter part.
	 * @param definitions GNVWSDLDefinitions instance
	 * @param msgName Name of the message
	 * @param partName Name of the part
	 * @param msgURI Namespace of the message
	 * @param msgPartElem Part element - used as a root element for serialization
	 * @exception NullPointerException All string arguments may not be null
	 * @throws GNVException is thrown if an error occur during instantiation
	 */
	public GNVWSDLEncodingHelper(GNVWSDLDefinitions definitions, String msgName ,
								 String partName, String msgURI, Element msgPartElem)
		throws NullPointerException, GNVException {
		// Each missing argument gets its own message id; msgName and partName must also be
		// non-empty, while msgURI may be empty but not null.
		if (definitions == null) {
			GNVBaseMessage msg = new GNVMessage("rt010001");
			throw new NullPointerException(msg.getText());
		}
		if (GNVStringUtil.isEmpty(msgName)) {
			GNVBaseMessage msg = new GNVMessage("rt010011");
			throw new NullPointerException(msg.getText());
		}
		if (GNVStringUtil.isEmpty(partName)) {
			GNVBaseMessage msg = new GNVMessage("rt010010");
			throw new NullPointerException(msg.getText());
		}
		if (msgURI == null) {
			GNVBaseMessage msg = new GNVMessage("rt010008");
			throw new NullPointerException(msg.getText());
		}
		if (msgPartElem == null) {
			GNVBaseMessage msg = new GNVMessage("rt010009");
			throw new NullPointerException(msg.getText());
		}
		// The definitions must be stored before the two setup calls, because both read the
		// document root through getTypeRef.
		setTypeRef(definitions);
		msMsgName = msgName;
		msPartName = partName;
		msMsgURI = msgURI;
		mMsgPart = msgPartElem;
		setupSchemaList();
		setupArrayList();
	}

	private void setupArrayList() throws GNVException {
		if (mArrayList == null) {
			mArrayList = new Hashtable();
			try {
				// Every attribute carrying arrayType inside a restriction, anywhere in the
				// definitions, becomes one helper; a later helper with the same key replaces an
				// earlier one.
				Object xpObject = GNVRhinoNode.evalXPathNS(getTypeRef().getDocumentRoot()
						, "//restriction/attribute[@arrayType]", true);
				if (xpObject instanceof XNodeSet) {
					NodeList arrayNL = ((XNodeSet)xpObject).nodelist();
					for (int i = 0; i < arrayNL.getLength(); i++) {
						GNVArrayEncodingHelper arrayEncHelper = 
						  new GNVArrayEncodingHelper(arrayNL.item(i));
						mArrayList.put(arrayEncHelper.toString(), arrayEncHelper);
					}
				}
			}
			catch(Exception exc) {
				// Any failure, whether from the XPath call or from a helper constructor, aborts
				// construction as rt010013.
				throw new GNVException ("rt010013", exc);
			}
		}
	}

	private void setupSchemaList() throws GNVException {
		if (mSchemaList == null) {
			mSchemaList = new Vector();
			try {
				// Collects schema elements in document order; if the XPath result is not a node
				// set, the list stays empty.
				Object schemasObj = GNVRhinoNode.evalXPathNS(getTypeRef().getDocumentRoot(),
						"descendant::schema", true);
				if (schemasObj instanceof XNodeSet) {
					NodeList schemaNS = ((XNodeSet)schemasObj).nodelist();
					for (int i =0; i < schemaNS.getLength(); i++) {
						mSchemaList.addElement(schemaNS.item(i));
					}
				}
			}
			catch(Exception e) {
				throw new GNVException("rt010002", e);
			}
		}
	}

	private Enumeration getSchemaList() {
		return mSchemaList.elements();
	}

	/**
	 * Added element decomposition into Section 5 Encoding structure
	 * @throws GNVWSDLException
	 * @throws IllegalArgumentException
	 */
	public Element serializeElement() throws GNVWSDLException, IllegalArgumentException {
		Element partElem = null;
		try {
			// The prefix of the source part element, if any, is reused for the new element.
			// Example: a source named tns:order with partName item yields tns:item bound to
			// msMsgURI; an unprefixed source yields item with msMsgURI as the default namespace.
			int colPos = mMsgPart.getNodeName().indexOf(':');
			String partPrefix = "";
			if (colPos != -1) partPrefix = mMsgPart.getNodeName().substring(0, colPos);
			Document docForParts = GNVXMLFactory.createDocument();
			partElem =
			  docForParts.createElementNS(msMsgURI, (partPrefix.length() > 0) ?
				partPrefix + ":" + msPartName : partPrefix + msPartName);
			if (partPrefix.length() == 0 && GNVStringUtil.isEmpty(partElem.getAttribute("xmlns")))
				partElem.setAttribute("xmlns", msMsgURI); // define default namespace
			else partElem.setAttribute("xmlns:" + partPrefix, msMsgURI);
			// Order matters: the element must be in its document before children are imported,
			// typing needs the copied children, the default namespace is rewritten only after all
			// xsi:type values exist, and prefixes are dropped last.
			docForParts.appendChild(partElem);
			copyElement(partElem, mMsgPart, true);
			serializeElement(partElem);
			correctDefaultNS(partElem);
			Element reEncElem = correctElementPrefix(partElem);
			// The rebuilt tree replaces the first one as document element, so the returned element
			// belongs to docForParts.
			docForParts.replaceChild(reEncElem, partElem);
			return reEncElem; // encode structures and arrays
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (GNVWSDLException e) {
			throw e;
		}
	}

	/**
	 * Returns true when elem was typed as an array, so that its parent can group it with its array
	 * siblings.
	 */
	private boolean serializeElement(Element elem) throws GNVWSDLException, IllegalArgumentException {
		if (elem == null) {
			GNVMessage message = new GNVMessage("rt010003");
			throw new IllegalArgumentException(message.getText());
			}
		boolean isArray = false;
		try {
			// An element with no schema definition, or with a definition that lacks a type
			// attribute, is rejected with rt010004 naming the element.
			Element schemaElem = findSchemaElement(elem);
			if (schemaElem == null) {
				GNVMessage message = new GNVMessage("rt010004",
						new Object[] {elem.getNodeName()});
				throw new IllegalArgumentException(message.getText());
			}
			String nodeType = schemaElem.getAttribute("type");
			if (GNVStringUtil.isEmpty(nodeType)) {
				GNVMessage message = new GNVMessage("rt010004",
						new Object[] {elem.getNodeName()});
				throw new IllegalArgumentException(message.getText());
			}
			// Add "xsi:type" to elem's root
			isArray = addTypeToElement(elem, schemaElem);
			// Children are typed depth first; array children are only collected here and wrapped
			// after the loop, because wrapping moves them out of elem.
			Object rObj = GNVRhinoNode.evalXPathNS(elem, "child::node()", true);
			if (rObj instanceof XNodeSet) {
				NodeList nl = ((XNodeSet)rObj).nodelist();
				Vector arrayList = new Vector(nl.getLength());
				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element iElem = (Element) nl.item(i);
						if (serializeElement(iElem))
							arrayList.add(iElem);
					}
				}
				if (arrayList.size() > 0) {
					wrapArrayItems(arrayList);
					arrayList.clear();
					arrayList = null;
				}
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Throwable e) {
			throw new GNVWSDLException("rt010007", e);
		}
		return isArray;
	}

	/**
	 * Replaces all array siblings with one container, a shallow clone of the first, holding one
	 * itemN child per array. Example: three array children give a container with item0, item1 and
	 * item2, each typed with the first array's arrayType value, and an encoded size of 3.
	 */
	private void wrapArrayItems(Vector arrayList) {
		Element firstE = (Element)arrayList.get(0);
		Document ownerDoc = firstE.getOwnerDocument();
		// find item type to use from arrayType attr value
		Node arrayAttrType = GNVXMLFactory.getAttribute(firstE, "arrayType", false);
		// The shallow clone keeps the first array's name and attributes, including xsi:type and
		// arrayType, but none of its children.
		Element arrayElem = (Element) firstE.cloneNode(false); // shallow copy
		String arrayType = arrayAttrType.getNodeValue();
		Element parentElem = (Element) firstE.getParentNode();
		// alter items and create an array
		for (int i = 0; i < arrayList.size(); i++) {
			Element iElem = (Element) arrayList.get(i);
			Element itemElem =
			  GNVXMLFactory.createElement(ownerDoc, iElem.getNamespaceURI(), "item" + i);
			itemElem.setAttribute("xsi:type", arrayType);
			// Only children are copied into each item; the array's own attributes stay on the
			// container.
			copyElement(itemElem, iElem, false);
			arrayElem.appendChild(itemElem);
			parentElem.removeChild(iElem);
		}
		// The container is appended last, so it ends up after any other children of the parent.
		parentElem.appendChild(arrayElem);
		GNVArrayEncodingHelper.encodeArraySize(arrayList.size(), arrayElem);
	}

	/**
	 * Imports every child of src deeply into dest's document and appends it after any children
	 * dest already has; attributes follow only when copyAttrs is true.
	 */
	public static void copyElement(Element dest, Element src, boolean copyAttrs) {
		// copy children
		NodeList children = src.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			dest.appendChild(GNVXMLFactory.
			  importNode(dest.getOwnerDocument(), children.item(i), true));
		if (copyAttrs) copyAttributes(dest, src); // copy namespace & regular attributes
	}

	// returns true if arrayType is defined for the element
	private boolean addTypeToElement(Element element, Element schemaElem) {
		boolean isArray = false;
		// Example: type tns:Order splits into prefix tns and local name Order; an unprefixed type
		// leaves prefix null, which is then resolved in schemaElem's scope.
		String typeName = schemaElem.getAttribute("type");
		String prefix = null; // this will point to where Array or Structure is declared.
		int colPos = typeName.indexOf(':');
		if (colPos != -1) prefix = typeName.substring(0, colPos);
		String localTypeName = typeName.substring(colPos + 1);
		boolean genNSDef = true;
		String typePrefix = "";

		String uri = GNVBase.getNamespaceURI(schemaElem, prefix);
		QName qTypeName = new QName(uri, localTypeName);
		// For an array type, xsi:type becomes Array in the namespace of the helper's msEncRef
		// prefix; if that resolves to the SOAP encoding URI, the non-loose lookup yields the fixed
		// prefix SOAP-ENC, giving SOAP-ENC:Array.
		GNVArrayEncodingHelper arrayEncHelper =
		  (GNVArrayEncodingHelper)mArrayList.get(qTypeName.toString());
		if (arrayEncHelper != null) {
			String referredType = arrayEncHelper.msEncRef;
			colPos = referredType.indexOf(':');
			String enPrefix = "";
			if (colPos != -1) enPrefix = referredType.substring(0, colPos);
			uri = GNVBase.getNamespaceURI(schemaElem, enPrefix);
			localTypeName = "Array";
		}
		// A null prefix means no declaration is in scope, so an xcN prefix is generated and
		// declared; an empty prefix means the default namespace, and the type stays unprefixed.
		typePrefix = getNamespacePrefix(element, uri);
		if (typePrefix != null) {
			genNSDef = false;
			if (typePrefix.length() > 0) typePrefix += ":";
		} else typePrefix = generatePrefix(element) + ":";
		element.setAttribute("xsi:type", typePrefix + localTypeName);

		if (genNSDef) element.setAttribute("xmlns:" + 
										   typePrefix.substring(0, typePrefix.indexOf(':')), uri);
		if (arrayEncHelper != null) {
			// The arrayType attribute reuses the type's prefix in its own name; its value is the
			// local part of msArrayType with a prefix found or generated for that namespace.
			// Example: msArrayType xsd:int[] with xsd bound to the XSD 2001 URI gives xsd:int[].
			String arrTypeName = "";
			String arrRefType = arrayEncHelper.msArrayType;
			colPos = arrRefType.indexOf(':');
			String arrLocalType = arrRefType.substring(colPos + 1);
			String arrPrefix = "";
			if (colPos != -1) arrPrefix = arrRefType.substring(0, colPos);
			arrTypeName = GNVBase.getNamespaceURI(schemaElem, arrPrefix);
			// returns "" by default xmlns="", or null if not defined
			String arrayType = getNamespacePrefix(element, arrTypeName);
			if (arrayType == null) {
				arrayType = generatePrefix(element) + ":";
				genNSDef = true;
			} else {
				genNSDef = false;
				if (arrayType.length() > 0) arrayType += ":";
			}
			element.setAttribute(typePrefix + "arrayType", arrayType + arrLocalType);
			if (genNSDef)
				element.setAttribute("xmlns:" +
									 arrayType.substring(0, arrayType.indexOf(':')), arrTypeName);
			isArray = true;
		}
		return isArray;
	}

	/**
	 * Tries xc0, xc1, xc2 and so on, and returns the first one with no namespace URI in scope at
	 * locElem. Example: if xc0 is bound and xc1 is not, the buffer goes to xc0, back to xc, then
	 * to xc1, which is returned.
	 */
	public static String generatePrefix(Element locElem) {
		StringBuffer prefixBuf = new StringBuffer("xc");
		int iVal = 0;
		boolean exists = true;
		while (exists) {
			prefixBuf.append(iVal++);
			exists = GNVStringUtil.hasContent(GNVBase.getNamespaceURI(locElem, prefixBuf.toString()));
			if (exists) prefixBuf.setLength(2);
			else break;
		}
		return prefixBuf.toString();
	}

	/**
	 * Looks the element up in the cached schemas first; failing that, it strips any prefix and
	 * returns the message part of the same name, whose type attribute then serves as the element's
	 * type.
	 */
	private Element findSchemaElement(Element elem) throws GNVException {
		Element schemaElem = null;
		String elemName = elem.getNodeName();
		schemaElem = GNVRPCSchemaGenerator.findSchemaElem(getSchemaList(),
				elem, elemName, false);
		if (schemaElem == null) {
			// try searching through the message element itself
			String partName = elemName.substring(elemName.indexOf(':') + 1);
			Element[] wsdlParts =
			  GNVBase.getSubElements(getTypeRef().getMessageElementByName(msMsgName));
			for (int i = 0; wsdlParts != null && i < wsdlParts.length; i++) {
				if (partName.equals(wsdlParts[i].getAttribute("name"))) {
					return wsdlParts[i];
				}
			}
		}
		return schemaElem;
	}

	/**
	 * @param elem The element that is an arrayType element. Part element acts as a root.
	 * @return boolean - true if arrayType attribute present, false otherwise
	 * @throws GNVWSDLException - thrown in case of unrecoverable error during processing
	 * @throws IllegalArgumentException
	 */
	public static boolean deSerializeElement(Element elem) throws GNVWSDLException {
		if (elem == null) {
			throw new IllegalArgumentException(new GNVMessage("rt010003").getText());
		}
		boolean isAnArray = isAnArray(elem);
		if (!isAnArray) {
			removeTypeFromElement(elem);
		}
		Element[] subElems = GNVBase.getSubElements(elem);
		Vector arrayList = new Vector(subElems.length);
		for (int i = 0; i < subElems.length; i++) {
			if (deSerializeElement(subElems[i])){
				arrayList.add(subElems[i]);
			}
		}
		if (arrayList.size() > 0) {
			unwrapArrayItems(arrayList);
			arrayList.clear();
			arrayList = null;
		}
		if (!isAnArray) removeNamespaceDefs(elem);
		return isAnArray;
	}

    public static void removeNamespaceDefs(Element elems[])
    {
        removeNamespaceDefs(elems, true);
    }

    public static void removeNamespaceDefs(Element elems[], boolean removeXSI)
    {
        for(int i = 0; elems != null && i < elems.length; i++)
            removeNamespaceDefs(elems[i], removeXSI);

    }

    /**
     * Removes xmlns declarations bound to the SOAP encoding, SOAP envelope or XSD URIs, and also
     * to the XSI URI when removeXSI is true; other declarations stay.
     */
    public static void removeNamespaceDefs(Element elem, boolean removeXSI)
    {
        ArrayList nsdefs = new ArrayList();
        NamedNodeMap attrs = elem.getAttributes();
        for(int i = 0; attrs != null && i < attrs.getLength(); i++)
        {
            String attrName = attrs.item(i).getNodeName();
            if(!attrName.startsWith("xmlns"))
                continue;
            String attrValue = attrs.item(i).getNodeValue();
            if("http://schemas.xmlsoap.org/soap/encoding/".equals(attrValue) || Constants.XSD_URI.equals(attrValue) || "http://schemas.xmlsoap.org/soap/envelope/".equals(attrValue))
                nsdefs.add(attrs.item(i));
            else
            if(removeXSI && Constants.XSI_URI.equals(attrValue))
                nsdefs.add(attrs.item(i));
        }

        // Removal waits until the scan ends, because removing attributes shifts the indexes of the
        // live NamedNodeMap being iterated.
        if(nsdefs.size() > 0)
        {
            for(int i = 0; i < nsdefs.size(); i++)
            {
                Node ndef = (Node)nsdefs.get(i);
                String nsURI = ndef.getNamespaceURI();
                String localName = ndef.getLocalName();
                // Attributes created without namespace support have no local name, so the full
                // node name is used; if the namespace-aware removal throws a DOMException, the
                // node itself is removed instead.
                if(localName == null)
                    localName = ndef.getNodeName();
                try
                {
                    elem.removeAttributeNS(nsURI, localName);
                }
                catch(DOMException e)
                {
                    elem.removeAttributeNode((Attr)ndef);
                }
            }

        }
    }

    public static void removeNamespaceDefs(Element elem)
    {
        removeNamespaceDefs(elem, true);
    }

    /**
     * Uses the prefix actually declared for XSI; when none is declared, a plain unprefixed type
     * attribute is removed instead.
     */
    private static void removeTypeFromElement(Element elem) {
		String typePrefix = getNamespacePrefix(elem, Constants.XSI_URI, true);
		if (typePrefix == null) typePrefix = "";
		else if (typePrefix.length() > 0) typePrefix += ":";
		Attr attrToRm = GNVXMLFactory.getAttribute(elem, typePrefix + "type", true);
		if (attrToRm != null) elem.removeAttributeNode(attrToRm);
	}

	/**
	 * Every array in the list is unwrapped with one template, a stripped shallow clone of the
	 * first, so every resulting element takes that first array's name. Example: an array with two
	 * item children becomes two sibling elements in its place, each holding one item's attributes
	 * and children.
	 */
	private static void unwrapArrayItems(Vector elements) {
		Element aElem = (Element)elements.get(0);
		Element parentElem = (Element) aElem.getParentNode();

		String prefix = getNamespacePrefix(aElem, "http://schemas.xmlsoap.org/soap/encoding/", true);
		if (prefix == null) prefix = "";
		else if (prefix.length() > 0) prefix += ":";
		Element schemaElem = (Element) aElem.cloneNode(false); // shallow
		// The arrayType name uses the declared SOAP encoding prefix, while xsi:type is matched
		// only by that literal name.
		String[] attrNames = {
			prefix + "arrayType",
			"xsi:type"
		};
		for (int attrCtr = 0; attrCtr < attrNames.length; attrCtr++) {
			Attr nodeToRemove = GNVXMLFactory.getAttribute(schemaElem, attrNames[attrCtr], true);
			if (nodeToRemove != null)
			schemaElem.removeAttributeNode(nodeToRemove);
		}
		// remove namespace definitions
		removeNamespaceDefs(schemaElem);
		// alter items and create an array
		for (int i = 0; i < elements.size(); i++) {
			Element iElem = (Element) elements.get(i);
			// loop through children and remove
			Element[] children = GNVBase.getSubElements(iElem);
			for (int j =0; j < children.length; j++) {
				Element lclSchElem = (Element) schemaElem.cloneNode(false);
				GNVWSDLEncodingHelper.copyElement(lclSchElem, children[j], true);
				// Inserting before iElem keeps the unwrapped elements at the array's position and
				// in item order.
				parentElem.insertBefore(lclSchElem, iElem);
			}
			parentElem.removeChild(iElem);
		}
	}

	/**
	 * An element counts as an array only if it has an arrayType attribute under the prefix
	 * declared for the SOAP encoding URI, or an unprefixed one when no prefix is declared.
	 */
	private static boolean isAnArray(Element elem) {
		boolean isArray = false;
		String prefix = getNamespacePrefix(elem, "http://schemas.xmlsoap.org/soap/encoding/", true);
		if (prefix == null) prefix = "";
		else if (prefix.length() > 0) prefix += ":";
		Attr attr = GNVXMLFactory.getAttribute(elem, prefix + "arrayType", true);
		if (attr != null) isArray = true;
		return isArray;
	}

	/**
	 * @return Returns the mTypeRef.
	 */
	protected GNVWSDLDefinitions getTypeRef() {
		return mTypeRef;
	}

	/**
	 * @param typeRef The mTypeRef to set.
	 */
	private void setTypeRef(GNVWSDLDefinitions typeRef) {
		mTypeRef = typeRef;
	}

	/**
	 * This method uses locElem as a lowest point of reference. For example,
	 * it lets you check whether you used prefix "foo" in "foo" namespace for some other
	 * namespace url.
	 * @param locElem The element used as a reference
	 * @param nsURI String namespace URI to lookup prefix for
	 * @return String prefix for the given namespace
	 */
	private static String getNamespacePrefix(Element locElem, String nsURI) {
		return getNamespacePrefix(locElem, nsURI, false);
	}

	/**
	 * Non-loose lookups return the fixed prefixes SOAP-ENC and xsd for the SOAP encoding and XSD
	 * 2001 URIs without checking declarations; loose lookups always search the element and its
	 * ancestors.
	 */
	private static String getNamespacePrefix(Element locElem, String nsURI, boolean loose) {
		String prefix = null;
		if (!loose && "http://schemas.xmlsoap.org/soap/encoding/".equals(nsURI)) prefix = "SOAP-ENC";
		else if (!loose && Constants.XSD_URI_2001.equals(nsURI)) prefix = "xsd";
		else prefix = getPrefixForURI(locElem, nsURI);
		return prefix;
	}

	/**
	 * Walks from elem up through its element ancestors and returns the prefix of the first xmlns
	 * declaration whose value equals nsURI. A default declaration gives an empty string, and null
	 * means nothing matched.
	 */
	private static String getPrefixForURI(Element elem, String nsURI) {
		Element tmpElem = elem;
		String prefix = null;
		while (tmpElem != null) {
			NamedNodeMap attrs = tmpElem.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				if (attrs.item(i).getNodeType() != Node.ATTRIBUTE_NODE) continue;
				Attr nsDef = (Attr) attrs.item(i);
				if (nsDef.getNodeName().startsWith("xmlns") &&
				  nsDef.getValue().equals(nsURI)) {
					if ("xmlns".equals(nsDef.getNodeName())) prefix = "";
					else prefix = nsDef.getNodeName().substring(nsDef.getNodeName().indexOf(':') + 1);
					break; // break out of attributes loop
				}
			}
			if (prefix != null) break; // found prefix already
			// find namespace declared elsewhere
			if (tmpElem.getParentNode() != null &&
			  tmpElem.getParentNode().getNodeType() == Node.ELEMENT_NODE)
			tmpElem = (Element)tmpElem.getParentNode();
			else tmpElem = null;
		}
		return prefix;
	}

	/**
	 * Rebuilds the tree with unqualified local names and copies the attributes. The string value
	 * is added as one text node only when GNVStringUtil.hasContent accepts it, and child elements
	 * are rebuilt recursively and appended after that text.
	 */
	private Element correctElementPrefix(Element elem) {
		String elemName = GNVXMLFactory.getLocalName(elem); // Without prefix
		Element nElem = GNVXMLFactory.createElement(elem.getOwnerDocument(), null, elemName);
		copyAttributes(nElem, elem); // Copy attributes from old element
		String data = GNVXMLDocument.getNodeStringValue(elem);
		if (GNVStringUtil.hasContent(data))
			nElem.appendChild(elem.getOwnerDocument().createTextNode(data));
		Element[] subElems = GNVBase.getSubElements(elem);
		for (int i = 0; i < subElems.length; i++)
			nElem.appendChild(correctElementPrefix(subElems[i]));
		return nElem;
	}

	/**
	 * Moves a default namespace on sElem to a generated prefix, then adds that prefix to every
	 * unprefixed xsi:type or SOAP-ENC:arrayType value in the document. Example: xmlns=urn:a with
	 * xsi:type Order becomes xmlns:xc0=urn:a with xsi:type xc0:Order.
	 */
	private void correctDefaultNS(Element sElem) throws GNVWSDLException {
		Node nsDefNode = GNVXMLFactory.getAttribute(sElem, "xmlns", false);
		if (nsDefNode != null) {
			String defNSURI = nsDefNode.getNodeValue();
			String genPrefix = generatePrefix(sElem);
			sElem.removeAttribute("xmlns"); // remove old default ns
			sElem.setAttribute("xmlns:" + genPrefix, defNSURI); // insert assigned prefix
			try {
				Object xpObj = GNVRhinoNode.evalXPathNS(sElem, "//@xsi:type|//@SOAP-ENC:arrayType", true);
				if (xpObj instanceof XNodeSet) {
					NodeList nl = ((XNodeSet)xpObj).nodelist();
					for (int i = 0; i < nl.getLength(); i++) {
						String attrVal = nl.item(i).getNodeValue();
						if (attrVal.indexOf(':') != -1) continue;
						nl.item(i).setNodeValue(genPrefix + ":" + attrVal);
					}
				}
			} catch (Throwable e) {
				throw new GNVWSDLException("rt010012", e);
			}
		}
	}

	/**
	 * Creates each attribute afresh in nElem's document with the same namespace, name and value;
	 * an attribute already on nElem with that name is replaced.
	 */
	private static void copyAttributes(Element nElem, Element elem) {
		NamedNodeMap attrs = elem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.item(i).getNodeType() != Node.ATTRIBUTE_NODE) continue;
			Attr attr = (Attr) attrs.item(i);
			String namespaceURI = GNVXMLFactory.getNameSpaceURI(attr);
			String nodeName = attr.getName();
			Attr newAttr =
			  GNVXMLFactory.createAttribute(nElem.getOwnerDocument(), namespaceURI, nodeName);
			newAttr.setValue(attr.getValue());
			nElem.setAttributeNode(newAttr);
		}
	}
}

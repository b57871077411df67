/*
 * Converts the part elements of a WSDL message into SOAP/XSD-encoded elements, and converts
 * encoded elements back, using the schema held by a definitions object. Each constructor checks
 * its arguments, stores the part name, namespace and type, then caches every schema element and
 * every array declaration found under the definitions root. Serialization copies the part into a
 * new document, then recursively adds xsi:type attributes from the schema, gathers children whose
 * type is an array and wraps them into numbered item elements, and finally swaps the default
 * namespace for a generated prefix. The static deserialization path strips type attributes,
 * unwraps encoded arrays into repeated elements and removes encoding-related namespace
 * declarations. The caches are built once per instance and need the definitions object to be set
 * first.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;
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

/**
 * This class converts elements in a WSDL document into the SOAP/XSD message,
 * optionally adding type information if necessary and converting arrays into
 * SOAP-ENC format.
 */
public class GNVWSDLEncodingHelper 
{
	/**
	 * Schema elements collected by setupSchemaList in document order; findSchemaElement searches
	 * them through getSchemaList.
	 */
	private Vector mSchemaList = null;
	/**
	 * Array declarations keyed by each GNVArrayEncodingHelper's toString; addTypeToElement looks
	 * them up with the string form of a QName built from the type's namespace and local name, so
	 * an element is treated as an array only when those two strings agree.
	 */
	private Hashtable mArrayList = null;
	/**
	 * Definitions object that every schema lookup in this class reads its document root from.
	 */
	private GNVWSDLDefinitions mTypeRef = null;
	/**
	 * Message name used by findSchemaElement to fall back to the message's part elements.
	 */
	private String msMsgName = null;
	/**
	 * Part elements to serialize: the non-array path uses only item 0, while the array path turns
	 * every element item into one array member.
	 */
	private NodeList mMsgPartList = null;
	/**
	 * Namespace URI given to each element created to hold a part.
	 */
	private String msMsgURI = null;
	private String msType = null;
	/**
	 * Local name given to each element created to hold a part.
	 */
	private String msPartName = null;
	/**
	 * Type name in prefix:local form; only isArrayTypeInSchema reads it.
	 */
	private String msFullName = null;
	
	/**
	 * Arguments are checked in order and the first missing one raises a NullPointerException
	 * carrying the message text; the caches are built last because they read the definitions root
	 * set by setTypeRef.
	 */
	public GNVWSDLEncodingHelper(GNVWSDLDefinitions aWSDL, String asMsgName, String asPartName, QName asTypeName, NodeList aMsgPartList) throws NullPointerException, GNVException
	{
		GNVMessage lMsg = null;
		if (null == aWSDL)
		{
			lMsg = new GNVMessage("rt010001");
			throw new NullPointerException(lMsg.getText());
		}
		if (GNVStringUtil.isEmpty(asMsgName))
		{
			lMsg = new GNVMessage("rt010011");
			throw new NullPointerException(lMsg.getText());
		}
		if (GNVStringUtil.isEmpty(asPartName))
		{
			lMsg = new GNVMessage("rt010010");
			throw new NullPointerException(lMsg.getText());
		}
		if (null == asTypeName)
		{
			lMsg = new GNVMessage("rt010008");
			throw new NullPointerException(lMsg.getText());
		}
		if (null == aMsgPartList)
		{
			lMsg = new GNVMessage("rt010009");
			throw new NullPointerException(lMsg.getText());
		}
		setTypeRef(aWSDL);
		msMsgName = asMsgName;
		msPartName = asPartName;
		msMsgURI = asTypeName.getNamespaceURI();
		msType = asTypeName.getLocalPart();
		// A QName with prefix "tns" and local part "Order" gives msFullName "tns:Order"; a null or
		// empty prefix leaves just "Order".
		if ((null != asTypeName.getPrefix()) && (0 < asTypeName.getPrefix().length()))
		{
			msFullName = new StringBuffer().append(asTypeName.getPrefix()).append(":").append(msType).toString();
		}
		else
		{
			msFullName = msType;
		}
		mMsgPartList = aMsgPartList;
		// Schema list and array table must be filled before any serialize call, since
		// findSchemaElement and addTypeToElement read them without checking.
		setupSchemaList();
		setupArrayList();
	}

	/**
	 * Takes the namespace as a string and a single part element, which is wrapped into a one-item
	 * node list; msType and msFullName are left null by this constructor, so the schema lookups
	 * that read them receive null.
	 */
	public GNVWSDLEncodingHelper(GNVWSDLDefinitions aWSDL, String asMsgName, String asPartName, String asMsgURI, Element aMsgPart) throws NullPointerException, GNVException
	{
		GNVMessage lMsg = null;
		if (null == aWSDL)
		{
			lMsg = new GNVMessage("rt010001");
			throw new NullPointerException(lMsg.getText());
		}
		if (GNVStringUtil.isEmpty(asMsgName))
		{
			lMsg = new GNVMessage("rt010011");
			throw new NullPointerException(lMsg.getText());
		}
		if (GNVStringUtil.isEmpty(asPartName))
		{
			lMsg = new GNVMessage("rt010010");
			throw new NullPointerException(lMsg.getText());
		}
		// Only null is rejected here, so an empty namespace string is accepted, unlike the names,
		// which must have content.
		if (null == asMsgURI)
		{
			lMsg = new GNVMessage("rt010008");
			throw new NullPointerException(lMsg.getText());
		}
		if (null == aMsgPart)
		{
			lMsg = new GNVMessage("rt010009");
			throw new NullPointerException(lMsg.getText());
		}
		setTypeRef(aWSDL);
		msMsgName = asMsgName;
		msPartName = asPartName;
		msMsgURI = asMsgURI;
		Vector lv = new Vector();
		lv.addElement(aMsgPart);
		mMsgPartList = new GNVNodeList(lv);
		setupSchemaList();
		setupArrayList();
	}
	
	private void setupArrayList() throws GNVException
	{
		// Built once per instance; a result that is not a node set leaves the table empty rather
		// than failing.
		if (mArrayList == null)
		{
			mArrayList = new Hashtable();
			try
			{
				// Selects every attribute carrying arrayType inside a restriction anywhere in the
				// definitions; a later declaration with the same key replaces an earlier one in
				// the table.
				XObject lx = GNVRhinoNode.evalXPathNS (getTypeRef().getDocumentRoot(),"//restriction/attribute[@arrayType]",true);
				if (lx instanceof XNodeSet)
				{
					XNodeSet lxo = (XNodeSet)lx;
					NodeList ln = lxo.nodelist();
					for(int i=0; i < ln.getLength(); i++)
					{
						GNVArrayEncodingHelper lEncArray = new GNVArrayEncodingHelper(ln.item(i));
						mArrayList.put(lEncArray.toString(), lEncArray);
					}
				}
			}
			catch (Exception ex)
			{
				// Any failure while evaluating or building the helpers is wrapped, so construction
				// fails as a whole.
				throw new GNVException("rt010013", ex);
			}
		}
	}

	private void setupSchemaList() throws GNVException
	{
		if( mSchemaList == null )
		{
			mSchemaList = new Vector();
			try
			{
				// Collects every schema element below the definitions root, including nested ones,
				// in document order.
				XObject lx = GNVRhinoNode.evalXPathNS(getTypeRef().getDocumentRoot(),"descendant::schema",true);
				if (lx instanceof XNodeSet)
				{
					XNodeSet lxo = (XNodeSet)lx;
					NodeList ln = lxo.nodelist();
					for(int i=0; i < ln.getLength(); i++)
					{
						mSchemaList.addElement(ln.item(i));
					}
				}
			}
			catch (Exception ex)
			{
				throw new GNVException("rt010002", ex);
			}
		}
	}
	
	private Enumeration getSchemaList()
	{
		// Returns a fresh enumeration on each call; requires setupSchemaList to have run, as the
		// constructors ensure.
		return mSchemaList.elements();
	}

	/**
	 * This function returns an element containing a complete, internally
	 *consistent SOAP/XSD message fragment, as defined in the message
	 * definition.
	 * Any fully declared element is passed through, while any sub-elements
	 * only defined locally are serialized/promoted into full elements.
	 *
	 * @param aMsgPart The element to scan and serialize.
	 * @return An element containing the full serialized message.
	 */
	private Element serializeElement(Element aMsgPart) throws GNVWSDLException, IllegalArgumentException
	{
		Element lNewElement = null;
		try 
		{
			// The part's prefix comes from its qualified name, so "ns1:order" gives "ns1" and an
			// unprefixed name gives "".
			int liPos = aMsgPart.getNodeName().indexOf(':');
			String lsPrefix = "";
			if (liPos != -1)
			{
				lsPrefix = aMsgPart.getNodeName().substring(0, liPos);
			}
			Document lDoc = GNVXMLFactory.createDocument();
	    	Element lSchemaElem = null;
	    	boolean lbCallCloneNode = false;
			boolean lbNameSpaceForChildren = false;
	    	try
	    	{
				// A complexType definition means the part's children are rebuilt and renamed by
				// cloneElementSubTree; findDOMSchemaElement then supplies the schema element whose
				// elementFormDefault decides whether those children take the prefix.
				lSchemaElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mTypeRef, mTypeRef.getDocumentRoot(), msType, false);  
				if (null != lSchemaElem)
				{
					if ("complexType".equals(lSchemaElem.getLocalName()))
					{
						lbCallCloneNode = true;
						lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement(lSchemaElem);
					}
					if ("qualified".equals(lSchemaElem.getAttribute("elementFormDefault")))
					{
						lbNameSpaceForChildren = true;
					}
				}
	    	}
	    	catch (Exception ex)
	    	{
	    		// no usable schema definition: keep the defaults and copy the part as is
	    	}
			// The new holder element is named prefix:partName in the message namespace, or just
			// partName when the part had no prefix.
			Element lTmpElement = lDoc.createElementNS(msMsgURI, (lsPrefix.length() > 0 ? new StringBuffer().append(lsPrefix).append(":").append(msPartName).toString() : new StringBuffer().append(lsPrefix).append(msPartName).toString()));
			// A prefix declaration is added only when the children are qualified; in every other
			// case a default namespace declaration carries the message URI, which correctDefaultNS
			// later replaces.
			if (lsPrefix.length() != 0 && lbNameSpaceForChildren)
			{
				lTmpElement.setAttribute(new StringBuffer().append("xmlns:").append(lsPrefix).toString(), msMsgURI);
			}
			else
			{
				lTmpElement.setAttribute("xmlns", msMsgURI);
			}
			lDoc.appendChild(lTmpElement);
			// Complex types are rebuilt element by element so names can be renamed; otherwise
			// every child node is imported unchanged together with all attributes.
			if (lbCallCloneNode)
			{
				cloneElementSubTree(lTmpElement, (Element)aMsgPart, lbNameSpaceForChildren, true);
			}
			else
			{
				copyElement(lTmpElement, (Element)aMsgPart, true);
			}
			// A null array type makes the recursive pass look up each element's schema declaration
			// by name.
			serializeElement(lTmpElement, null);
			correctDefaultNS(lTmpElement);
			lNewElement = lTmpElement;
		}
		catch (IllegalArgumentException lIllEx)
		{
			throw lIllEx;
		}
		catch (GNVWSDLException lWsdlEx)
		{
			throw lWsdlEx;
		}
		// Exceptions from the copy steps propagate directly; only the schema lookup above has its
		// failures swallowed.
		return lNewElement;
	}

	/**
	 * (See this.serializeThisDOMPart for a description of a shared use of this method)
	 */
	public Element serializeElement() throws GNVWSDLException, IllegalArgumentException
	{
		return serializeThisDOMPart();
	}

	/**
	 * This method will convert the wrapper "part" element of a message into its equivalent WSDL type definition and
	 * serializing sub-elements of the wrapper into a SOAP/XSD structure (adding array and type information from
	 * the WSDL schema to the resulting structure that is appropriate). This method is used when the wrapper element of
	 * a message (the implied part of a message as specified in the WSDL's operations section) is not part of the DOM
	 * and an alternative structure has to be built to construct the result. Note: improper argument values to this method
	 * will result in an IllegalArgumentException being thrown.  
	 * 
	 * @return A Element that represents the serialzed version of the DOM represented by what was passed into the constructor
	 */
	public Element serializeThisDOMPart() throws GNVWSDLException, IllegalArgumentException
	{
		// Unlike the constructors, which already reject a null list, this check guards the field
		// at call time.
		if (null == mMsgPartList)
		{
			GNVMessage lMsg = new GNVMessage("rt010009");
			throw new NullPointerException(lMsg.getText());
		}
		//now we do one of two things
		if (!isArrayTypeInSchema())
		{
			//this is a standard structure.  process the one face of the std structure
			return serializeElement((Element)mMsgPartList.item(0));
		}
		//we have an array.  we will construct the std structure and map each element
		Element lNewElement = null;
		Document lDoc = GNVXMLFactory.createDocument();
		// The result element takes the first part's local name and no namespace; lsPrefix is reset
		// per part in the loop below.
		String lsLocalName = mMsgPartList.item(0).getLocalName();
		String lsPrefix = "";
		Element lElementPart = (Element)mMsgPartList.item(0);
		if (null != lElementPart.getPrefix())
		{
			lsPrefix = mMsgPartList.item(0).getPrefix();
		}
		lNewElement = GNVXMLFactory.createElement(lDoc, null, lsLocalName);
		lDoc.appendChild(lNewElement);
    	String lsArrayType = "";
    	Element lArraySchemaElem = null;
		boolean lbSimpleSchemaElem = false;
    	try
    	{
    		// restriction, attribute and arrayType are all required for an array;
    		// a missing one raises an exception
    		Element lSchemaElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mTypeRef, mTypeRef.getDocumentRoot(), msType, false);
			if (null == lSchemaElem)
			{
				throw new IllegalArgumentException(new GNVMessage("rt010004", new Object[] {lElementPart.getNodeName()}).getText());
			}
			Element lRestriction = (Element)(GNVXMLDocument.findLocalDescendentNode(lSchemaElem, "restriction"));
			if (null == lRestriction)
			{
				GNVMessage lMsg = new GNVMessage("rt010009");
				throw new NullPointerException(lMsg.getText());
			}			
			Element lAttribute = (Element)(GNVXMLDocument.findLocalDescendentNode(lRestriction, "attribute"));
			if (null == lAttribute)
			{
				GNVMessage lMsg = new GNVMessage("rt010009");
				throw new NullPointerException(lMsg.getText());
			}
			String lsArrayTypeValue = GNVXMLDocument.getAttrValueFromElementByLocalName(lAttribute, "arrayType");
			// Drops the dimension suffix, so "tns:Item[]" becomes "tns:Item"; a value that starts
			// with "[" is kept whole because the index must be above zero.
			if (lsArrayTypeValue.indexOf("[") > 0)
			{
				lsArrayTypeValue = lsArrayTypeValue.substring(0, lsArrayTypeValue.indexOf("["));
			}

			lsArrayType = lsArrayTypeValue;
			try
			{
				// a primitive array type raises GNVSimpleSchemaElementException
				Element lComplexTypeSchemaElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mTypeRef, mTypeRef.getDocumentRoot(), lsArrayType, false);
				// For a complex item type the schema element found here supplies
				// elementFormDefault for every array member below.
				lArraySchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement(lComplexTypeSchemaElem);
			}
			catch (GNVSimpleSchemaElementException ex1)
			{
				// if this simpleElementPart is thrown arrayType is for a primitive type
				lbSimpleSchemaElem = true;
			}
    	}
    	catch (GNVException ex)
    	{
    		throw new IllegalArgumentException(new GNVMessage("rt010004", new Object[] {lElementPart.getNodeName()}).getText());
    	}

		lNewElement.setAttribute("xsi:type", "SOAP-ENC:Array");
		// With item type "tns:Item" and three parts this writes "tns:Item[3]"; the count is the
		// list length, which includes any non-element nodes the loop below skips.
		lNewElement.setAttribute("SOAP-ENC:arrayType", new StringBuffer().append(lsArrayType).append("[").append(mMsgPartList.getLength()).append("]").toString());
		String lsTypePrefix = "";
		String lsXMLNSName = "xmlns";
		// Only a complex item type with a prefix is declared under that prefix, e.g. "xmlns:tns";
		// otherwise the URI bound to the empty prefix is declared as the default namespace.
		if (!lbSimpleSchemaElem && (lsArrayType.indexOf(":") > 0))
		{
			lsTypePrefix = lsArrayType.substring(0, lsArrayType.indexOf(":"));
			lsXMLNSName = new StringBuffer().append(lsXMLNSName).append(":").append(lsTypePrefix).toString();
		}
		String lsURI = GNVWSDLSchemaHelper.getURIForPrefix(mTypeRef.getDocumentRoot(), lsTypePrefix);
		// The XML Schema namespace itself is never declared on the wrapper.
		if (!"http://www.w3.org/2001/XMLSchema".equals(lsURI))
		{
			lNewElement.setAttribute(lsXMLNSName, lsURI);
		}
		for (int i = 0; i < mMsgPartList.getLength(); i++)
		{
			if (mMsgPartList.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element lMsgPart = (Element)mMsgPartList.item(i);
				int liPos = lMsgPart.getNodeName().indexOf(':');
				lsPrefix = "";
				if (liPos != -1)
				{
					lsPrefix = lMsgPart.getNodeName().substring(0, liPos);
				}
				// Each array member is named typePrefix:partName in the message namespace, or
				// plain partName when the item type has no prefix.
				Element lTmpElement = lDoc.createElementNS(msMsgURI, (lsTypePrefix.length() > 0 ? new StringBuffer().append(lsTypePrefix).append(":").append(msPartName).toString() : msPartName));
				lNewElement.appendChild(lTmpElement);
				boolean lbNameSpaceForChildren = false;
				if (null != lArraySchemaElem)
				{
					if ("qualified".equals(lArraySchemaElem.getAttribute("elementFormDefault")))
					{
						lbNameSpaceForChildren = true;
					}
				}
				// When the item schema is unqualified, an empty default namespace is declared
				// before the children are cloned into this element.
				if (!lbNameSpaceForChildren)
				{
					Attr la = lDoc.createAttribute("xmlns");
					la.setValue("");
					lTmpElement.setAttributeNode(la);
				}
				cloneElementSubTree(lTmpElement, (Element)lMsgPart, lbNameSpaceForChildren, true);
				// The part's prefix is declared only when the element already carries a non-empty
				// default namespace; otherwise the default namespace is set to the message URI,
				// replacing the empty one set above.
				if (lsPrefix.length() != 0 && !GNVStringUtil.isEmpty(lTmpElement.getAttribute("xmlns")))
				{				
					lTmpElement.setAttribute(new StringBuffer().append("xmlns:").append(lsPrefix).toString(), msMsgURI);
				}
				else
				{
					lTmpElement.setAttribute("xmlns", msMsgURI);
				}
				// Passing the item type sets xsi:type to it directly instead of looking the
				// element up by name; correctDefaultNS then prefixes unqualified type values.
				serializeElement(lTmpElement, lsArrayType);
				correctDefaultNS(lTmpElement);
			}
		}
		return lNewElement;
	}

	/**
	 * Tells whether the schema type of this part is a SOAP-ENC array (a restriction with an arrayType attribute).
	 * (See this.serializeThisDOMPart for explanation of return value)
	 */
	private boolean isArrayTypeInSchema()
	{
	 	boolean lbReturn = false;
    	try
    	{
    		// Looks the type up by its prefixed name, and each missing step, an empty arrayType
    		// value or a GNVException yields false, which sends serializeThisDOMPart down the
    		// single-element path.
    		Element lSchemaElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mTypeRef, mTypeRef.getDocumentRoot(), msFullName, false);
			if (null == lSchemaElem)
			{
				return lbReturn;
			}
			Element lRestriction = (Element)(GNVXMLDocument.findLocalDescendentNode(lSchemaElem, "restriction"));
			if (null == lRestriction)
			{
				return lbReturn;
			}			
			Element lAttribute = (Element)(GNVXMLDocument.findLocalDescendentNode(lRestriction, "attribute"));
			if (null == lAttribute)
			{
				return lbReturn;
			}
			String lsArrayTypeValue = GNVXMLDocument.getAttrValueFromElementByLocalName(lAttribute, "arrayType");
			if ((null == lsArrayTypeValue) || (0 >= lsArrayTypeValue.length()))
			{
				return lbReturn;
			}
			lbReturn = true;
    	}
    	catch (GNVException ex)
    	{
    		return lbReturn;
    	}
		
		return lbReturn;
	}
	
	/**
	 * This function returns an element containing a complete, internally
	 *consistent SOAP/XSD message fragment, as defined in the message
	 * definition.
	 * Any fully declared element is passed through, while any sub-elements
	 * only defined locally are serialized/promoted into full elements.
	 * 
	 * @param aElement The element to scan and serialize.
	 * @param asArrayType The array item type, or null if the element is not an array item.
	 * @return true if this element was an array, false otherwise
	 * 
	 */
	private boolean serializeElement(Element aElement, String asArrayType) throws GNVWSDLException, IllegalArgumentException
	{
		// Two modes: with no array type the element's declaration is found by name; with an array
		// type that type is applied directly and, when it is a simple type, the element's children
		// are left alone.
		if( aElement == null )
		{
			throw new IllegalArgumentException(new GNVMessage("rt010003").getText());
		}
		boolean lbWasAnArrayItem = false;
		String lsType = null;
		try 
		{
			Element lSchemaElem= null;
			boolean lbFallThru=true;
			if (null == asArrayType)
			{
				lSchemaElem = findSchemaElement(aElement);
			}
			else
			{
				// Without a definitions object lsType stays null and the element is rejected just
				// below as having no declaration.
				if (null != mTypeRef)
				{
					lsType = asArrayType;
					try
					{
						lSchemaElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mTypeRef, mTypeRef.getDocumentRoot(), asArrayType, false);
					}
					catch (GNVSimpleSchemaElementException ssx)
					{
						//this is ok - this is a simpleType (primitive)
						lbFallThru = false;  //we have already set the value
					}
				}
			}
			if ((null == lSchemaElem) && (null == lsType))
			{
				throw new IllegalArgumentException(new GNVMessage("rt010004", new Object[] {aElement.getNodeName()}).getText());
			}
			// For a complex array item the type is written as is and the method continues into the
			// children, still returning false because addTypeToElement is not called.
			if (null != lsType)
			{
				aElement.setAttribute("xsi:type",lsType);
				if (!lbFallThru)
				{
					return false;
				}
			}
			if (null == lsType)
			{
				// A declaration without a type attribute is rejected; e.g. a part declared with
				// type "tns:Order" passes and addTypeToElement writes the matching xsi:type.
				lsType = lSchemaElem.getAttribute("type");
				if (GNVStringUtil.isEmpty(lsType))
				{
					throw new IllegalArgumentException(new GNVMessage("rt010004", new Object[] {aElement.getNodeName()}).getText());
				}
				lbWasAnArrayItem = addTypeToElement(aElement, lSchemaElem);
			}
			// Each element child is serialized first; those whose type is an array are grouped by
			// qualified name, so three "phone" children land in one list.
			XObject lx = GNVRhinoNode.evalXPathNS (aElement,"child::node()",true);
			if (lx instanceof XNodeSet)
			{
				XNodeSet lxo = (XNodeSet)lx;
				NodeList ln = lxo.nodelist();
				boolean lbArrayInd = false;
				Hashtable lArrayElementHashtable = new Hashtable();
				for (int i = 0; i < ln.getLength(); i++)
				{
					if( ln.item(i).getNodeType() == Node.ELEMENT_NODE )
					{
						Element lChildElem = (Element)ln.item(i);
						lbArrayInd = serializeElement(lChildElem, null );
						if( lbArrayInd )
						{
							Object lValue = lArrayElementHashtable.get(lChildElem.getNodeName());
							Vector lArrayElements = null;
							if (null != lValue)
							{
								lArrayElements = (Vector) lValue;
							}
							else
							{
								lArrayElements = new Vector();
								lArrayElementHashtable.put(lChildElem.getNodeName(), lArrayElements);
							}
							lArrayElements.addElement(lChildElem);
						}
					}
				}
				// Wrapping happens only after every child has been visited, because it removes and
				// replaces children of this element.
				if( lArrayElementHashtable.size() > 0 )
				{
					Enumeration eKeys = lArrayElementHashtable.keys();
					while (eKeys.hasMoreElements())
					{
						Vector lTmpList = (Vector)lArrayElementHashtable.get(eKeys.nextElement());
						wrapArrayItems(lTmpList);
					}
				}
			}
		}
		catch (IllegalArgumentException lIllEx)
		{
			throw lIllEx;
		}
		catch (Throwable th)
		{
			throw new GNVWSDLException("rt010007", th);
		}
		return lbWasAnArrayItem;
	}
	
	/**
	 * Expects a non-empty list of same-named siblings under one parent, the first carrying the
	 * arrayType attribute written by addTypeToElement; they are merged into one wrapper holding
	 * item0, item1 and so on.
	 */
	private void wrapArrayItems(Vector lElList)
	{
		Element lEl = (Element)lElList.get(0);
		Document lDoc = lEl.getOwnerDocument();
		Attr lTypeAttr = GNVXMLFactory.getAttribute(lEl, "arrayType", false);
		// A shallow clone keeps the first element's name and attributes, so the wrapper carries
		// xsi:type and arrayType while each item gets the item type.
		Element lWrapper = (Element)lEl.cloneNode(false);
		String lsNewType = lTypeAttr.getNodeValue();
		Element lParent = (Element)lEl.getParentNode();
		Element lFirstElement = null;
		for (int i = 0; i < lElList.size(); i ++)
		{
			lEl = (Element)lElList.get(i);
			String lsFullNodeName = "";
			boolean lbNameSpaceForChildren = false;
			// A prefixed member yields a prefixed item, e.g. "ns1:item0", and its rebuilt children
			// take that prefix too.
			if( (lEl.getPrefix() != null) && (lEl.getPrefix().length() > 0) 
				)
			{
				lsFullNodeName = new StringBuffer().append(lEl.getPrefix()).append(":").append("item").append(i).toString();
				lbNameSpaceForChildren = true;
			}
			else
			{
				lsFullNodeName = new StringBuffer().append("item").append(i).toString();
			}
	
			Element lNew = GNVXMLFactory.createElement(lDoc, lEl.getNamespaceURI(), lsFullNodeName);
			lNew.setAttribute("xsi:type",lsNewType);
			lWrapper.appendChild(lNew);
			// Attributes are not copied onto the item, since they already sit on the wrapper
			// clone.
			cloneElementSubTree(lNew, lEl, lbNameSpaceForChildren, false );
			// The first member stays in place as a position marker and is replaced by the wrapper
			// after the loop; all later members are removed.
			if (null != lFirstElement)
			{
				lParent.removeChild(lEl);
			}
			else
			{
				lFirstElement = lEl;
			}
		}
		lParent.replaceChild(lWrapper, lFirstElement);
		// Three "phone" elements become one "phone" wrapper with item0 to item2, and the count 3
		// is passed to encodeArraySize for that wrapper.
		GNVArrayEncodingHelper.encodeArraySize(lElList.size(), lWrapper);
	}
	
	/**
	 * Rebuilds child elements rather than importing them so their names can change; text and other
	 * non-comment nodes are imported deeply, and comments are dropped.
	 */
	private void cloneElementSubTree(Element aDestElement, Element aSrcElement, boolean abChildHasNS, boolean abCopyAttr)
	{
		NodeList ln = aSrcElement.getChildNodes();
		int i = 0;
		while (i < ln.getLength())
		{
			if (ln.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element lChild = (Element)ln.item(i);
				Element lNewChild = null;
				// With qualified children each copy takes the destination's prefix, so under
				// "ns1:order" a child "item" becomes "ns1:item"; otherwise only the local name is
				// used, and the child's namespace URI is kept either way.
				if (abChildHasNS)
				{
					lNewChild = GNVXMLFactory.createElement(aDestElement.getOwnerDocument(),lChild.getNamespaceURI(),
						(aDestElement.getPrefix() == null ? lChild.getLocalName() : (aDestElement.getPrefix().length() == 0 ? lChild.getLocalName() : new StringBuffer().append(aDestElement.getPrefix()).append(":").append(lChild.getLocalName()).toString())));
				}
				else
				{
					lNewChild = GNVXMLFactory.createElement(aDestElement.getOwnerDocument(), lChild.getNamespaceURI(), lChild.getLocalName());
				}
				aDestElement.appendChild(lNewChild);
				// Nested levels always copy their attributes, whatever the caller asked for the
				// top level.
				cloneElementSubTree(lNewChild, lChild, abChildHasNS, true);
			}
			else if (ln.item(i).getNodeType() != Node.COMMENT_NODE)
			{
				Node lNewChild = GNVXMLFactory.importNode(aDestElement.getOwnerDocument(), ln.item(i),true);
				aDestElement.appendChild(lNewChild);
			}
			i++;
		}
		// Attributes are copied after the children, and namespace declarations are skipped by
		// addAttributes.
		if (abCopyAttr)
		{
			addAttributes(aDestElement, aSrcElement);
		}
	}

	private void addAttributes(Element aDestElement, Element aSrcElement)
	{
		NamedNodeMap lSrcAttrs = aSrcElement.getAttributes();
		for (int i = 0; i < lSrcAttrs.getLength(); i++)
		{
			if (lSrcAttrs.item(i).getNodeType() == Node.ATTRIBUTE_NODE)
			{
				Attr lSrcAttr = (Attr)lSrcAttrs.item(i);
				String lsURI = GNVXMLFactory.getNameSpaceURI( lSrcAttr );
				String lsName = lSrcAttr.getName();
				// Default and prefixed namespace declarations are not copied; every other
				// attribute is recreated in the destination document, replacing any attribute with
				// the same name.
				if( (lsName == null) || ((!"xmlns".equals(lsName) && lsName.startsWith("xmlns:") == false)) )
				{
					Attr la = GNVXMLFactory.createAttribute(aDestElement.getOwnerDocument(),lsURI, lsName);
					la.setValue(lSrcAttr.getValue());
					aDestElement.setAttributeNode(la);
				}
			}
        }
	}

	/**
	 * Unlike cloneElementSubTree, this imports every child node unchanged, comments included, and
	 * copyAttributes also copies namespace declarations.
	 */
	public static void copyElement(Element aDestElement, Element aSrcElement, boolean abCopyAttributes )
	{
		NodeList ln = aSrcElement.getChildNodes();
		for (int i = 0; i < ln.getLength(); i++)
		{			
			aDestElement.appendChild(GNVXMLFactory.importNode(aDestElement.getOwnerDocument(), ln.item(i), true));
		}
		if( abCopyAttributes )
			copyAttributes(aDestElement, aSrcElement);
	}

	private boolean addTypeToElement(Element aElement, Element aTypeDef)
	{
		boolean lbArrayInd = false;
		String lsFullType = aTypeDef.getAttribute("type");
		String lsPrefix = null;
		// "tns:Order" splits into prefix "tns" and local name "Order"; with no colon the prefix
		// stays null and liPos + 1 is zero, so the whole value is the local name.
		int liPos = lsFullType.indexOf(':');
		if (liPos != -1)
		{
			lsPrefix = lsFullType.substring(0, liPos);
		}
		String lsShortType = lsFullType.substring(liPos+1);
		boolean lbSetNS = true;
		boolean lbSetArrayNS = false;
		String lsTypeURI = GNVBase.getNamespaceURI(aTypeDef,lsPrefix);
		QName lQName = new QName(lsTypeURI, lsShortType);
		// A type found in the array table is written as "Array" in the namespace bound to the
		// prefix of the helper's msEncRef.
		GNVArrayEncodingHelper lHlp = (GNVArrayEncodingHelper) mArrayList.get(lQName.toString());
		if( lHlp != null )
		{
			String lsArrayRef = lHlp.msEncRef;
			int z = lsArrayRef.indexOf(':');
			lsPrefix = "";
			if( z != -1 )
				lsPrefix = lsArrayRef.substring( 0, z );
			lsTypeURI = GNVBase.getNamespaceURI( aTypeDef, lsPrefix);
			lsShortType = "Array";
		}
		// An in-scope prefix for the namespace is reused without a new declaration; the SOAP
		// encoding and XSD 2001 namespaces map to fixed prefixes; otherwise a fresh prefix such as
		// "xc0" is generated and declared below.
		String lsNewPrefix = getNamespacePrefix(aElement, lsTypeURI);
		if (null == lsNewPrefix)
		{
			lsNewPrefix = new StringBuffer().append(generatePrefix(aElement)).append(":").toString();
		}
		else
		{
			if( lsNewPrefix.length() > 0 )
			{
				lsNewPrefix = new StringBuffer().append(lsNewPrefix).append(":").toString();
			}
			lbSetNS = false;
		}
		// Yields values such as "xc0:Order", "SOAP-ENC:Array", or just "Order" when the namespace
		// is bound to the empty prefix.
		aElement.setAttribute("xsi:type",new StringBuffer().append(lsNewPrefix).append(lsShortType).toString());
		if (lbSetNS)
		{
			// Declaring the generated prefix immediately matters: generatePrefix below checks
			// in-scope declarations, so the array item type then gets a different prefix such as
			// "xc1".
			aElement.setAttribute(new StringBuffer().append("xmlns:").append(lsNewPrefix.substring(0,lsNewPrefix.indexOf(':'))).toString(), lsTypeURI);
		}
		if( lHlp != null )
		{
			lsPrefix = "";
			lsFullType = lHlp.msArrayType;
			liPos = lsFullType.indexOf(':');
			lsShortType = lsFullType.substring(liPos+1);
			if( liPos != -1 )
				lsPrefix = lsFullType.substring(0,liPos);
			lsTypeURI = GNVBase.getNamespaceURI(aTypeDef,lsPrefix);
			lsPrefix = getNamespacePrefix(aElement, lsTypeURI );
			if( lsPrefix == null)
			{
				lsPrefix = new StringBuffer().append(generatePrefix(aElement)).append(":").toString();
				lbSetArrayNS = true;
			}
			else
			{
				if( lsPrefix.length() > 0 )
					lsPrefix = new StringBuffer().append(lsPrefix).append(":").toString();
				lbSetArrayNS = false;
			}
			// The arrayType attribute takes the same prefix as the xsi:type value, e.g.
			// "SOAP-ENC:arrayType", and holds the item type taken from the helper's msArrayType.
			aElement.setAttribute(new StringBuffer().append(lsNewPrefix).append("arrayType").toString(),new StringBuffer().append(lsPrefix).append(lsShortType).toString());
			if( lbSetArrayNS )
			{
				aElement.setAttribute(new StringBuffer().append("xmlns:").append(lsPrefix.substring(0,lsPrefix.indexOf(':'))).toString(), lsTypeURI );
			}
			// Only types found in the array table report true, which makes the caller gather such
			// elements for wrapArrayItems.
			lbArrayInd = true;
		}
		return lbArrayInd;
	}
	  
	/**
	 * Tries "xc0", "xc1" and so on, cutting back to "xc" after each try, until
	 * GNVBase.getNamespaceURI finds no binding for the candidate on this element.
	 */
	public static String generatePrefix(Element aElement)
	{
		int i=0;
		StringBuffer lsbPrefix = new StringBuffer("xc");
		boolean lbExists = true;
		while( lbExists )
		{
			lsbPrefix.append(i++);
			lbExists = GNVStringUtil.hasContent(GNVBase.getNamespaceURI(aElement, lsbPrefix.toString()));
			if( lbExists )
				lsbPrefix.setLength(2);
			else
				break;
		}
		return lsbPrefix.toString();
	}
	
	private Element findSchemaElement(Element aElement) throws GNVException
	{
		Element lRetElem = null;
		String lsFullNodeName = aElement.getNodeName();
		// Searches the cached schemas by full node name first; failing that, the local name, e.g.
		// "amount" from "ns1:amount", is matched against the name attribute of each part of the
		// configured message.
		lRetElem = GNVRPCSchemaGenerator.findSchemaElem(getSchemaList(), aElement, lsFullNodeName, false);
		if (null == lRetElem)
		{
			int liPos = lsFullNodeName.indexOf(':');
			String lsLocalName = lsFullNodeName.substring(liPos + 1);
			Element lMsgEl = getTypeRef().getMessageElementByName(msMsgName);
			Element[] lParts = GNVBase.getSubElements( lMsgEl);
			for (int ii=0; (lParts!=null) && (ii < lParts.length); ii++)
			{
				if (lsLocalName.equals(lParts[ii].getAttribute("name")))
				{
					lRetElem = lParts[ii];
					break;
				}
			}
		}
		return lRetElem;
	}

	/**
	 * This function converts a SOAP/XSD-encoded message element back into
	 *the engine internal representation.
	 * Type attributes and namespace declarations are removed, and the items
	 *of encoded arrays are unwrapped into repeated elements.
	 *
	 * @param aElement The element to scan and deserialize.
	 * @return true if the element was an encoded array, false otherwise.
	 */
	public static boolean deSerializeElement(Element aElement) throws GNVWSDLException 
	{
		// Works depth first: children are decoded before their grouped array elements are
		// unwrapped, and namespace declarations go last because prefix lookups from the children
		// walk up through this element's declarations.
		if (null == aElement)
		{
			throw new IllegalArgumentException(new GNVMessage("rt010003").getText());
		}
		boolean lbIsAnArray = isAnArray(aElement);
		// Array elements keep their type and arrayType attributes here, since unwrapArrayItems
		// strips them from its template.
		if (!lbIsAnArray)
		{
			GNVWSDLEncodingHelper.removeTypeFromElement(aElement);
		}
		Element[] lChildren = GNVBase.getSubElements( aElement );
		Hashtable lArrayElementHashtable = new Hashtable();
		for (int i = 0; i < lChildren.length; i++)
		{
			boolean lbWasAnArray = deSerializeElement(lChildren[i]);
			if (lbWasAnArray)
			{
				Object lArrayValues = lArrayElementHashtable.get(lChildren[i].getNodeName());
				Vector lArrayElementList = null;
				if (null == lArrayValues)
				{
					lArrayElementList = new Vector();
					lArrayElementHashtable.put(lChildren[i].getNodeName(), lArrayElementList);
				}
				else
				{
					lArrayElementList = (Vector) lArrayValues;
				}
				lArrayElementList.addElement(lChildren[i]);
			}
		}
		if( lArrayElementHashtable.size() > 0 )
		{
			Enumeration eKeys = lArrayElementHashtable.keys();
			while (eKeys.hasMoreElements())
			{
				Vector lTmpCol = (Vector)lArrayElementHashtable.get(eKeys.nextElement());
				unwrapArrayItems(lTmpCol);
			}
		}
		if (!lbIsAnArray)
		{
			GNVWSDLEncodingHelper.removeNamespaceDefs(aElement);
		}
		return lbIsAnArray;
	}
	
	public static void removeNamespaceDefs(Element[] aElements)
	{
		// Passing true also removes XSI declarations.
		removeNamespaceDefs( aElements, true );
	}
	
	public static void removeNamespaceDefs( Element[] aElements, boolean abRemoveAll )
	{
		// A null array is accepted and does nothing.
		for (int i = 0; (aElements != null) && (i < aElements.length) ; i++)
		{
			removeNamespaceDefs(aElements[i], abRemoveAll);
		}
	}
	
	public static void removeNamespaceDefs(Element aElement, boolean abRemoveAll )
	{
		// Matching declarations are collected first and removed afterwards, because removing from
		// the live attribute map while walking it would shift the indexes.
		ArrayList lNodes = new ArrayList();
	    NamedNodeMap lAttrs = aElement.getAttributes(); 
		for (int i = 0; (lAttrs != null) && (i < lAttrs.getLength()); i++)
        {
			String lsName = lAttrs.item(i).getNodeName();
            if (lsName.startsWith("xmlns"))
            {
            	String lsVal = lAttrs.item(i).getNodeValue();
            	// Declarations for SOAP encoding, SOAP envelope and the XSD namespace are always
            	// removed; any other declaration is kept unless it is the XSI namespace and
            	// abRemoveAll is set.
            	if (!"http://schemas.xmlsoap.org/soap/encoding/".equals(lsVal) && 
            		!Constants.XSD_URI.equals(lsVal) &&
            		!"http://schemas.xmlsoap.org/soap/envelope/".equals(lsVal))
            	{
            		// the xsi declaration is only removed when removing all
            		if (abRemoveAll && Constants.XSI_URI.equals(lsVal))
            		{
		            	lNodes.add(lAttrs.item(i));
            		}
            	}
            	else
            	{
            		// soap encoding, soap envelope and xsd declarations are always removed
            		lNodes.add(lAttrs.item(i));
            	}
            }
        }
        if (lNodes.size() > 0)
        {
        	for (int i = 0; i < lNodes.size(); i++)
        	{
        		Node lAttrib = (Node)lNodes.get(i);
        		String lsURI = lAttrib.getNamespaceURI();
        		String lsLocalName = lAttrib.getLocalName();
        		// Attributes created without namespace support have no local name, so the node
        		// name is used instead.
        		if (null == lsLocalName)
        		{
        			lsLocalName = lAttrib.getNodeName();
        		}
        		try
        		{
        			aElement.removeAttributeNS(lsURI, lsLocalName);
        		}
        		catch (DOMException lDomEx)
        		{
        			aElement.removeAttributeNode((Attr)lAttrib);
        		}
		    }
        } 
	}
	
	public static void removeNamespaceDefs(Element aElement)
	{
		removeNamespaceDefs(aElement, true);
	}	

	
    /**
     * Uses the prefix actually bound to the XSI namespace, so xmlns:xsi gives "xsi:type"; with no
     * binding in scope a plain "type" attribute is removed.
     */
    private static void removeTypeFromElement(Element aElement)
	{
		String lsTypePrefix = getNamespacePrefix(aElement, Constants.XSI_URI, true);
		if ( null == lsTypePrefix )
		{
			lsTypePrefix = "";
		}
		else
		{
			if (lsTypePrefix.length() > 0)
			{
				lsTypePrefix = new StringBuffer().append(lsTypePrefix).append(":").toString();
			}
		}
		String lsAttrName = new StringBuffer().append(lsTypePrefix).append("type").toString();
		Attr lAttr = GNVXMLFactory.getAttribute(aElement,lsAttrName,true);
		if (null != lAttr)
		{
			aElement.removeAttributeNode(lAttr);
		}
	}
	
	/**
	 * Builds a template from a shallow clone of the first array element stripped of arrayType,
	 * xsi:type and namespace declarations; each item child of every array element then becomes a
	 * copy of the template filled with that item's content.
	 */
	private static void unwrapArrayItems(Vector lElList)
	{
		Element lEl = (Element)lElList.get(0);
		Element lParent = (Element)lEl.getParentNode();
		String lsTypePrefix = getNamespacePrefix(lEl, "http://schemas.xmlsoap.org/soap/encoding/", true);
		if (null == lsTypePrefix )
		{
			lsTypePrefix = "";
		}
		else
		{
			if (lsTypePrefix.length() > 0)
			{
				lsTypePrefix = new StringBuffer().append(lsTypePrefix).append(":").toString();
			}
		}
		Element lClone = (Element)lEl.cloneNode(false);						
		// The arrayType name follows the prefix bound in scope to the SOAP encoding namespace,
		// while "xsi:type" is matched literally.
		String[] lsAttrNames = new String[] {new StringBuffer().append(lsTypePrefix).append("arrayType").toString(), "xsi:type" };
		for (int i=0; i < lsAttrNames.length; i++)
		{
			Attr lAttr = GNVXMLFactory.getAttribute(lClone, lsAttrNames[i], true);
			if (null != lAttr)
			{
				lClone.removeAttributeNode(lAttr);
			}
		}
		removeNamespaceDefs(lClone);
		
		for (int i = 0; i < lElList.size(); i ++)
		{	
			lEl = (Element)lElList.get(i);
			Element[] lChildsOfEl = GNVBase.getSubElements(lEl);	
			for (int ii = 0; ii < lChildsOfEl.length; ii ++)
			{
				Element lNew = (Element)lClone.cloneNode(false);
				copyElement(lNew, lChildsOfEl[ii],true);
				// <phones arrayType=..><item0>a</item0><item1>b</item1></phones> thus becomes
				// <phones>a</phones><phones>b</phones> at the same position, after which the array
				// element is removed.
				lParent.insertBefore(lNew, lEl);
			}
			lParent.removeChild(lEl);
		}
	}

	private static boolean isAnArray(Element aElement)
	{
		boolean lbRetInd = false;
		// The prefix is found from actual declarations, not the fixed "SOAP-ENC"; with none in
		// scope an unprefixed arrayType attribute is looked for.
		String lsPrefix = getNamespacePrefix(aElement, "http://schemas.xmlsoap.org/soap/encoding/", true);
		if (lsPrefix != null)
		{
			if (lsPrefix.length() > 0)
			{
				lsPrefix = new StringBuffer().append(lsPrefix).append(":").toString();
			}
		}
		else
		{
			lsPrefix = "";
		}	
		Attr lType = GNVXMLFactory.getAttribute(aElement, new StringBuffer().append(lsPrefix).append("arrayType").toString(), true);
		if (lType != null)
		{
			lbRetInd = true;
		}

		return lbRetInd;
	}
	
	protected GNVWSDLDefinitions getTypeRef()
	{
		return mTypeRef;
	}
	
	private void setTypeRef(GNVWSDLDefinitions aTypeRef)
	{
		mTypeRef = aTypeRef;
	}
	
	private static String getNamespacePrefix(Element aElement, String asNSURI)
	{
		return getNamespacePrefix(aElement, asNSURI, false);
	}

	/**
	 * Without bypass, the SOAP encoding and XSD 2001 namespaces get fixed prefixes without
	 * checking declarations; with bypass, as deserialization uses it, declarations are always
	 * searched, and null means no binding was found.
	 */
	private static String getNamespacePrefix(Element aElement, String asNSURI, boolean abBypassConstants)
	{
		String lsRet = null;
		if (!abBypassConstants && "http://schemas.xmlsoap.org/soap/encoding/".equals(asNSURI))
		{
			lsRet = "SOAP-ENC";
		}
		else
		{		
			if (!abBypassConstants && Constants.XSD_URI_2001.equals(asNSURI))
			{
				lsRet = "xsd";
			}
			else
			{
				lsRet = getPrefixForURI(aElement, asNSURI);
			}
		}
		return lsRet;
	}

	/**
	 * Walks from the element through its element ancestors and stops at the first declaration
	 * whose value equals the URI; "xmlns" yields "" and "xmlns:p" yields "p", and reaching the
	 * document node without a match yields null.
	 */
	private static String getPrefixForURI(Element aElement, String asURI)
	{
		Element lCurrent = aElement;
		String lsPrefix = null;
		while (null != lCurrent)
		{
			NamedNodeMap lnm = lCurrent.getAttributes();
			for (int i = 0; i < lnm.getLength(); i++)
			{
				if( lnm.item(i).getNodeType() != Node.ATTRIBUTE_NODE )
					continue;
				Attr lAttr = (Attr)lnm.item(i); 
				if (lAttr.getNodeName().startsWith("xmlns") == false)
				{
					continue;
				}
				String lsValue = lAttr.getValue();	
				if (!lsValue.equals(asURI))
				{
					continue;
				}
				if( "xmlns".equals(lAttr.getNodeName()) )
					lsPrefix = "";
				else
					lsPrefix = lAttr.getNodeName().substring(lAttr.getNodeName().indexOf(':') + 1);
				break;
			}
			if (null != lsPrefix)
			{
				break;
			}
			if (null != lCurrent.getParentNode() && 
				lCurrent.getParentNode().getNodeType() == Node.ELEMENT_NODE)
				lCurrent = (Element)lCurrent.getParentNode();
			else
			{
				lCurrent = null;
				break;
			}
		}
		return lsPrefix;
	}

	/**
	 * This function creates a copy of a SOAP element without a namespace
	 *prefix on the element names, recursively copying the attributes, text
	 *content and child elements.
	 *
	 * @param aElement The original element to use in constructing the output
	 *    element.
	 * @return An element that is an equivalent SOAP element to the
	 *    original one, created in the same owner document.
	 */

	private Element correctElementPrefix( Element aElement )
	{
		// The string value from getNodeStringValue is added as a single text node before the
		// rebuilt children, and only when it has content; child elements are rebuilt recursively
		// without a namespace.
		String lsNodeName = GNVXMLFactory.getLocalName(aElement);
		Element lNewEl = GNVXMLFactory.createElement(aElement.getOwnerDocument(), null, lsNodeName);
		copyAttributes(lNewEl, aElement);
		String lsNodeData = GNVXMLDocument.getNodeStringValue( aElement );
		if( GNVStringUtil.hasContent( lsNodeData ) )
		{
			lNewEl.appendChild(aElement.getOwnerDocument().createTextNode(lsNodeData));
		}
		Element[] lChildren = GNVBase.getSubElements(aElement);
		for( int i = 0; i < lChildren.length; i ++ )
		{
			lNewEl.appendChild( correctElementPrefix( lChildren[i] ) );
		}
		return lNewEl;
	}

	/**
	 * This function replaces the default namespace declaration of the
	 * specified element by a generated prefix and adds that prefix to
	 * unqualified xsi:type and SOAP-ENC:arrayType values.
	 *
	 * @param aElement the element to correct.
	 */
	private void correctDefaultNS(Element aElement) throws GNVWSDLException
	{
		// Only a default namespace declaration on this element is handled; it is moved to a
		// generated prefix with the same URI.
		Attr lNSAttr = GNVXMLFactory.getAttribute(aElement, "xmlns", false );
		if( lNSAttr != null )
		{
			String lsURI = lNSAttr.getNodeValue();
			String lsPrefix = generatePrefix(aElement);
			aElement.removeAttribute("xmlns");
			aElement.setAttribute(new StringBuffer().append("xmlns:").append(lsPrefix).toString(),lsURI);
			try
			{
				// The leading // selects from the owner document's root, so every unqualified
				// xsi:type or SOAP-ENC:arrayType value in that document gets the prefix, e.g.
				// "Order" becomes "xc0:Order"; values that already contain a colon are left alone.
				XObject lx = GNVRhinoNode.evalXPathNS (aElement,"//@xsi:type|//@SOAP-ENC:arrayType",true);
				if (lx instanceof XNodeSet)
				{
					XNodeSet lxo = (XNodeSet)lx;
					NodeList ln = lxo.nodelist();
					for (int i = 0; i < ln.getLength(); i++)
					{
						String lsVal = ln.item(i).getNodeValue();
						if (lsVal.indexOf(':') == -1)
						{
							ln.item(i).setNodeValue(new StringBuffer().append(lsPrefix).append(":").append(lsVal).toString());
						}
					}
				}				
			}
			catch (Throwable th)
			{
				// Any failure in the XPath step is wrapped, leaving the declaration already moved.
				throw new GNVWSDLException("rt010012", th);
			}
		}
	}

	/**
	 * Copies every attribute, namespace declarations included, into the destination document,
	 * replacing any attribute with the same name.
	 */
	private static void copyAttributes( Element aDest, Element aSrc )
	{
		NamedNodeMap lSrcAttrs = aSrc.getAttributes();
		for (int i = 0; i < lSrcAttrs.getLength(); i++)
		{
			if (lSrcAttrs.item(i).getNodeType() == Node.ATTRIBUTE_NODE)
			{
				Attr lSrcAttr = (Attr)lSrcAttrs.item(i);
				String lsURI = GNVXMLFactory.getNameSpaceURI( lSrcAttr );
				String lsName = lSrcAttr.getName();
				Attr la = GNVXMLFactory.createAttribute(aDest.getOwnerDocument(),lsURI, lsName);
				la.setValue(lSrcAttr.getValue());
				aDest.setAttributeNode(la);
			}
		}
	}
}

/*
 * Resolves qualified schema references, such as a type or ref attribute value, to the declaring
 * element in a WSDL or XSD DOM. findElementFromFullAttrValue is the entry point. It splits the
 * value into a prefix and a local name, resolves the prefix through getURIForPrefix, and falls
 * back to the definition's import URIs. It then picks the target schema with
 * getXSDSchemaForTargetNS or findDOMSchemaElement, and scans that schema's declarations by name.
 * All helpers are static and stateless, and they work only on the DOM they are given.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import javax.xml.transform.TransformerException;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *  Static helpers for looking up schema definitions and namespaces
 *  in WSDL and schema documents.
 */
public class GNVWSDLSchemaHelper
{
	// constants
	//==========
	public static final int ELEMENT_TYPE = 1;
	/**
	 * Selectors passed as eltTypeToReturn, numbered 1 to 5 from ELEMENT_TYPE. Any other value
	 * leaves the search tag empty, so the lookup finds nothing and throws.
	 */
	public static final int SIMPLE_OR_COMPLEX_TYPE = ELEMENT_TYPE+1;
	public static final int GROUP_TYPE = ELEMENT_TYPE+2;
	public static final int ATTR_GROUP_TYPE = ELEMENT_TYPE+3;
	public static final int ATTR_TYPE = ELEMENT_TYPE+4;

	/**
	 * Looks up the declaration named by attrValue, or throws GNVException when it cannot be found.
	 * For example, "tns:Order" gives prefix "tns" and local name "Order". A value with no colon
	 * uses the default xmlns namespace.
	 */
	public static Element findElementFromFullAttrValue(GNVWSDLSchemaBaseDefn wsdl, Element node, String attrValue, int eltTypeToReturn) 
		throws GNVException
	{
		Element originalRefNode = null;

		String sLocalName = "";
		String sPrefix = "";
		String sURI = "";
		Element xsdSchemaElement = wsdl.getDocumentRoot();

		int idx = attrValue.indexOf(":");
		if(idx > 0){
			sPrefix = attrValue.substring(0, idx);
			sLocalName = attrValue.substring(idx+1);
		}else
			sLocalName = attrValue;

		//Get the uri from definitions at root
		sURI = getURIForPrefix(node, sPrefix);
		// When no ancestor declares the prefix, the definition's import URIs are tried next.
		if(sURI == null){
			//can be imported element
			sURI = wsdl.checkImportURIs(sPrefix);
		}
		
		Element xsdSchemaElementWithTargetURI = null;
		if(sURI != null){
			// Names in the XML Schema namespace are built-in types with no declaration to find, so
			// callers get the distinct GNVSimpleSchemaElementException.
			if(GNVWSDLResource.XML_SCHEMA_URI.equals(sURI)){ //Builtin type
				throw new GNVSimpleSchemaElementException("rt007801", new Object[]{attrValue, sURI});
			}else {

				try {
					xsdSchemaElementWithTargetURI = getXSDSchemaForTargetNS(wsdl, xsdSchemaElement, sURI);
				}catch (Exception e) {
					// A failed schema lookup is only printed. It ends up as the "not found"
					// exception below.
					System.out.println(e.toString());
					//ignore
				}
			}
		}else{
			//No uri specified, use the schema containing the node
			xsdSchemaElementWithTargetURI = findDOMSchemaElement(node);
		}

		if(xsdSchemaElementWithTargetURI == null){
			throw new GNVException("rt007802", new Object[]{attrValue, sURI});
		}
		String eltToFind="";
		int typesToFind = 1; //this must be 2 for complex type, because we search simpletypes even if complextype not found
		if(eltTypeToReturn == ELEMENT_TYPE)
			eltToFind = "element";
		else if(eltTypeToReturn == SIMPLE_OR_COMPLEX_TYPE) {
			eltToFind = "complexType";
			typesToFind=2;
		} else if(eltTypeToReturn == GROUP_TYPE) 
			eltToFind = "group";
		else if(eltTypeToReturn == ATTR_GROUP_TYPE)
			eltToFind = "attributeGroup";
		else if(eltTypeToReturn == ATTR_TYPE)
			eltToFind = "attribute";


		int iter = 0;

		// For SIMPLE_OR_COMPLEX_TYPE, the first pass searches complexType and the second pass
		// searches simpleType. Every other kind gets a single pass.
		while(originalRefNode == null && iter < typesToFind){ 
			if(iter==1) eltToFind="simpleType"; 

			//the next method already takes care of target namespace so no need to return just the vector within specific uri's range
			Vector namedElts = wsdl.getElementListByLocalName(xsdSchemaElementWithTargetURI, eltToFind);
			if(namedElts != null){
				for(int i = 0; i < namedElts.size(); i++){
					Element elt = (Element) namedElts.elementAt(i);
					Attr a = elt.getAttributeNode("name");
					// Names are compared case-insensitively, and the first match in list order
					// wins.
					if(a != null && a.getValue().equalsIgnoreCase(sLocalName)){
						originalRefNode = elt;
						break;
					}
				}
			}

			iter++; 
		}	

		if(originalRefNode == null)
			throw new GNVException("rt007802", new Object[]{attrValue, sURI});

		return originalRefNode;
	}

	/**
	 * Convenience overload: true selects element declarations and false selects complex or simple
	 * types.
	 */
	public static Element findElementFromFullAttrValue(GNVWSDLSchemaBaseDefn wsdl, Element node, String attrValue, boolean elementType) 
		throws GNVException {
		return findElementFromFullAttrValue(wsdl, node, attrValue, elementType ? ELEMENT_TYPE : SIMPLE_OR_COMPLEX_TYPE);

	}

	/**
	 * Walks from elt up through its ancestor elements and returns the first matching namespace
	 * declaration, or null. An empty prefix matches "xmlns", and any other prefix matches
	 * "xmlns:prefix" ignoring case. Because the nearest declaration wins, inner redeclarations
	 * shadow outer ones.
	 */
	public static String getURIForPrefix(Element elt, String prefix)
	{
		String uri = null;
		Element currentNode = elt;

		while(currentNode != null){
			NamedNodeMap attMap = currentNode.getAttributes();

			for(int k=0; k<attMap.getLength();k++){
				if(attMap.item(k).getNodeType() == Node.ATTRIBUTE_NODE){
					Attr att = (Attr)attMap.item(k);
					if(prefix.length() == 0 && att.getName().equals("xmlns"))
						return att.getValue();
					else if(prefix.length() > 0 && att.getName().startsWith("xmlns:") && 
							att.getName().substring(att.getName().indexOf(":")+1).equalsIgnoreCase(prefix)){
							return att.getValue();				
					}
				}
			}
			// The walk stops once the parent is no longer an element, for example the Document
			// node above the root.
			if(currentNode.getParentNode().getNodeType() == Node.ELEMENT_NODE){
				currentNode = (Element)currentNode.getParentNode();
			}else
				currentNode = null;
		}
		return uri;
	}

	/**
	 * Same ancestor walk as getURIForPrefix, but it returns the declaring attribute itself, so
	 * callers can read its name as well as its value.
	 */
	public static Attr getAttrForPrefix(Element elt, String prefix)
	{
		Attr xmlns = null;
		Element currentNode = elt;
		while(currentNode != null){
			NamedNodeMap attMap = currentNode.getAttributes();

			for(int k=0; k<attMap.getLength();k++){
				if(attMap.item(k).getNodeType() == Node.ATTRIBUTE_NODE){
					Attr att = (Attr)attMap.item(k);
					String attrName = att.getName();
					if(attrName.equals("xmlns")){
						if(prefix.length() == 0)
							return att;
					}else if(attrName.startsWith("xmlns:") && 
							attrName.substring(attrName.indexOf(":")+1).equalsIgnoreCase(prefix)){
							return att;				
					}
				}
			}
			if(currentNode.getParentNode().getNodeType() == Node.ELEMENT_NODE){
				currentNode = (Element)currentNode.getParentNode();
			}else
				currentNode = null;
		}

		return xmlns;
	}

	/**
	 * Returns the targetNamespace attribute of the nearest enclosing schema or definitions
	 * element. It returns null when there is no such element or the attribute is absent, and it
	 * matches the attribute name ignoring case.
	 */
	public static Attr getTargetNSNode(Element childOfSchema){
		Node aSchema = findDOMSchemaElement(childOfSchema);
		Attr xmlns = null;
		if(aSchema == null){
			return xmlns;
		}
		NamedNodeMap attMap1 = aSchema.getAttributes();
		for(int k=0; k<attMap1.getLength();k++){
			if(attMap1.item(k).getNodeType() == Node.ATTRIBUTE_NODE){
				Attr att = (Attr)attMap1.item(k);
				if(att.getName().equalsIgnoreCase("targetNamespace")){//Should return only one attr node
					xmlns = att;
					return xmlns;
				}
			}
		}
		return xmlns;
	}

	/**
	 * Returns node itself or its nearest ancestor whose local name is "schema" or "definitions".
	 * It returns null once the walk leaves the element tree.
	 */
	public static Element findDOMSchemaElement(Element node)
	{
		Element currentNode = node; 		
		while(currentNode != null){
			if("schema".equals(GNVXMLFactory.getLocalName(currentNode)) || 
				"definitions".equals(GNVXMLFactory.getLocalName(currentNode))){
				break;
			}else {
				if(currentNode.getParentNode() != null && 
					currentNode.getParentNode().getNodeType() == Node.ELEMENT_NODE){
					currentNode = (Element)currentNode.getParentNode();
				} else {
					currentNode = null;
					break;
				}
			}
		}	

		return currentNode;
	}

	/**
	 * Returns the schema element whose targetNamespace equals targetNS, or null if there is none.
	 * A root schema with a matching namespace is returned directly.
	 */
	public static Element getXSDSchemaForTargetNS(GNVWSDLSchemaBaseDefn wsdl, Element rootNode, String targetNS) throws TransformerException, GNVException
	{

		Element matcherNode1 = null; 
		
		//the root itself can be the schema node
		if(rootNode.getLocalName().equals("schema") && rootNode.getAttribute("targetNamespace").equals(targetNS) )
			return rootNode;
				
		Vector schemaElts = wsdl.getElementListByLocalName(rootNode, "schema");
		Vector nodeList = new Vector();

		if(schemaElts != null && schemaElts.size() > 0){

			//Here there can be more than one schema node for WSDL
		
			//First collect the schemas with a target namespace; for those without one, collect the schemas found through a new defn
			for(int m=0; m<schemaElts.size();m++){
				Element matcherNode = (Element)schemaElts.elementAt(m);
				Node matcherUri = getTargetNSNode(matcherNode);
				// A schema without a targetNamespace contributes the schema elements that a new
				// definition built on it lists under rootNode, instead of contributing itself.
				if(matcherUri == null){
					Vector l = new GNVWSDLSchemaBaseDefn(wsdl.getGNVXObjectFactory(), matcherNode)
							.getElementListByLocalName(rootNode, "schema");
					if(l != null && l.size() > 0){
						for(int j=0;j<l.size();j++){
							nodeList.addElement(l.elementAt(j));
						}
					}					
				}else{
					nodeList.addElement(matcherNode);
				}
			}

			// The first collected schema whose targetNamespace exactly equals targetNS is
			// returned. The comparison is case-sensitive here.
			for(int l=0; l<nodeList.size();l++){
				Element matcherNode1_ = (Element)nodeList.elementAt(l);
				Node matcherUri1 = getTargetNSNode(matcherNode1_);

				String uriVal = null;
				if(matcherUri1 != null)
					uriVal = ((Attr)matcherUri1).getValue();
	
				if(uriVal != null && uriVal.equals(targetNS)){
		 			return matcherNode1_;
				}
			}
		}

		return matcherNode1;
	}
}

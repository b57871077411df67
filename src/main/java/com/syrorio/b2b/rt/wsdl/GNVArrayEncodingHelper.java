package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class GNVArrayEncodingHelper {
	
	String msArrayType = null;
		
	String msEncRef = null;
	
	QName mArraySchemaName = null;
	
	/** Pass in an Element
	 * 
	 *  Arrays definitions look like this:
	 *  <complexType name="Array">
	 *    <complexContent>
	 * 		<restriction base="SOAP-ENC:Array">
	 * 		  <attribute ref="SOAP-ENC:arrayType" wsdl:arrayType="emp:employee[]"/>
	 * 	      </restriction>
	 * 	 </complexContent>
	 *  </complexType> 
	 * 
	 * Arrays of complex data types look like this:
	 *  <simpleType name="xyz"> 
	 *   ...    
	 *    <restriction base="SOAP-ENC:Array">
	 *      <attribute ref="SOAP-ENC:arrayType" wsdl:arrayType="foo[]"/>
	 *    </restriction>
	 *   </simpleType>
	 * 
	 * @param attr the element
	 * @throws NullPointerException if the passed in node is null.
	 * @throws IllegalArgumentException if the passed in node is not an Element.
	 */
	GNVArrayEncodingHelper(Node attr) throws NullPointerException, IllegalArgumentException {
		if (attr == null) {
			// No node given
			throw new NullPointerException((new GNVMessage("rt009605")).getText());
		} else if (attr.getNodeType() != Node.ELEMENT_NODE) {
			throw new IllegalArgumentException
				((new GNVMessage("rt009606")).getText());
		}
		Element parent = ((Element)attr);
		// Scan the attributies for information.
		NamedNodeMap attrMap = parent.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			String prefixOnly = attrMap.item(i).getLocalName();
			// Without a local name, strip the prefix from the node name
			// by hand.
			if ( GNVStringUtil.isEmpty(prefixOnly) ) {
				String nodeName = attrMap.item(i).getNodeName();
				int index = nodeName.indexOf(':');
				// With no colon, indexOf gives -1 and substring(0) keeps the whole node name.
				prefixOnly = nodeName.substring(index+1);
			}
			if ("arrayType".equals(prefixOnly)) {
				msArrayType = attrMap.item(i).getNodeValue();
				// Keep only the type name before the dimension suffix, so "emp:employee[]" becomes
				// "emp:employee".
				int index = msArrayType.indexOf('[');
				if ( index != -1 ) {
					msArrayType = msArrayType.substring(0, index);
				}
			} else if ("ref".equals(prefixOnly)) {
				msEncRef = attrMap.item(i).getNodeValue();
			}				
		}
		// Move up to three levels to an ancestor Node.
		Node parentNode = parent;
		int i = 0;
		// The walk goes attribute, restriction, complexContent, complexType; it stops early if the
		// tree runs out of parents.
		for (; i < 3 ; i++) {
			if ( parentNode.getParentNode() != null) {
				parentNode = parentNode.getParentNode();
			} else {
				break;
			}
		}
		// assume that attr has an ancestor simpletype(or complextype)
		// which holds a name.
		// this name is the name of the array of our attr.
		if (3 == i && Node.ELEMENT_NODE == parentNode.getNodeType()) {
			// The name is read only after exactly three steps up to an element; otherwise
			// mArraySchemaName stays null.
			String name = ((Element)parentNode).getAttribute("name");
			int index = name.indexOf(':');
			String nameSpaceURI = null;
			// A prefixed name takes its namespace from the prefix binding in scope; the local part
			// of the QName still holds the prefix text as written.
			if (index != -1) {
				String nspacePrefix = name.substring(0,index);
				nameSpaceURI = GNVRPCSchemaGenerator.getURIForPrefix((Element)parentNode, 
						nspacePrefix);
			} else {
				// An unprefixed name falls back to the schema's target namespace, or null if there
				// is none.
				Node targetNamespace = GNVWSDLSchemaHelper.getTargetNSNode(parent);
				if (targetNamespace != null ) {
					nameSpaceURI = targetNamespace.getNodeValue();
				}
			}
			mArraySchemaName = new QName(nameSpaceURI, name);
		}
	}

	public String toString() {
		return mArraySchemaName == null ? null : mArraySchemaName.toString();
	}
	
	public boolean equals(Object that) {
		boolean defaultSucks = false;
		if (that != null && that instanceof GNVArrayEncodingHelper) {
			// Two helpers are equal when the string forms of their schema names match.
			if (toString() == null && that.toString() == null) {
				defaultSucks = true;
			} else {
				defaultSucks = toString() != null && toString().equals(that.toString());
			}
		}
		return defaultSucks;
	}
	
	/** Changes the array size the attr points to.  These
	* are set in the arrayType attribute on the given element.  This 
	* method assumes that this type is an array type.
	*/
	static void encodeArraySize(int size, Element attr) {
		// If the element has no arrayType attribute, it is left unchanged.
		Node arrayType = GNVXMLFactory.getAttribute(attr, "arrayType", false);
		if ( arrayType != null ) {
			StringBuffer buff = new StringBuffer(arrayType.getNodeValue());
			// The size is appended to the current value, so "foo" with size 3 becomes "foo[3]".
			buff.append('[').append(size).append(']');
			arrayType.setNodeValue( buff.toString() );
		}
	}
}

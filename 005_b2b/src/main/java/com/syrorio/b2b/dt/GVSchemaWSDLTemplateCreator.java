package com.syrorio.b2b.dt;

import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//== Class GVSchemaWSDLTemplateCreator ==
/**
* This is a shared object that has information required to create XML Template
* from XSD Schema and WSDL Document.
*/
public class GVSchemaWSDLTemplateCreator
{
	private Document mValidationDoc;
    // True if validation object is wsdl xobject
    private boolean mbWSDLValidationObject;

	private boolean mbValidation;
	private Document mSampleDoc;
	private String msCat;
	private String msTemplate;
	private String msSample;
	private String msSchemaWSDLName;
	private GVFrame	mFrame;
    boolean mbSaveInProgress = false;

	static public final String[] asStopAtElements = new String[2];
	static {
		asStopAtElements[0] = "element"; 
        asStopAtElements[1] = "complexType"; 
	}

	// Hashtable of visited source node's.
	private Hashtable mVisitedNodes = new Hashtable();

	//-----------------------------------------------------------------------------
	public GVSchemaWSDLTemplateCreator(GVFrame aFrame, 
									Document aValidationDoc, boolean abWSDLValidationObject){
		mFrame = aFrame;
		mValidationDoc = aValidationDoc;
        mbWSDLValidationObject = abWSDLValidationObject;
    }	

	//-----------------------------------------------------------------------------
    public boolean doValidation()	{
		return mbValidation;
	}

	//-----------------------------------------------------------------------------
	public String getSchemaWSDLName(){
		return msSchemaWSDLName;
	}
	
	//-----------------------------------------------------------------------------
	public Document getSampleDoc(){
		return mSampleDoc;
	}

	//-----------------------------------------------------------------------------
	public String getXMLCategory(){
		return msCat;
	}

	//-----------------------------------------------------------------------------
	public String getXMLTemplate(){
		return msTemplate;
	}

	//-----------------------------------------------------------------------------
	public String getXMLSample(){
		return msSample;
	}

    //-----------------------------------------------------------------------------
    public boolean isSaveInProgress() {
        return mbSaveInProgress;
    }

	//-----------------------------------------------------------------------------
    public void setValidation(boolean abFlag) {
        mbValidation = abFlag;
    }

    //-----------------------------------------------------------------------------
	public void setSchemaWSDLName(String asName){
		msSchemaWSDLName = asName;
	}
	
	//-----------------------------------------------------------------------------
	public void setSampleDoc(Document aDoc){
		mSampleDoc = aDoc;
	}

	//-----------------------------------------------------------------------------
	public void setXMLCategory(String asCat){
		msCat = asCat;
	}

	//-----------------------------------------------------------------------------
	public void setXMLTemplate(String asTemplate){
		msTemplate = asTemplate;
	}

	//-----------------------------------------------------------------------------
	public void setXMLSample(String asSample){
		msSample = asSample;
	}
	
    //-----------------------------------------------------------------------------
    public void setSaveInProgress(boolean abFlag) {
        mbSaveInProgress = abFlag;
    }
	
    //-----------------------------------------------------------------------------
    public void reset() {
        mVisitedNodes.clear();
    }
	
    //-----------------------------------------------------------------------------
	private Element getSourceNode( Element aParentSource) {
		// getAttribute returns an empty string when the attribute is absent, so the length check
		// is what catches an element with no 'type'.
		String lsType = ((Element)aParentSource).getAttribute("type");
		if( lsType == null || lsType.length() == 0 ){
			return (Element)aParentSource;
		}
		
		Attr lComplexAttr = ((Element)aParentSource).getAttributeNode("type");
		if( lComplexAttr != null )	{
			// Got some attribute 
			try	{
				Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, ((Element) aParentSource), 
							lComplexAttr.getValue(), false);
				if( lComplexElem != null )	{
					return lComplexElem;
				}
			} 
			catch (GNVException e)	{
			}
		}
		return (Element)aParentSource;
	}
	
	//-----------------------------------------------------------------------------
	// Takes a source node and builds the corresponding dest nodes from its children.
	// For e.g. if source is 
	// <xsd:element name = "customer" type="CustomerType">
	// <xsd:element type=>
	// 		<xsd:sequence>
	//			<xsd:element name="first" type="STRING" />
	//			<xsd:element name="Last" type="STRING" />
	//		</xsd:sequence>
	// </xsd:element>
	// then the method is expected to be called with dest node = <Customer> and source node = <xsd:element>
	// <xsd:sequence> element.
	// Dest nodes are created inside this method itself.
    //-----------------------------------------------------------------------------
	public void buildDOMTree(Element aParentDestination, Element aParentSource) throws GVException, EcmaScriptException, TransformerException	{
        // Nothing is generated unless a save is in progress, so the flag set by setSaveInProgress
        // gates the whole tree walk and every recursive call below it.
        if (!isSaveInProgress()) { return; }
	    
		// Check if aElement need to be completely ignored simply by returning,
		// as it may already have been processed or it is some recursive type structure
		Element lSourceNode = getSourceNode(aParentSource);
		// The visited table holds only the nodes on the current recursion path. A node is added
		// before its children are walked and removed after, so a type that contains itself stops
		// one level deep instead of recursing forever.
		Object lObj = mVisitedNodes.get( lSourceNode);
		if( lObj != null ){
			return;
		}
	
		// Put it in Hashtable
		mVisitedNodes.put( lSourceNode , lSourceNode );
	
		NodeList lChildList = lSourceNode.getChildNodes();
		for( int i = 0; i < lChildList.getLength(); i++ ){
			Node lnc = lChildList.item(i);
			if( lnc.getNodeType() != Node.ELEMENT_NODE ){
				continue;
			}
			Element lSrcElem = (Element) lnc;
			
			String lsName = GNVXMLFactory.getLocalName(lSrcElem);
            if( lsName == null ){
                lsName=  lSrcElem.getNodeName();
            }

			// A group reference is replaced by the group it names, and its children are added
			// straight into the current destination without a wrapper element.
			if( lsName.equals("group") ){
				Element lElem = lSrcElem;
				Attr lRefAttr = lSrcElem.getAttributeNode("ref");
				if( lRefAttr != null ){
					// Got some attribute 
					try	{
                        Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, lSrcElem, 
	                                    lRefAttr.getValue(), 3);
						if( lRefElem != null ){
							// got ref information.
							// change current source to have resolved ref source.
							lSrcElem = lRefElem;
						}
					} 
					catch (GNVException e)	{
					}
				}
				buildDOMTree(aParentDestination , lSrcElem);
			}
			else if( lsName.equalsIgnoreCase("element")){
				Element lElem = lSrcElem;
				Attr lRefAttr = lSrcElem.getAttributeNode( "ref");
				if( lRefAttr != null ){
					// Got some attribute 
					try	{
						Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, lSrcElem, 
									lRefAttr.getValue(), true);
						if( lRefElem != null ){
							// got ref information.
							// change lelem to have resolved ref information
							lElem = lRefElem;
							// Change current source element to have ref resolved source
							lSrcElem = lElem;
						}
					} 
					catch (GNVException e)	{
					}
				}
				// Have found the ref element or just the same element
				// process it as usual.
				// get the 'name' attribute and create dest element to be appended to aParentDestination
				// Add minOccurs, maxOccurs as comment above the element
				// along with documentation as that of comment
				// Get information about the 'type' attribute if any and call this method recursively
				Attr lNameAttr = lElem.getAttributeNode("name");
				// Elements without a 'name', including ones whose 'ref' could not be resolved,
				// produce no destination node and their content is skipped.
				if( lNameAttr != null ){

					Element lDestElem = GNVXMLFactory.createElement( aParentDestination.getOwnerDocument(), null /* namespace */, lNameAttr.getValue() );
					aParentDestination.appendChild(lDestElem);
					// Comments are taken from lnc, the element as written, so the occurrence and
					// other attributes at the point of use are shown, not those of the referenced
					// declaration.
					attachAllAttrsAsComments(lDestElem , ((Element)lnc) );
			
					// To get the source node, use the element which we know we want to use.
					Attr lComplexAttr = lSrcElem.getAttributeNode("type");
					if( lComplexAttr != null )	{
						// Got some attribute 
						try	{
							Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, lSrcElem, 
										lComplexAttr.getValue(), false);
							if( lComplexElem != null )	{
								// got complextype/simpletype information.
								// use it for building source node
								lElem = lComplexElem;
							}
						} 
						catch (GNVException e)	{
						}
					}
					// lElem will be appropriate source node to build the dest node.
					buildDOMTree(lDestElem , lElem);
				}	// end of name != null.
			}
			else if( lsName.equalsIgnoreCase( "attribute" ) ){
				// get the 'name' and/or 'type' attribute info and create a new attribute 
				// Add minOccurs, maxOccurs as comment above the element attribute
				// along with documentation as that of comment.
				attachAllAttrsAsComments( aParentDestination , lSrcElem );
				Attr lAttrName = lSrcElem.getAttributeNode( "name");
				if( lAttrName != null ){
					// Root is must to add namespace information as attribute.
					Element lRoot = (Element)aParentDestination.getOwnerDocument().getDocumentElement();
			
					// Find attributeFormDefault value.
					Element lSchemaElem = (Element)GNVWSDLSchemaHelper.findDOMSchemaElement( lSrcElem );
                    boolean lbCreateXMLNSAttr = false;
                    // With attributeFormDefault="qualified", attributes are written under an
                    // 'attr' prefix bound to the root's default namespace. If the root has no
                    // xmlns, names stay unprefixed.
                    if( "qualified".equals( lSchemaElem.getAttribute( "attributeFormDefault" ))){
						lbCreateXMLNSAttr = true;
					}
						
					// Create namespace if required.
					Attr lXMLNSForAttr = null;
					String lsXMLNSValue = (String)lRoot.getAttribute("xmlns");
				
					if( lbCreateXMLNSAttr == true ){
						lXMLNSForAttr = lRoot.getAttributeNode("xmlns:attr");
						if( (lXMLNSForAttr == null) && ( lsXMLNSValue.length() > 0 )) {
							// declare the default namespace for attributes too.
							lRoot.setAttribute("xmlns:attr", lsXMLNSValue);
						}
					}
					String lsAttrNameValue = (String) lAttrName.getValue();
					String lsFullAttrNameValue = null;
					// if name is without the namespace, then prefix it with the attribute alias
                    if( lsAttrNameValue.indexOf(":") <= 0 ){
                        if ((lbCreateXMLNSAttr == true) && (lsXMLNSValue.length() > 0)) {
                            lsFullAttrNameValue = "attr:" + lsAttrNameValue;
                        }
						else{
							lsFullAttrNameValue = lsAttrNameValue;
						}
					}
					else {
						lsFullAttrNameValue = lsAttrNameValue;
					}
			
					// The 'xml:' prefix must use the reserved XML namespace URI no matter what the
					// root declares.
					if( lsFullAttrNameValue.startsWith("xml:") == true ){
						lsXMLNSValue = "http://www.w3.org/XML/1998/namespace";
					}

					// check for default value.
					Attr lDefaultValue = lSrcElem.getAttributeNode("default");
					// The attribute value is chosen in this order: 'default', then 'fixed', then
					// the first enumeration found under the named type, otherwise an empty string.
					// Only a 'type'-less attribute with use="required" falls through to an
					// enumeration nested inside the attribute itself.
					if( lDefaultValue != null ){
						( aParentDestination ).setAttributeNS( lsXMLNSValue , lsFullAttrNameValue , ((Attr)lDefaultValue).getValue());
					}
					else{
						// if it is fixed value?
						Attr lFixed = lSrcElem.getAttributeNode("fixed");
						if( lFixed != null ){
							( aParentDestination ).setAttributeNS( lsXMLNSValue , lsFullAttrNameValue , ((Attr)lFixed).getValue());
						}
						else{
							// See if it is type?
							Attr lAttrType = lSrcElem.getAttributeNode("type");
							if( lAttrType != null) {
								// Stays empty when the type cannot be resolved or has no
								// enumerations, so the attribute is still created, but with no
								// value.
								String lsAttrValue = "";
								try	{
									Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, lSrcElem, 
											lAttrType.getValue(), false );
									if( lComplexElem != null ){
										XObject lxo = GNVESNode.evalXPathNS((Element)lComplexElem, "descendant::enumeration",  true/* local flag*/ );
										if(lxo instanceof XNodeSet) {
											XNodeSet lxs = (XNodeSet) lxo;	
											// Use the value of the first enumeration element.
											NodeList nl = ( lxs).nodelist( );
											if( nl.getLength() > 0 ){
												Element ln = (Element) nl.item(0);
												lsAttrValue = ln.getAttribute("value");
											}
										}
									}
								}	
								catch (GNVException e) {
								}
								( aParentDestination ).setAttributeNS( lsXMLNSValue , lsFullAttrNameValue , lsAttrValue );
							}
							else {
								// required attribute without type or default value:
								// if it has a restriction element, the value becomes the
								// enumeration descendent value.
			                    if( "required".equals( lSrcElem.getAttribute( "use"))) {
			                        Element lChild = (Element) GNVXMLDocument.findLocalDescendentNode(lSrcElem, "restriction" );
			                        if( lChild != null ){
			                            Element lEnumElem = (Element) GNVXMLDocument.findLocalDescendentNode(lSrcElem, "enumeration" );
			                            if( lEnumElem != null ){
			                                ( aParentDestination ).setAttributeNS( lsXMLNSValue , lsFullAttrNameValue , lEnumElem.getAttribute("value"));
									}
								}
			                    }
							}
						}
					}
				}
				else{
					// check for 'ref' attribute
					String lsRefType = lSrcElem.getAttribute("ref");
					Element lComplexTypeElement = null;
					if( lsRefType != null ){
						// An xml:lang reference always produces the fixed value "en-US".
						if ("xml:lang".equals(lsRefType)) {
							((Element) aParentDestination).setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", "en-US");
						}
						else {
							// find the local name first
							lsRefType = GNVWSDLResource.getLocalName( lsRefType );
							// Handle soap's arrayType 
                            if ("arrayType".equals(lsRefType)) {
								String lsArrayType = GNVXMLDocument.getAttrValueFromElementByLocalName( lSrcElem, "arrayType");

								// Construct a comment from 'arrayType'.
								buildCommentString(aParentDestination , 0 , -1);

								// Handle the type attribute
								if( lsArrayType != null ){
									// remove the trailing [] part
									lsArrayType = lsArrayType.substring( 0, lsArrayType.length() - 2 );

		                            try{
										lComplexTypeElement = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, 
													    (Element)mValidationDoc.getDocumentElement(), lsArrayType,  false);
										// Now we have the complextype element for the array type.
										if( lComplexTypeElement != null ){
											// The array's item type is expanded straight into the
											// current destination, so one sample item stands for
											// the array.
											buildDOMTree(aParentDestination , lComplexTypeElement );
										}
									} 
		                            catch( GNVException ex ){
		                            } 
								}
							}
						}	
					}
				}
			}
			else if(( lsName.equalsIgnoreCase( "choice" ))){
				// Only the first element found under the choice is used to build the sample. The
				// deep search may look through nested particles to find it.
				Element ln  = (Element)GNVXMLDocument.findLocalDescendentNode( lSrcElem, "element", true /* force a deep search*/ );
				if( ln != null )	{
					Attr lNameAttr = ln.getAttributeNode( "name" );
					// A ref-only element is resolved to the declaration it names. If it still has
					// no 'name', no destination node is built for the choice.
					Attr lChoiceRefAttr = ln.getAttributeNode( "ref" );
					if( lNameAttr == null && lChoiceRefAttr != null ){
						try	{
							Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, ln, 
										lChoiceRefAttr.getValue(), true);
							if( lRefElem != null ){
								ln = lRefElem;
								lNameAttr = ln.getAttributeNode( "name" );
							}
						} 
						catch (GNVException e)	{
						}
					}
					if( lNameAttr == null ){
						continue;
					}
					Element lDestElem = GNVXMLFactory.createElement( aParentDestination.getOwnerDocument(), null /* namespace */, lNameAttr.getValue() );
					aParentDestination.appendChild(lDestElem);
					attachOccursComments(lDestElem , lSrcElem );
				
					// 'ln' will be appropriate source node to build the dest node.
                    buildTemplateForComplexElem( lDestElem , ln, ln );
				}
				else {
					System.out.println( "null choice. for element " );
				}
			}
			else{
				// Other particles, such as sequence, all, complexType and complexContent, are
				// transparent. Their children go into the same destination.
				buildDOMTree(aParentDestination , lSrcElem );
			}
		}
		
		// remove the current node;
		mVisitedNodes.remove( lSourceNode );
	}

	//-----------------------------------------------------------------------------
	// Finds the min occurs, max occures attributes and also finds
	// the documentation element and adds the value of each as a comment
	// inserted before the destination element.
	private void attachAllAttrsAsComments( Element aDestElement , Element aSourceElement ) {
		(aSourceElement).getAttribute("name");
		StringBuffer lsb = new StringBuffer();
		attachOccursComments( aDestElement , aSourceElement );
	
		NamedNodeMap lnm  = aSourceElement.getAttributes();
		for( int i = 0; i < lnm.getLength(); i++ ){
			if( lnm.item(i).getNodeType() != Node.ATTRIBUTE_NODE ){
				continue;
			}
			Attr la = (Attr)lnm.item(i);
			// These attributes are skipped because occurrence is reported separately, and name and
			// ref are already shown by the element itself.
			if( ("minOccurs".equals(la.getName()))
				|| ("maxOccurs".equals(la.getName()))
				|| ("name".equals(la.getName())) 
				|| ("ref".equals(la.getName())) ){
					continue;
			}
			String lsValue = null;
			// Drops the namespace prefix from type values, for example "xsd:string" becomes
			// "string". A value with no prefix is kept as is.
			if(( "type".equals(la.getName())) && ( la.getValue().indexOf( ":" ) > 0 ) ){
				lsValue = ((String)la.getValue()).substring( ((String)la.getValue()).indexOf( ":" ) + 1 );
			}
			if( lsValue == null ){
				lsValue = la.getValue();
			}

            GVMessage lgv = new GVMessage("dt012801", new Object[] {la.getName(), lsValue});
			if( lsb.length() > 0 ){
				lsb.append(" ");
			}
            lsb.append(lgv.getText());
		}
		String lsBuffer = lsb.toString(); 
		if( lsBuffer.length() > 0 ){
			Comment lc = aDestElement.getOwnerDocument().createComment( lsb.toString());
			aDestElement.getParentNode().insertBefore( lc , aDestElement );
		}
	
		// Get the 'documentation' descendants.
		NodeList lnL = getElementsByLocalName( aSourceElement , "documentation", asStopAtElements );
		if( lnL.getLength() > 0 ){
			for( int i = 0; i < lnL.getLength(); i++ ){
				Comment lc = aDestElement.getOwnerDocument().createComment( GNVXMLDocument.getNodeStringValue( lnL.item(i)) );
				aDestElement.getParentNode().insertBefore( lc , aDestElement );
			}
		}
		extractCommentsFromElements ( aDestElement , aSourceElement, "maxLength", " Max length is " );
		extractCommentsFromElements ( aDestElement , aSourceElement, "minLength", " Min length is " );
		extractCommentsFromElements ( aDestElement , aSourceElement, "enumeration", " Choice is " );
		extractCommentsFromElements ( aDestElement , aSourceElement, "pattern", " Pattern is " );

		// Only the first restriction found is reported. Its base is shown without the prefix, for
		// example "xsd:decimal" becomes "decimal".
		lnL = getElementsByLocalName( aSourceElement , "restriction" , asStopAtElements );
		if(lnL.getLength() > 0 ){
			// Find the first restriction element:
			// Get the base type from that.
			Element lChild = (Element) lnL.item( 0 );
			String lsValue = (String)lChild.getAttribute( "base" );
			if( lsValue.indexOf( ":" ) > 0 ){
				lsValue = lsValue.substring( lsValue.indexOf( ":" ) + 1 );
			}
			Comment lc = aDestElement.getOwnerDocument().createComment( " Data type is " + lsValue  );
			aDestElement.getParentNode().insertBefore( lc , aDestElement );
		}
	}

	//-----------------------------------------------------------------------------
	private void extractCommentsFromElements ( Element aDestElement , Element aSourceElement, String asForElement, String asAttrComment)	{
		// Adds one comment per matching facet. The search stops at nested element and complexType
		// declarations, so facets of inner declarations are not attached to the outer one.
		NodeList lnL = getElementsByLocalName( aSourceElement , asForElement, asStopAtElements );
		if( lnL.getLength() > 0 ) {
			for( int i = 0; i < lnL.getLength(); i++ ) {
				Element lChild = (Element) lnL.item( i );
				String lsValue = (String)lChild.getAttribute("value");
				Comment lc = aDestElement.getOwnerDocument().createComment( (asAttrComment + " " + lsValue )  );
				aDestElement.getParentNode().insertBefore( lc , aDestElement );
			}
		}
	}

	//-----------------------------------------------------------------------------
	// Get the list of all elements having the given local name. ( no prefix )
	// Will return only 'direct' children of the node set. For e.g.
	// if aParentNode is element <xsd:annotation>
	// and name is 'documentation' then the document nodes which are
	// immediate children are returned.
	// This method will recursivel search all the children till it finds
	// the given child nodes.
	public static GNVNodeList getElementsByLocalName(Node aParentNode, String asChildNodeName, String[] aStopAtElements)	{
		GNVNodeList lNodeList = new GNVNodeList();
		String lsNodeName = null;
        if (aParentNode != null) {
			NodeList nl = aParentNode.getChildNodes();
			int size = nl.getLength();
			if(size > 0){
				for (int i = 0; i < size; ++i) {
					Node ln = nl.item(i);
					lsNodeName = GNVWSDLResource.getLocalName(ln.getNodeName());
                    if( lsNodeName == null ){
                        lsNodeName=  ln.getNodeName();
                    }
					if( lsNodeName.equals(asChildNodeName)){
						lNodeList.addNode(ln);
					}
				}
			}	
			if(lNodeList.getLength() == 0){
				GNVNodeList lChildList = null;
				for( int i = 0; i < size; i++ ){
					boolean lbSkipThis = false;
					Node lNode = nl.item(i);
					if( aStopAtElements != null ){
						for( int j = 0; j < aStopAtElements.length; j++ ){
							// Text nodes have a null local name, so they never match and are
							// searched like any other child, though they have nothing below them.
							if( aStopAtElements[j].equals(lNode.getLocalName()))	{
								lbSkipThis = true;
								break;
							}
						}
					}	// End of check for skip
					if( !lbSkipThis ){
						lChildList = getElementsByLocalName( lNode , asChildNodeName , aStopAtElements );
						if( lChildList.getLength() > 0 ){
							break;
						}						
					}
				}
				if( lChildList!= null && lChildList.getLength() > 0 ) {
					for( int i = 0; i < lChildList.getLength(); i++ ) {
						lNodeList.addNode( lChildList.item(i));
					}
				}
			}
		}
		return lNodeList;	
	}
	
	//-----------------------------------------------------------------------------
	// Finds the min occurs, max occures attributes and creates a
	// string for comment with descriptive name.
	private void attachOccursComments( Element aDestElement , Element aSourceElement ){
		String lsMinOccurs = (String)aSourceElement.getAttribute("minOccurs");
		String lsMaxOccurs = (String)aSourceElement.getAttribute("maxOccurs");

        // A missing or non-numeric minOccurs counts as 1. For maxOccurs, "unbounded" becomes -1,
        // and any other bad value counts as 1.
        int liMin = 1;
		try	{
			liMin = Integer.parseInt( lsMinOccurs );
		} 
		catch (NumberFormatException e)	{
		}
        int liMax = 1;
        try	{
            liMax = Integer.parseInt( lsMaxOccurs );
        } 
		catch (NumberFormatException ef)	{
            if( "unbounded".equals( lsMaxOccurs )){
                liMax = -1;
            }
		}

		buildCommentString(aDestElement , liMin, liMax);
		
	}

	//-----------------------------------------------------------------------------
    private void buildCommentString( Element aDestElement, int aiMin, int aiMax ){
		// nothing to add if max is 0 or both min and max are 1
        if (aiMax == 0) return;
        if ((aiMin == 1) && (aiMax == 1)) return; 

		// Build a comment for both minOccurs and maxOccurs values
		StringBuffer lOccurs = new StringBuffer();

        GVMessage lMsg = null;
        // The message keys are chosen by the combination of min and max. Any max of zero or less,
        // other than the early return for 0, is treated as unbounded.
        if (aiMax > 0) { // If maxOccurs is not unbounded
            if (aiMin == 0) {
                if (aiMax == 1) {
                    lMsg = new GVMessage("dt012802", new Object[] {aDestElement.getLocalName()});
                    lOccurs.append(lMsg.getText());
                }
                else {
                    lMsg = new GVMessage("dt012803", new Object[] {aDestElement.getLocalName(), Integer.toString(aiMax)});
                    lOccurs.append(lMsg.getText());
                }
            }
            else if (aiMin == 1) {
                lMsg = new GVMessage("dt012804", new Object[] {aDestElement.getLocalName(), Integer.toString(aiMax)});
                lOccurs.append(lMsg.getText());
            }
            else {
                lMsg = new GVMessage("dt012805", new Object[] {aDestElement.getLocalName(), Integer.toString(aiMin), Integer.toString(aiMax)});
                lOccurs.append(lMsg.getText());
            }
        }
        else {
            if (aiMin == 0) {
                lMsg = new GVMessage("dt012806", new Object[] {aDestElement.getLocalName()});
                lOccurs.append(lMsg.getText());
            }
            else if (aiMin == 1) {
                lMsg = new GVMessage("dt012807", new Object[] {aDestElement.getLocalName()});
                lOccurs.append(lMsg.getText());
            }
            else {
                lMsg = new GVMessage("dt012808", new Object[] {aDestElement.getLocalName(), Integer.toString(aiMin)});
                lOccurs.append(lMsg.getText());
            }
        }

		Comment lc = aDestElement.getOwnerDocument().createComment( lOccurs.toString() );
		aDestElement.getParentNode().insertBefore( lc , aDestElement );
	}

	//==============================================================================
    private void buildTemplateForComplexElem(Element aDestElem, Element aSrcElem, Element aCurrentSrcElem) 
        throws GVException, EcmaScriptException, TransformerException {
        // check for complextype
        Attr lComplexAttr = ( aSrcElem).getAttributeNode( "type");
        if( lComplexAttr != null)   {
            // Got some attribute 
            try {
                Element lComplexElem = 
                    GNVWSDLSchemaHelper.findElementFromFullAttrValue(mValidationDoc, ( aSrcElem), lComplexAttr.getValue(), false);
                if( lComplexElem != null)   {
                    // got complextype information.
                    aCurrentSrcElem = lComplexElem;
                }
            } 
            catch( GNVException e)  {
            }
        } 
        buildDOMTree(aDestElem , aCurrentSrcElem);
    }

	//-----------------------------------------------------------------------------
	public boolean save(boolean abUseSchemaForValidation) 
        throws Exception {
        //	First find appropriate category and template.
        // If template does not exists.
        findOrCreateCat( msCat );
        GNVXMLDocComponent lXMLDoc = findTemplate( msCat, msTemplate );

        boolean lbNewTemplate = false;

        if( lXMLDoc == null ) {
            // Then create it.
            lXMLDoc = createTemplate(msCat, msTemplate);
            lbNewTemplate = true;
        }
        GNVSchemaInfo lSchemaInfo = null;
        Vector lv = new Vector();
        
        // Validation part:
        String lsURI = mSampleDoc.getDocumentElement().getAttribute("xmlns");
        if( lsURI == null || lsURI.length() == 0){
            mbValidation = false;
        }
        if( mbValidation ){
            String lsSubProjectInfo = "";
            // Schema names from another sub-project are written as "project:name" so they can be
            // resolved outside the current factory.
            if( GVXObjectFactory.getGNVXObjectFactory() != mFrame.getGNVXObjectFactory())
            {
                lsSubProjectInfo = mFrame.getGNVXObjectFactory().getXObjectStoreDriver().getProjectName() + ":";
            }
                
            // Without schema validation, the URI is recorded against the "--None--" placeholder.
            // With it, an entry is added only if the validation document has a schema for that
            // target namespace.
            if( abUseSchemaForValidation == false ) {
                //set validation on and schemaProjFilePath to ""  and schemaFileLogicalName to --None--
                lSchemaInfo = new GNVSchemaInfo("", lsURI, "--None--");
                lXMLDoc.setDoValidation(true);
                lv.addElement(lSchemaInfo);
                lXMLDoc.setSchemaValidationInfo(lv.elements());
            } 
            else {
                Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(mValidationDoc.getDocumentElement(), lsURI);
                if( lSchemaElem != null ) {
                    lSchemaInfo = new GNVSchemaInfo("", lsURI, lsSubProjectInfo + msSchemaWSDLName);
                    lSchemaInfo.setWSDLXObject(mbWSDLValidationObject);
                    lSchemaInfo.setFullElementName(lSchemaElem.getNodeName());
                    lXMLDoc.setDoValidation(true);
                    lv.addElement(lSchemaInfo);
                    lXMLDoc.setSchemaValidationInfo(lv.elements());
                }   
            }
        }
        if (lsURI != null && lsURI.length() > 0){
            lSchemaInfo = new GNVSchemaInfo("", lsURI);
            // The same vector is reused, so it must be cleared before the namespace list is built.
            // The earlier enumeration was already handed to setSchemaValidationInfo.
            lv.clear();
            lv.addElement(lSchemaInfo);
            lXMLDoc.setSchemaNameSpacesInfo(lv.elements());
        }
        return createNewSample( lXMLDoc, msSample, mSampleDoc , lbNewTemplate);   
    }

	//-----------------------------------------------------------------------------
    private boolean createNewSample(GNVXMLDocComponent aDocComponent, String asSampleName, Document aSample, boolean abNewXMLTemplate)
        throws Exception {
        String lsImpPath = aDocComponent.getImportsPath();
        String lsPrjPath = ((GNVBase)aDocComponent).getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext();
        String lsSep = ((GNVBase)aDocComponent).getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
        if( lsSep == null ){
        	lsSep = java.io.File.separator;
        }

        // check if this file already exists
        String lsSampleXMLName = asSampleName + ".xml";

        // If the user declines to overwrite the file, nothing is written and save reports false.
        // Otherwise the file is replaced and any old sample entry with that name is removed first,
        // so it is not listed twice.
        if( overwriteExistingFile(aDocComponent, lsSampleXMLName) == false ){
        	return false;
        }
        if( aDocComponent.isSampleElementExist((String)(lsSampleXMLName))){
        	aDocComponent.removeXMLElement( (String)( lsSampleXMLName ));
        }

        java.io.File lDirectory = new java.io.File(lsPrjPath + lsSep + lsImpPath );
        lDirectory.mkdirs();
        java.io.File lSampleFile = new java.io.File (lDirectory, lsSampleXMLName );

        FileWriter lWriter = new FileWriter(lSampleFile);

        String ls = GNVESNode.getXMLString( aSample );
        lWriter.write(ls, 0, ls.length());
        lWriter.close();

        String lsDir = lSampleFile.getParent( )+ lsSep ;
        String lsSampleFileName = lSampleFile.getName( );

        // Only a newly created template gets the sample as its default input and output. An
        // existing template keeps its own settings.
        if( abNewXMLTemplate == true ){
            aDocComponent.setDefaultInput( lsSampleFileName);
            aDocComponent.setDefaultOutput( lsSampleFileName);
        }	
        // Set its directory
        aDocComponent.setCurrentDocDirectory(lsDir);

        aDocComponent.addXMLElement(lsSampleFileName, true);

        // Save the file.
        ((GNVXObject)aDocComponent).saveToXMLFile();
        return true;
    }

	//-----------------------------------------------------------------------------
    private boolean overwriteExistingFile(GNVXMLDocComponent aComponent, String asFileName) {
        String lsSampleName = GNVXMLDocComponent.getFileNameWithoutPath( asFileName );

        String lsImpPath = aComponent.getImportsPath();
        String lsPrjPath = ((GNVBase)aComponent).getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext();
        String lsSep = ((GNVBase)aComponent).getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
        if( lsSep == null ){
            lsSep = java.io.File.separator;
        }

        // The path is built the same way as the one used for writing.
        java.io.File lSampleFile = new java.io.File(new java.io.File(lsPrjPath + lsSep + lsImpPath ), lsSampleName );
        if( lSampleFile.exists() ){
            // ask the user to overwrite the sample.
            GVMessage lMsg = new GVMessage( "dt011701" , new Object[]{ lsSampleName, aComponent.getImportsPath() });
            int liRet = GVOptionPane.showConfirmDialog(mFrame, lMsg.getText(), lMsg.getTitle(), JOptionPane.YES_NO_OPTION);
            if( liRet == JOptionPane.NO_OPTION ){
                return false;
            }
        }
        return true;
    }
    
	//-----------------------------------------------------------------------------
    private void findOrCreateCat( String asCat ) throws Exception {
        Enumeration lEnum = GVXObjectFactory.getXmlCategories(getGNVXObjectFactory());
        boolean lbFound = false;
        while (lEnum.hasMoreElements( )){
            GNVXObjectInfo lXObjectCat = (GNVXObjectInfo)lEnum.nextElement();
            // Category and template names are matched without regard to case.
            if( lXObjectCat.getXObjectName().equalsIgnoreCase( asCat )){
                lbFound = true;
                break;
            }
        }
        if( !lbFound ){
            // add the category
            mFrame.getExplorerFrame().addXMLCategory(asCat);
        }
    }
    
	//-----------------------------------------------------------------------------
    private GNVXMLDocComponent findTemplate(String asCat, String asTemplate) throws Exception {
        Enumeration e  = GVXObjectFactory.getXMLDocList( asCat, getGNVXObjectFactory());

        GNVXMLDocComponent lXMLDocComponent = null;
        if ( e != null )
        {
            while ( e.hasMoreElements( ))
            {
                GNVXObjectInfo lxInfo = (GNVXObjectInfo)e.nextElement( );
                if ( lxInfo.getXObjectName().equalsIgnoreCase( asTemplate ))
                {
                    lXMLDocComponent = (GNVXMLDocComponent) getGNVXObjectFactory( ).createXMLDocObject( asCat, asTemplate );
                    break;
                }
            }
        }
        return lXMLDocComponent;
    }

	//-----------------------------------------------------------------------------
	private GNVXObjectFactory getGNVXObjectFactory() {
		return GVXObjectFactory.getGNVXObjectFactory();
	}
    
	//-----------------------------------------------------------------------------
    private GNVXMLDocComponent createTemplate(String asCat, String asTemplate) throws Exception {
        // The template is created in the factory of the category's sub project.
        GNVXObjectFactory lFactory = GVXObjectFactory.getGNVXObjectFactory();
        // The template is created in the factory of the sub-project named by the category, not in
        // the current one.
        lFactory = lFactory.findFactory(GNVXObjectFactory.getSubProjectName(asCat));
        
        // Create the new xobject ( as GNVXMLDocComponent) and set its name and category.
        GNVXMLDocComponent lXMLDocComponent = null;
        lXMLDocComponent = (GNVXMLDocComponent) lFactory.createXObject("xmldoc");
        lXMLDocComponent.setName(asTemplate);
        lXMLDocComponent.setCategory(GNVXObjectFactory.getLocalName( asCat ));
        
        return lXMLDocComponent;
    }
}

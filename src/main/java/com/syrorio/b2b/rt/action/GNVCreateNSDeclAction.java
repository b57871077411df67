package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>
 * <I>Internal</i>
 * </b>
 * <p>
 * Action to create XML name space declarations for an XML document.
 * The declarations are handed to the XMLDocument when the action is applied,
 * and can optionally be added as attributes of the document's root element.
 */

public class GNVCreateNSDeclAction extends GNVDefaultAction
{
	/** 
	 *  List of schema information infomation about each name space. 
	 */
	private Vector mNSDeclList = new Vector();


	/** The name of the document. */	
	private String msDocumentName;
	
	/** Should the name space declarations be skipped in the document. */
	private boolean mbSkipNameSpaces;

	/** Should the name space declaration attributes for the source tree be created. */
	private boolean mbCreateNSDeclAttr = false; 

    /** Stores the name of the root node on which the attributes are to be added. */
	private String msRootNodeName = null;

	/**
	 * Creates a mapping object with the specified type and component.
	 * @param sType The type name for the map.
	 * @param component The component in which parsing is occurring.
	 * @param enumNSDeckElems The initial name space declarations.
	 */
	public GNVCreateNSDeclAction(String sType, GNVActionComponent component, Enumeration enumNSDeckElems)
    {
		// The enumeration is read to the end, and its elements are stored in the order they
		// arrive.
		super(sType, component);
		
		while(enumNSDeckElems.hasMoreElements())
			mNSDeclList.addElement(enumNSDeckElems.nextElement());
	}

	/**
	 * Copy constructor.
	 * @param Src The source action to copy.
	 */
   	public GNVCreateNSDeclAction(GNVCreateNSDeclAction Src)
    {
		// The copy gets its own Vector but holds the same GNVSchemaInfo objects as the source, so
		// setPrefix or setURI on the copy also changes the source.
		super(Src.getActionTypeName(), Src);
		Enumeration enumNSDeckElems = Src.getNSDeclList();
		while(enumNSDeckElems.hasMoreElements())
			mNSDeclList.addElement(enumNSDeckElems.nextElement());
		msRootNodeName   = Src.msRootNodeName;
		msDocumentName   = Src.msDocumentName;
		mbCreateNSDeclAttr = Src.mbCreateNSDeclAttr;
		mbSkipNameSpaces = Src.mbSkipNameSpaces;
	}

	/**
	 * Loads action properties from the specified element.
	 * @param sType The type name of the action.
	 * @param component The document component that owns the new action.
	 * @param elemAction The DOM representation of this action to create.
	 */
   	public GNVCreateNSDeclAction(String sType, GNVActionComponent component, Element elemAction)
	{
		super(sType, component, elemAction);

        Element elemNS = GNVBase.getSubElement(elemAction, "XML_SCHEMA_NS");

        if (elemNS != null) {
            NodeList nl1 = elemNS.getElementsByTagName("XMLNS_CREATE_OUTPUT_NS");

            String sMakeDeclAttrs = null;
            if (nl1.getLength() > 0)
                sMakeDeclAttrs = GNVXMLDocument.getNodeStringValue(nl1.item(0));

            // Only a missing value or exactly "false" clears the flag; any other text, such as
            // "False" or "yes", sets it to true.
            if ((sMakeDeclAttrs ==null) ||sMakeDeclAttrs.equals("false"))
                setCreateNSDeclAttrs(false);
            else
                setCreateNSDeclAttrs(true);

            nl1 = elemNS.getElementsByTagName("XMLNS_SKIP_NS");
            sMakeDeclAttrs = null;

            if (nl1.getLength() > 0)
                sMakeDeclAttrs = GNVXMLDocument.getNodeStringValue(nl1.item(0));

            if ((sMakeDeclAttrs ==null) ||sMakeDeclAttrs.equals("false"))
                setSkipNameSpaces(false);
            else
                setSkipNameSpaces(true);


            nl1 = elemNS.getElementsByTagName("XMLNS_ROOT_ELEM");

            Node nodeNS;
            String sRootNodeName = null;
            if(nl1.getLength() > 0) {
                nodeNS = nl1.item(0);
                sRootNodeName = GNVXMLDocument.getNodeStringValue(nodeNS);
            }
            setRootNodeName(sRootNodeName);

            nl1 = elemNS.getElementsByTagName("XMLNS_DOC_NAME");

            // When no document name is stored, the name of the component's first output document
            // is used.
            if(nl1.getLength() > 0)
                setDocumentName(GNVXMLDocument.getNodeStringValue(nl1.item(0)));
            else
                setDocumentName(getComponent().getOutputDocument(0).getName());

            // getElementsByTagName searches all descendants, and prefixes and URIs are paired by
            // position, so the i-th XMLNS_ELEM always goes with the i-th XMLNS_URI.
            nl1 = elemNS.getElementsByTagName("XMLNS_ELEM");
            NodeList nl2 = elemNS.getElementsByTagName("XMLNS_URI");
            for(int i = 0; i < nl1.getLength(); i++) {
                Node nodeXMLNSElem = nl1.item(i);
                Node nodeXMLNSURI = nl2.item(i);
                mNSDeclList.addElement(new GNVSchemaInfo(
                    GNVXMLDocument.getNodeStringValue(nodeXMLNSElem),
                    GNVXMLDocument.getNodeStringValue(nodeXMLNSURI),
                    null));
            }
        }
	}

    /** Saves out action properties to the DOM document */
	public Element writeObjectToDOM(Element elmParent) {
    super.writeObjectToDOM(elmParent);
    Element elmNS = GNVBase.createSubElement(elmParent, "XML_SCHEMA_NS");
		GNVBase.createSubElement(elmNS, "XMLNS_CREATE_OUTPUT_NS", (getCreateNSDeclAttrs()? "true" : "false") );
		GNVBase.createSubElement(elmNS, "XMLNS_SKIP_NS", (getSkipNameSpaces()? "true" : "false"));
		GNVBase.createSubElement(elmNS, "XMLNS_ROOT_ELEM", getRootNodeName());
		GNVBase.createSubElement(elmNS, "XMLNS_DOC_NAME", getDocumentName());

		// Save list of namespace declarations
		for(Enumeration enumElemList = mNSDeclList.elements(); enumElemList.hasMoreElements();){
			GNVSchemaInfo elemInfo = (GNVSchemaInfo)enumElemList.nextElement();
			GNVBase.createSubElement(elmNS, "XMLNS_ELEM", elemInfo.getXMLNSPrefix());
			GNVBase.createSubElement(elmNS, "XMLNS_URI", elemInfo.getURIValue());
		}

		return null;
	}

	public String getDescription() {

		StringBuffer strbufDesc = new StringBuffer();		

		if( getSkipNameSpaces()) {
            GNVMessage m = new GNVMessage("rt013008",
              new Object[] { getDocumentName() } );
	        strbufDesc.append(m.getText());
        } else {
            GNVMessage m = new GNVMessage("rt013009",
              new Object[] { getDocumentName() } );
	        strbufDesc.append(m.getText());
        }

		// When namespaces are skipped, the description leaves out both the declaration list and
		// the root-attribute note.
		if (getSkipNameSpaces())
			return strbufDesc.toString();

		// This is an array of prefix=URI properties.
		int iPropCtr = 0;
		for(Enumeration enumElemList = mNSDeclList.elements(); enumElemList.hasMoreElements(); ){
			GNVSchemaInfo elemInfo = (GNVSchemaInfo)enumElemList.nextElement();
			
			strbufDesc.append("( <PROPERTY Name=Prefix Index=");
			strbufDesc.append(Integer.toString(iPropCtr));
			strbufDesc.append(">");
			strbufDesc.append(elemInfo.getXMLNSPrefix());
			strbufDesc.append("</PROPERTY>  ");
			

			strbufDesc.append(", <PROPERTY Name=URI Index=");
			strbufDesc.append(Integer.toString(iPropCtr));
			strbufDesc.append(">");
			strbufDesc.append(elemInfo.getURIValue());
			strbufDesc.append("</PROPERTY>");
			strbufDesc.append(" ) ");
			iPropCtr++;
		}

		if(getCreateNSDeclAttrs()){

			strbufDesc.append(" ");

            GNVMessage m = new GNVMessage("rt013011",
              new Object[] { "<PROPERTY Name=RootNodeName>" + getRootNodeName() + "</PROPERTY>" } );
		 	strbufDesc.append(m.getText());		
		}
		return strbufDesc.toString();
	}	

	//
	// GEMFields property accessors
	//

    /**  Controls whether name space declarations are skipped */
    public boolean getSkipNameSpaces(){
        return mbSkipNameSpaces;
    }

    public void setSkipNameSpaces(boolean bSkipNameSpaces){
        mbSkipNameSpaces = bSkipNameSpaces;
    }


    /**
	 * Determines if name space declarations should be placed directly into the
     * attributes of the the source or target root document node.
	 * @return true if the declaration attributes are created
	 */
    public boolean getCreateNSDeclAttrs() {
		return mbCreateNSDeclAttr;
    }

	/**
	 * Sets flag to determine if name space declarations should be placed directly into the
     * attribute declarations to the source or target root document node.
	 * @param bCreateNSDeclAttr - true to create the declaration attributes
	 */
    public void setCreateNSDeclAttrs(boolean bCreateNSDeclAttr){    
		mbCreateNSDeclAttr = bCreateNSDeclAttr;
    }

	/**
	 * Stores a string that contains the name of the root node of the tree. */
	public String getRootNodeName(){
		return msRootNodeName;
	}

	/**
	 * Sets the name of the root node of the tree.
	 * @param sRootNode - the root node name
	 */
	public void setRootNodeName(String sRootNode){
		msRootNodeName = sRootNode;
	}

	/** 
	 * Retrieves the namespace prefix of the specified declaration, or "null"
	 * if the index is out of range.
 	 * @param iSelectedElement index of the specified schema element.
	 */
	public String getPrefix(int iSelectedElement){
		// An index out of range returns the four-character string "null", not a null reference.
		if(iSelectedElement >=0 && iSelectedElement < mNSDeclList.size())
			return	((GNVSchemaInfo)mNSDeclList.elementAt(iSelectedElement)).getXMLNSPrefix();
		else
			return "null";
	}

	/** 
	 * Sets the xmlns declaration element at the specified index.
	 * @param sXMLNSName The xmlns declaration for the selected element.
	 * @param iSelectedElem The index of the selected element.
	 */
	public void setPrefix(String sXMLNSName, int iSelectedElem ){
		if ( iSelectedElem >=0 && iSelectedElem <mNSDeclList.size() )
			((GNVSchemaInfo)mNSDeclList.elementAt(iSelectedElem)).setXMLNSPrefix(sXMLNSName);
	}

	/** 
	 * Retrieves the declared URI value of the specified element
	 * @param iSelectedElement Index of the selected element.
	 * @return The URI value of the selected element.
	 */
	public String getURI(int iSelectedElement){
			if (iSelectedElement >=0 && iSelectedElement < mNSDeclList.size())
				return	((GNVSchemaInfo)mNSDeclList.elementAt(iSelectedElement)).getURIValue();
		else
				return "null";
	}

	/**
	 * Sets the URI value of the specified element.
	 * @param sNSName The URI value.
	 * @param iSelectedElement Index of the selected element.
	 */
	public void setURI(String sNSName, int iSelectedElement){
			if ( iSelectedElement >=0 && iSelectedElement <mNSDeclList.size())
				((GNVSchemaInfo)mNSDeclList.elementAt(iSelectedElement)).setURIValue(sNSName);
	}

	/**
	 * Retrieves the list of declarations of this action.
	 * @return An enumeration of declarations.
	 */
	public Enumeration getNSDeclList(){
			return mNSDeclList.elements();
	}

	/**
	 * Sets the list of declarations of this action.
	 * @param enumElemList An enumeration of declarations
	 */
	public void setNSDeclList(Enumeration enumElemList){
			// The existing list is cleared first, so the enumeration replaces the declarations
			// rather than adding to them.
			mNSDeclList.clear();
			for(;enumElemList.hasMoreElements(); )
				mNSDeclList.addElement(enumElemList.nextElement());
	}

	/**
	 * The XML document name associated with this action.
	 * @param sDocumentName The full name of the document.
	 */
	public void setDocumentName(String sDocumentName) {
		msDocumentName = sDocumentName;
	}

	/**
	 * Retrieves the document name associated with this action.
	 * @return The document name.
	 */
	public String getDocumentName() {
		return msDocumentName;
	}

	/**
	 * Transfers name space declaration property to the XMLDocument object.
	 */
	public void apply() throws GNVException {

		// --------------------------------------------
		// If user wants a declaration for this element
		// Create a declaration attribute for this element
		// --------------------------------------------
		if(getCreateNSDeclAttrs())
			buildRootNSDeclAttrs();

		// Root attributes are built before the declarations are handed to the document, so a root
		// element created here already exists when the document receives its settings.
		GNVXMLDocument theDoc = getComponent().findOrCreateDocument(getDocumentName(), false);

		// Note:  This setting will only kick in when a source document
		//        is associated with this action.
		if ( theDoc != null) { 
			theDoc.setSkipNameSpaces(getSkipNameSpaces());		
			// The document receives a new enumeration over the live Vector, not a copy of the
			// list.
			theDoc.setSchemaInfoNameSpacesList(getNSDeclList());
		}
	}


	private void buildRootNSDeclAttrs() {

		GNVXMLDocument theDoc = getComponent().findOrCreateDocument(getDocumentName(), false);
		if (theDoc == null)
			return;
		Document target = theDoc.getDocument();

		Element rootElement = null;

		// --------------------------------------------------------
		// Attempt to get the root node of the document tree
		// if it does not exist, then try creating one from the 
		// RootNodeName property.
		// --------------------------------------------------------
		rootElement = target.getDocumentElement();

		// A root element is created from RootNodeName only when the document has none; an existing
		// root is used as it is.
		if(rootElement == null) {
			// ----------------------------------
			// Create a rootNode element if required;
			// ----------------------------------
			String sRootNodeName = getRootNodeName();
			String sNSValue = null;

			// take the prefix out if there is one, otherwise use an empty string.
			String sPrefix = "";
			// Because the test is > 0, a name starting with ":" counts as having no prefix. For
			// example, "ns:Order" gives prefix "ns", while "Order" gives "" and matches the
			// default-namespace declaration.
			if(sRootNodeName.indexOf(":") > 0)
			{
				sPrefix = sRootNodeName.substring(0, sRootNodeName.indexOf(":")); 
			}

			Enumeration enumElemList =  getNSDeclList();
			while(enumElemList.hasMoreElements()){
				GNVSchemaInfo elemInfo = (GNVSchemaInfo)enumElemList.nextElement();
		    	if(elemInfo.getXMLNSPrefix().equals(sPrefix)){
					sNSValue = elemInfo.getURIValue();
					break;
				}
			}	
			
			// If no declaration matches the prefix, sNSValue stays null and the root element is
			// created with no namespace URI.
			rootElement = GNVXMLFactory.createElement(target, sNSValue, sRootNodeName);	
			target.appendChild(rootElement);
		}

		// --------------------------------------------------------------
		// Add name space declaration attributes to the root node element
		// of the source document.
		// --------------------------------------------------------------
		for(Enumeration enumElemList = getNSDeclList(); enumElemList.hasMoreElements(); ){

				GNVSchemaInfo elemInfo = (GNVSchemaInfo)enumElemList.nextElement();
				
				StringBuffer xmlnsDecl = new StringBuffer();
				xmlnsDecl.append("xmlns");
			
				// An empty prefix produces a plain "xmlns" attribute, which declares the default
				// namespace; the prefix "ns" produces "xmlns:ns".
				if (elemInfo.getXMLNSPrefix().length() > 0) {
						xmlnsDecl.append(":");
						xmlnsDecl.append(elemInfo.getXMLNSPrefix());
				}
				
				Attr atrNS = GNVXMLFactory.createAttribute(target, null, xmlnsDecl.toString());
				atrNS.setValue(elemInfo.getURIValue());
				GNVXMLFactory.setAttr(rootElement, atrNS);
		}
	}

	public Object clone(){
		return new GNVCreateNSDeclAction(this);
	} //end:clone

	//no search is implemented; always returns null.
	public IGNVGemAction find(String pQName){
		return null;
	}

}

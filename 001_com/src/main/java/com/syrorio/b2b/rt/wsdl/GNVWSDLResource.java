package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVPatchVersion;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import javax.xml.namespace.QName;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVWSDLResource extends GNVXMLResource
{
	//  Constants
	// ==========
	private static final int CURRENT_WSDLResource_VERSION_NUMBER = 1; 
	
	public static final String COMPOSER_DESCRIPTION = GNVMessage.getMsg("ComposerDescription");
	public static final String BUILD_INFO = GNVMessage.getMsg("WSDLGeneratedByNovellExteNdComposer");
	public static final String LEFT_BRACKET = " (\n";
	public static final String RIGHT_BRACKET = "\n) ";
	public static final String WSDL_XSD  = "wsdl2001";
	public static final String SOAP_XSD  = "soap2001";
	public static final String SOAP_ENC_XSD  = "soapenc";
	public static final String WSDL_NS_PREFIX = "wsdl";
	public static final String WSDL_ELEMENT_QNAME = "wsdl:definitions";
	public static final String XML_SCHEMA_URI 	= "http://www.w3.org/2001/XMLSchema";
	public static final String XML_SCHEMA_INSTANCE_URI 	= "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XML_SCHEMA_NS_PREFIX = "xsd";
	public static final String DEFAULT_NS_URI = "http://schemas.xmlsoap.org/wsdl/";
	public static final String SOAP_NS_URI = "http://schemas.xmlsoap.org/wsdl/soap/";
	public static final String HTTP_NS_URI = "http://schemas.xmlsoap.org/soap/http";
	public static final String SOAP_NS_PREFIX = "soap";
	public static final String TARGET_NS_PREFIX = "tns";
	public static final String XML_DOC_NAME = "WSDL" ;

	//   Instance Variables
	//   =================
    private boolean mbCreatedFromRegistryAndNeedsSave = false;
	private boolean mbSchemaGeneratedFromSample = false;
	
	//   Construction
	//   ============
	
	/**
	 * Constructor
	 *
	 * @param site - the GNVXObjectFactory this is part of
	 * @param objType - the class human-readable object type string
	 */
	public GNVWSDLResource(GNVXObjectFactory site, String objType)
	{
		this(site, objType, GNVXObjectFactory.UNTITLED);
	}
	/**
	 * Constructor
	 *
	 * @param site - the GNVXObjectFactory this is part of
	 * @param objType - the class human-readable object type string
	 * @param objName - this object's name
	 */
	public GNVWSDLResource(GNVXObjectFactory site, String objType, 
						   String objName)
	{
		super(site, objType, objName);

		mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(),XML_DOC_NAME, "{System}", "{ANY}","any.xml");
	} 



   	public IGNVXObjectStoreDriver getXObjectStoreDriver()
	{
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}

	//   Implementation
	//   ==============

	/**
     * Load GNVXObject data -- takes the description from the owner document
	 *  of the passed element and uses that document as this object's document.
     * 
     * @param data - an element of the WSDL document to read

     * @return a ref to the passed data element
     */	
    public org.w3c.dom.Element readFromDOM(org.w3c.dom.Element data)
 	{
 		// The description is read from the owner document's top-level comments, not from the
 		// element itself.
 		setDescription(getDescFromDom(data.getOwnerDocument()));
  		
		setDocument(data.getOwnerDocument());
 		
 		return data;
	}

    /**
     * Save GNVXObject data -- updates the description comment of the
	 *  current document, or creates a new document if there is none.
     * 
     * @param data - not used

     * @return the root element of the document, or null on error
     */	
    public Element writeToDOM(Element data) 
	{ 	
		
		// With no document or no root element, a fresh WSDL skeleton is built instead and its root
		// returned.
		if ((mXMLDoc != null) && (mXMLDoc.getDocument().getDocumentElement() != null)){

			try{
			Document nxDoc = mXMLDoc.getDocument();
			Element aElement = nxDoc.getDocumentElement( );
      //update description node. If there is no description node
			//then we create one.
			 Comment descNode = (Comment) getDescriptionNode(nxDoc);
			 if(descNode != null)
		               descNode.setNodeValue(COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET) ;
			else 
		        {
		        // An empty description is replaced by a default message before the comment is
		        // created, so a new comment never holds an empty description.
		        if (getDescription().equals(""))
		            setDescription(GNVMessage.getMsg("PurposeInputOutputRemarks"));
		         Comment dummyNode = nxDoc.createComment(COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET); 
		         // Top-level comments must precede the root element, which is where
		         // getDescriptionNode looks for them.
		         nxDoc.insertBefore(dummyNode,aElement);
		        }
		      return aElement;
			}
			catch(Exception e){
				// Any failure while updating the comment is printed and reported to the caller as
				// a null root.
				e.printStackTrace();
				return null;
			}
		}else
			return initDocument();
		
	}
	/*
	* Creates the basic WSDL Document structure
	*/
	public Element initDocument()
	{
		Document nxDoc = GNVXMLFactory.createDocument();
		// the comments appear before the root element
		nxDoc.appendChild(nxDoc.createComment(GNVMessage.getMsg("Revision"))); 
		nxDoc.appendChild(nxDoc.createComment(getBuildInfoCommentLine()));  
		String descNode = COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET; 
		// Written in the exact form getDescFromDom parses back, so the description round-trips.
		nxDoc.appendChild(nxDoc.createComment(descNode)); 
		//WSDL root element
		Element aElement = GNVXMLFactory.createElement(nxDoc, DEFAULT_NS_URI, WSDL_ELEMENT_QNAME); 
		nxDoc.appendChild(aElement);
		//WSDL attributes
		aElement.setAttribute("targetNamespace","urn:some-urn");  
		aElement.setAttribute("xmlns:"+ TARGET_NS_PREFIX,"urn:some-urn");
		aElement.setAttribute("xmlns:"+ WSDL_NS_PREFIX, DEFAULT_NS_URI);
		aElement.setAttribute("xmlns:"+ XML_SCHEMA_NS_PREFIX, XML_SCHEMA_URI);
		aElement.setAttribute("xmlns:"+ SOAP_NS_PREFIX,SOAP_NS_URI);
		
		setDocument(nxDoc);
		return aElement; 
	 }
   
      
    /**
     * search -- not supported for this object: always returns false
     */
     public boolean search(String s, boolean matchCase)
     {
         return false;
     }


    public void setDocument(Document doc) {
		mXMLDoc.setDocument(doc);
	}

	/**
	 * Minor version number -- returns the value used in the "version"
	 *  attribute of the top level grammar element's tag.
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_WSDLResource_VERSION_NUMBER;
	}	

	/**
	 * initialize the WSDLGrammarObject from the saved XMLDocument
	 *
	 * @param doc the XMLDocument of this WSDL expected
	 * 		  object
	 */
	public boolean initWSDLXObjectFromXMLDoc(Document doc)
	{
		Element rootElem = doc.getDocumentElement();
		
		try {
			// Only the local name is compared, so a root named definitions in any namespace is
			// accepted; a null local name (non-namespace-aware DOM) throws and yields false.
			if (rootElem.getLocalName().equals("definitions"))
			{
				setDocument( doc );
				readFromDOM( rootElem );
			}
			else
			{
				return false;	
			}

		}catch (Exception e){ e.printStackTrace();
			return false;
		}

		return true; 
	}

	public static Node getDescriptionNode(Document doc) 
    {
        NodeList roots = doc.getChildNodes();
        
        for(int i= 0; i<roots.getLength();i++)
        {
            if (roots.item(i).getNodeType() == Node.COMMENT_NODE)
            {
                // The first top-level comment containing COMPOSER_DESCRIPTION anywhere in its text
                // is taken; later matches are ignored.
                if (roots.item(i).getNodeValue().indexOf(COMPOSER_DESCRIPTION) >= 0)
                    return roots.item(i);
            }
        }
        
        return null;
    }

	
	public static String getDescFromDom(Document doc) 
	{
		String desc = "";
		
		Node descNode = getDescriptionNode(doc);
		if(descNode != null)
		{
			String commentStr = descNode.getNodeValue();
			// The description is the comment text between COMPOSER_DESCRIPTION plus " (\n" and the
			// trailing "\n) ", so this assumes the comment starts with that prefix; a comment that
			// only contains COMPOSER_DESCRIPTION further in, or is shorter than both brackets,
			// gives the wrong text or throws.
			desc = commentStr.substring(COMPOSER_DESCRIPTION.length() + LEFT_BRACKET.length() ,
										commentStr.length() - RIGHT_BRACKET.length()); 
		}
		
		return desc;
	}
    /**
     * get/setCreatedFromRegistryAndNeedsSave -- Used to flag xobjects that have
     *  been created from registry and still need to be saved
     */
    public boolean isCreatedFromRegistryAndNeedsSave()
    {
		return mbCreatedFromRegistryAndNeedsSave;
	}
    public void setCreatedFromRegistryAndNeedsSave(boolean value)
    {
		mbCreatedFromRegistryAndNeedsSave = value;
	}   
    /**
     * get/setSchemasGeneratedFromSamples
     * used to flag if schema has been created from sample
     */
	public boolean isSchemaGeneratedFromSamples ()
	{
		return mbSchemaGeneratedFromSample;
	}
	public void setSchemasGeneratedFromSample(boolean value)
	{
		mbSchemaGeneratedFromSample = value;
	}

	public boolean saveToXMLFile() {
		if (super.saveToXMLFile()) {
			// The registry flag is cleared only after a successful save, so a failed save leaves
			// it set.
			setCreatedFromRegistryAndNeedsSave(false);
			return true;
		}
		return false;
	}

	// returns the part of a qualified name after the first colon
	public static String getLocalName(String fullyQualifiedName) 
	{
		String localName = null;
		if (fullyQualifiedName != null)
		{
			localName =fullyQualifiedName;
			int i = localName.indexOf(':');
			if(i != -1)
			{
				// Only the first colon splits, so "a:b:c" gives "b:c"; a name without a colon is
				// returned whole.
				localName = localName.substring(i+1, localName.length());
			}
		}
		return localName;
	}

	public static QName getQName(String tmpQName, Node node) {
		QName q = null;
		// Returns null for a null node or a name without content.
		if (GNVStringUtil.hasContent(tmpQName) && node != null){
			String name = getLocalName(tmpQName);
			// An unprefixed name looks up the default namespace via the empty prefix.
			String prefix = "";
			long tmpIdx = tmpQName.indexOf(":");
			if(tmpIdx != -1)
				prefix = tmpQName.substring(0, (int)tmpIdx);
			String nsURI = GNVBase.getNamespaceURI(node, prefix); 
			
			q = new QName(nsURI, name);
		}
		return q;
	}
	
	/**
	 * Removes the top level comments holding the object name, taking
	 * the object name from them.
	 **/
	public void removeAddedObjectNameComment()
	{
		 NodeList roots = getXMLDocument().getDocument().getChildNodes();
		 for(int i= 0; i<roots.getLength();i++)
        			{
            						if (roots.item(i).getNodeType() == Node.COMMENT_NODE)
            						{
                							// Removing a node shifts the live NodeList, so the
                							// item right after a removed comment is skipped by
                							// this loop.
                							if (roots.item(i).getNodeValue().indexOf(WSDL_OBJECT_NAME) >= 0)
                							{
														// The name is everything after the WSDL_OBJECT_NAME
														// text length, which assumes the comment starts with
														// it.
														setName(roots.item(i).getNodeValue().substring(WSDL_OBJECT_NAME.length()));
														getXMLDocument().getDocument().removeChild(roots.item(i)); 
                							}
            						}
        			}
	}
	static public String WSDL_OBJECT_NAME = GNVMessage.getMsg("WSDLResourceObjectName");
	
    String getBuildInfoCommentLine() {
        String versStr = "";
        try { versStr = getConfigDoc().getCoreVersion();
        } catch (GNVException ex) { }   
        return (BUILD_INFO + versStr + " (" + GNVBuildNumber.getBuildNumber() + GNVPatchVersion.getPatchVersion()
        + ") ") ;
    }	

	
} // end GNVWSDLResource

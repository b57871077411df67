package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVPatchVersion;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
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
	/** Current version of the XML Resource.  Version numbers are internal **/
	private static final int CURRENT_WSDLResource_VERSION_NUMBER = 1;

	/**
	 * These markers frame the description comment as COMPOSER_DESCRIPTION + " (\n" + text + "\n)
	 * ". getDescFromDom strips the frame by length, so writer and reader must use the same three
	 * values.
	 */
	public static final String COMPOSER_DESCRIPTION = GNVMessage.getMsg("ComposerDescription");

	public static final String BUILD_INFO = GNVMessage.getMsg("WSDLGeneratedByNovellExteNdComposer");

	public static final String LEFT_BRACKET = " (\n";

	public static final String RIGHT_BRACKET = "\n) ";

	public static final String WSDL_XSD = "wsdl2001";

	public static final String SOAP_XSD = "soap2001";

	public static final String SOAP_ENC_XSD = "soap-encoding2001";

	public static final String WSDL_NS_PREFIX = "wsdl";

	public static final String WSDL_ELEMENT_QNAME = "wsdl:definitions";

	public static final String XML_SCHEMA_URI = "http://www.w3.org/2001/XMLSchema";

	public static final String XML_SOAP_ENCODING_URI = "http://schemas.xmlsoap.org/soap/encoding/";

	public static final String XML_SCHEMA_INSTANCE_URI = "http://www.w3.org/2001/XMLSchema-instance";

	public static final String XML_SCHEMA_NS_PREFIX = "xsd";

	public static final String DEFAULT_NS_URI = "http://schemas.xmlsoap.org/wsdl/";

	public static final String SOAP_NS_URI = "http://schemas.xmlsoap.org/wsdl/soap/";
	public static final String HTTP_NS_URI = "http://schemas.xmlsoap.org/soap/http";

	public static final String SOAP_NS_PREFIX = "soap";

	public static final String TARGET_NS_PREFIX = "tns";

	public static final String XML_DOC_NAME = "WSDL";

	/** True when this WSDL Resource has been created from a registry, but
	    needs to have a .xml file written for it locally.
	 */
	private boolean mbCreatedFromRegistryAndNeedsSave = false;

	private boolean mbSchemaGeneratedFromSample = false;

	public static String WSDL_OBJECT_NAME = GNVMessage.getMsg("WSDLResourceObjectName");
	
	/**
	 * Creates an untitled WSDL resource.
	 *
	 * @param aGNVXObjectFactory the object factory
	 * @param asType the object type
	 */
	public GNVWSDLResource(GNVXObjectFactory aGNVXObjectFactory, String asType)
	{
		this(aGNVXObjectFactory, asType, GNVXObjectFactory.UNTITLED);
	}

	/**
	 * Creates a WSDL resource with the given name. There is no guarantee of
	 * uniqueness
	 *
	 * @param aGNVXObjectFactory the object factory
	 * @param asType the object type
	 * @param asName the object name
	 */
	public GNVWSDLResource(GNVXObjectFactory aGNVXObjectFactory, String asType, String asName)
	{
		super(aGNVXObjectFactory, asType, asName);

        // Now, create the document for this WSDL.
		super.mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), XML_DOC_NAME, "{System}", "{ANY}", "any.xml");
	}

	/**
	 * Gets the XObjectStoreDriver associated with this GNVXObject.
	 *
	 * @return The XObjectStoreDriver value
	 */
	public IGNVXObjectStoreDriver getXObjectStoreDriver() {
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}

	/**
	 * Sets the contents of this object from the document owning the given element.
	 *
	 * @param aNode the document element
	 * @return the given element
	 */
	public Element readFromDOM(Element aNode)
	{
		// Set description
		setDescription(getDescFromDom(aNode.getOwnerDocument()));

        setDocument(aNode.getOwnerDocument());

		return aNode;
	}

	/**
	 * Updates the description comment of the current document, or creates a
	 * skeleton document if there is none.
	 *
	 * @param aNode not used
	 * @return the document element, or null on error
	 */
	public Element writeToDOM(Element aNode)
	{		
		// With an existing root, only the description comment is updated or added. With no
		// document or no root, a new skeleton replaces it.
		if (super.mXMLDoc != null && super.mXMLDoc.getDocument().getDocumentElement() != null)
		{
            try
            {
                Element lElm = super.mXMLDoc.getDocument().getDocumentElement();
    
                Comment lCommentDesc = (Comment)getDescriptionNode(super.mXMLDoc.getDocument());
    
                if (lCommentDesc != null)
                {
                    lCommentDesc.setNodeValue(COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET);
                }
                else
                {
                    // An empty description is replaced by the default text the first time the
                    // comment is created.
                    if (getDescription().equals(""))
                    {
                        setDescription(GNVMessage.getMsg("PurposeInputOutputRemarks"));
                    }
                    lCommentDesc = super.mXMLDoc.getDocument().createComment(COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET);
                    // Placed as a direct child of the document, before the root, because
                    // getDescriptionNode only searches the document's top-level children.
                    super.mXMLDoc.getDocument().insertBefore(lCommentDesc, lElm);
                }
    
                // Return the Element that has been updated with current data.
                
                return lElm; 
            }
            catch (Exception e)
            {
				e.printStackTrace();
                return null;
            }
		}
		else
		{
			// Set up a skeleton document
			return initDocument();
		}
    }

	/**
	 *  Initializes this WSDL Object by creating an XMLDocument within
	 * super.mXMLDoc. This document is created with the wsdl, xsd and soap
	 * namespace declarations.
	 *
	 * @return Element representing the document element of the newly created document
	 *         associated with this WSDLFile
	 */
	public Element initDocument()
	{
		Document doc = GNVXMLFactory.createDocument();

		Comment comm = doc.createComment(GNVMessage.getMsg("Revision"));
		doc.appendChild(comm);

		// Create Build comment
		Comment lCommentBuildInfo = doc.createComment(getBuildInfoCommentLine());
		doc.appendChild(lCommentBuildInfo);

		Comment lCommentDesc = doc.createComment(COMPOSER_DESCRIPTION + LEFT_BRACKET + getDescription() + RIGHT_BRACKET);
		doc.appendChild(lCommentDesc);

		// The prefix declarations are set as plain attributes so that serialized output binds
		// wsdl, tns, xsd and soap.
		Element lRootElement = GNVXMLFactory.createElement(doc, DEFAULT_NS_URI, WSDL_ELEMENT_QNAME);
		doc.appendChild(lRootElement);

		// The target namespace and the tns declaration use the same URN.
		lRootElement.setAttribute("targetNamespace", "urn:some-urn");
		lRootElement.setAttribute("xmlns:tns", "urn:some-urn");
		lRootElement.setAttribute("xmlns:wsdl", DEFAULT_NS_URI);
		lRootElement.setAttribute("xmlns:" + XML_SCHEMA_NS_PREFIX, XML_SCHEMA_URI);
		lRootElement.setAttribute("xmlns:" + SOAP_NS_PREFIX, SOAP_NS_URI);

		setDocument(doc);

		return lRootElement;
	}

	public boolean search(String asContainingText, boolean abIgnoreCase)
	{
		return false;
	}

    public void setDocument(Document aDoc)
    {
        super.mXMLDoc.setDocument(aDoc);
    }


	/**
	 * Returns the CURRENT_WSDLResource_VERSION_NUMBER
	 *
	 * @return The minorVersionNumber value
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_WSDLResource_VERSION_NUMBER;
	}

	/**
	 *  Takes a Document and loads it into this WSDL resource
	 *
	 * @param lDoc the WSDL document
	 * @return true if the document element is a definitions element
	 */
	public boolean initWSDLXObjectFromXMLDoc(Document lDoc)
	{
		Element lElm = lDoc.getDocumentElement();

		try
		{
			// Any exception here, including one from a missing local name or document element, is
			// printed and reported as false.
			if (lElm.getLocalName().equals("definitions"))
			{
                setDocument(lDoc);
				readFromDOM(lElm);
				
				return true;
			}
			
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Gets the description Node from the Document
	 *
	 * @param aDoc the document to search
	 * @return The descriptionNode value
	 */
	public static Node getDescriptionNode(Document aDoc)
	{
		NodeList lNodes = aDoc.getChildNodes();

		for (int i = 0; i < lNodes.getLength(); i++)
		{
			// Only top-level comments are checked, and the first one that contains the marker
			// anywhere is returned.
			if (lNodes.item(i).getNodeType() == Node.COMMENT_NODE
				 && lNodes.item(i).getNodeValue().indexOf(COMPOSER_DESCRIPTION) >= 0)
			{
				return lNodes.item(i);
			}
		}

		return null;
	}

	/**
	 * Gets the description from the DOM Tree
	 *
	 * @param aDoc the document to read
	 * @return The descFromDom value
	 */
	public static String getDescFromDom(Document aDoc)
	{
		Node lCommentDesc = getDescriptionNode(aDoc);

		if (lCommentDesc != null)
		{
			String lsComment = lCommentDesc.getNodeValue();
			// For the text "abc" the comment is D + " (\n" + "abc" + "\n) ". The substring starts
			// at D.length() + 3 and ends 3 characters before the end, which yields "abc".
			String lsDesc = lsComment.substring(COMPOSER_DESCRIPTION.length() + LEFT_BRACKET.length(), lsComment.length() - RIGHT_BRACKET.length());
			return lsDesc;
		}
		return "";
	}

	
	public boolean isCreatedFromRegistryAndNeedsSave()
	{
		return mbCreatedFromRegistryAndNeedsSave;
	}

	public void setCreatedFromRegistryAndNeedsSave(boolean ab)
	{
		mbCreatedFromRegistryAndNeedsSave = ab;
	}

	/**
	 * Gets the schemaGeneratedFromSample
	 *
	 * @return The schemaGeneratedFromSample value
	 */
	public boolean isSchemaGeneratedFromSamples() {
		return mbSchemaGeneratedFromSample;
	}

	/**
	 * Sets the schemaGeneratedFromSample
	 *
	 * @param abFlag The new schemaGeneratedFromSample value
	 */
	public void setSchemasGeneratedFromSample(boolean abFlag)
	{
		mbSchemaGeneratedFromSample = abFlag;
	}

	public boolean saveToXMLFile()
	{
		if (super.saveToXMLFile())
		{
			// The pending-save flag is cleared only when the superclass save succeeds.
			setCreatedFromRegistryAndNeedsSave(false);
			return true;
		}

		return false;
	}

	/**
	 * Gets the local part of a possibly prefixed name.
	 *
	 * @param asQName the possibly prefixed name
	 * @return the local name fot the xml node, or null if asQName is null
	 */
	public static String getLocalName(String asQName)
	{
		String lsLocal = null;

		if (asQName != null)
		{
			lsLocal = asQName;

			// Splits at the first colon only, so "a:b:c" yields "b:c". A name without a colon is
			// returned unchanged.
			int index = lsLocal.indexOf(':');
			if (index != -1)
			{
				lsLocal = lsLocal.substring(index + 1, lsLocal.length());
			}
		}

		return lsLocal;
	}

	/**
	 * Allows access to the node-relative QName of this operation.
	 *
	 * @param asName the possibly prefixed name
	 * @param aNode the node relative to which the URL prefix is to be
	 *      discovered (via namespace decl).
	 * @return the QName, or null if asName has no content or aNode is null
	 */
	public static QName getQName(String asName, Node aNode)
	{
		QName lQualName = null;

		if (GNVStringUtil.hasContent(asName) && aNode != null)
		{
			String lsLocName = getLocalName(asName);
			String lsPrefix = "";

			// An unprefixed name looks up the empty prefix, that is, the default namespace in
			// scope at aNode.
			int index = asName.indexOf(':');
			if (index != -1)
			{
				lsPrefix = asName.substring(0, index);
			}

			String lsURI = getNamespaceURI(aNode, lsPrefix);

			lQualName = new QName(lsURI, lsLocName);
		}

		return lQualName;
	}

   
    /**
     * Removes the object name comment
     */
    public void removeAddedObjectNameComment()
    {
        NodeList lNodes = getXMLDocument().getDocument().getChildNodes();

        for (int i = 0; i < lNodes.getLength(); i++)
        {
            if (lNodes.item(i).getNodeType() == Node.COMMENT_NODE
                 && lNodes.item(i).getNodeValue().indexOf(WSDL_OBJECT_NAME) >= 0)
            {
                // The name is everything after the first WSDL_OBJECT_NAME.length() characters of
                // the comment.
                String lsName = lNodes.item(i).getNodeValue().substring(WSDL_OBJECT_NAME.length());
                setName(lsName);
                getXMLDocument().getDocument().removeChild(lNodes.item(i));
            }
        }
        
    }

	String getBuildInfoCommentLine()
	{
		String lsVersion = "";
		// If the configuration cannot supply the core version, the build line carries an empty
		// version.
		try {
			lsVersion = getConfigDoc().getCoreVersion();
		} catch (GNVException e) {
		}
		// Gives BUILD_INFO + version + " (" + build number + patch version + ") ". For version
		// "5.2", build 12 and patch "a", that is BUILD_INFO + "5.2 (12a) ".
		return BUILD_INFO + lsVersion + " (" + Integer.toString(com.syrorio.b2b.rt.GNVBuildNumber.getBuildNumber()) 
				+ com.syrorio.b2b.rt.GNVPatchVersion.getPatchVersion() + ") ";
	}
}

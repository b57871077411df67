package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Schema resource whose content is held in an XML document.
 */
public class GNVSchemaResource extends GNVXMLResource {

    /**
     * Given a schema document, initializes the Schema XObject Resource object.
     * @param xmlDocument Document
     * @return boolean true: for success, false: for failure
     */
    public boolean initSchemaXObjectFromXMLDoc(Document xmlDocument) {
        Element root = xmlDocument.getDocumentElement();
        try {
            if (root.getNodeName().equals("schema")) { //throws exception if null
                setDocument(xmlDocument);
                readFromDOM(root);
                return true;
            }
        } catch (Exception e) {e.printStackTrace();
        }
        return false;
    }

    public static String SCHEMA_OBJECT_NAME = "Schema Resource Object Name: ";

    private static final int CURRENT_SchemaResource_VERSION_NUMBER = 1;

    private String msTargetNameSpace = null;

    public static final String TARGET_NS_ATTR_NAME = "targetNamespace";

    public GNVSchemaResource(GNVXObjectFactory aXObjectFactory, String aNewName) {
        this(aXObjectFactory, aNewName, GNVXObjectFactory.UNTITLED);
    }

    /**
     * GNVSchemaResource constructor comment.
     * @param aXObjectFactory the factory for this object
     * @param aNewName the type name of this resource
     * @param aDescription the name passed on to the super class
     */
    public GNVSchemaResource(GNVXObjectFactory aXObjectFactory, String aNewName, String aDescription) {
        super(aXObjectFactory, aNewName, aDescription);
        mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), "Schema", "{System}", "{ANY}", "any.xml");
    }

    /**
     * Creates a schema resource from the given schema text.
     * @param aContents String
     */
    public GNVSchemaResource(String aContents)  throws GNVException {
        super (null, "schema", "dummyName");
        mXMLDoc = new GNVXMLDocument((GNVXObjectFactory)null);

        mXMLDoc.setDocumentText(aContents);

        // parse the document text
        mXMLDoc.getDocument();
    }

    /**
     * Target Name Space
     * @return String
     */
    public String getTargetNameSpace() {
        return msTargetNameSpace;
    }

    /**
     *
     * @param targetNameSpace String
     */
    public void setTargetNameSpace(String targetNameSpace){
       msTargetNameSpace = targetNameSpace;
    }

    /**
     * Minor version number
     */
    protected int getMinorVersionNumber() {
        return CURRENT_SchemaResource_VERSION_NUMBER;
    }

	public void createEmpty() {
		Document d = GNVXMLFactory.createDocument();
		Element schemaElement = GNVXMLFactory.createElement(d, "http://www.w3.org/2001/XMLSchema", "schema");
		d.appendChild(schemaElement);
		schemaElement.setAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");
		mXMLDoc.setDocument(d);
	}

    public void removeAddedObjectNameComment() {
        NodeList nl = getXMLDocument().getDocument().getChildNodes();
        for (int i = 0; i < nl.getLength() ; i++) {
            if (nl.item(i).getNodeType() == Node.COMMENT_NODE &&
                nl.item(i).getNodeValue().indexOf(SCHEMA_OBJECT_NAME) >= 0) {
                String objectName = nl.item(i).getNodeValue().substring(SCHEMA_OBJECT_NAME.length());
                setName(objectName);
                getXMLDocument().getDocument().removeChild(nl.item(i));
            }
        }
    }
}

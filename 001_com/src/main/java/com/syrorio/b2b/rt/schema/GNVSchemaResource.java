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
 * XObject for XML Schema resources.
 */
public class GNVSchemaResource extends GNVXMLResource
{
  /**
   * Reported as the minor version of this resource type.
   */
  private static final int CURRENT_SchemaResource_VERSION_NUMBER = 1;
    /**
   *  Creates an untitled Schema Object
   */
  public GNVSchemaResource(GNVXObjectFactory factory, String rsType)
  {
      this(factory, rsType, GNVXObjectFactory.UNTITLED);
  }

    /**
   * Creates a Schema Object
   */
  public GNVSchemaResource(GNVXObjectFactory factory, String rsType, String rsRelPath)
  {
    super(factory, rsType, rsRelPath);
    mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), 
                       "Schema", 
                       "{System}", "{ANY}", "any.xml");
  }
  
  /**
   * Creates a Schema Object from the given 
   * text
   */
  public GNVSchemaResource( String singleDocText )
  throws GNVException
  {
  	// This resource has no factory and uses a fixed type and name.
  	super(null, "schema", "dummyName");
  	mXMLDoc = new GNVXMLDocument((GNVXObjectFactory) null);
    mXMLDoc.setDocumentText(singleDocText);
    // Builds the document from the text while the object is being constructed.
    mXMLDoc.getDocument();
  }
  
  /**
   * retrieve target namespace
   */
  public String getTargetNameSpace()
  {
    return msTargetNameSpace;
  }
  
  /**
   * set targetnamespace
   */
  public void setTargetNameSpace( String nsp )
  {
    msTargetNameSpace = nsp;
  }


  /**
   * Return current minor version number, 
   */
  protected int getMinorVersionNumber()
  {
    return CURRENT_SchemaResource_VERSION_NUMBER;
  }
  
  /**
   *  makes an empty document
   */
  public void createEmpty()
  {
  	Document doc = GNVXMLFactory.createDocument();
  	
  	// The root element is created in the XML Schema namespace.
  	final Element schemaElement = GNVXMLFactory.createElement(doc, "http://www.w3.org/2001/XMLSchema", "schema");
  	
  	doc.appendChild( schemaElement );  
  	// Declares the same namespace as the default, so unprefixed names in the written text belong
  	// to XML Schema.
  	schemaElement.setAttribute( "xmlns", "http://www.w3.org/2001/XMLSchema" ); 
  	
  	mXMLDoc.setDocument( doc );
  }
  
  /**
   * Takes the object name from a top-level name comment and removes that comment.
   */
  public void removeAddedObjectNameComment()
  {
  	final NodeList nodeList = getXMLDocument().getDocument().getChildNodes();
  	int i = 0;
  	
  	while(i<nodeList.getLength())
  	{
  		final Node comment = nodeList.item(i);
  		// Only top-level comments are searched; if several match, the last one read sets the name.
  		if(comment.getNodeType() == Node.COMMENT_NODE && (comment.getNodeValue().indexOf(SCHEMA_OBJECT_NAME) >= 0))
  		{
  			// The name is the text after the prefix's length, e.g. "Schema Resource Object Name:
  			// Orders" gives "Orders".
  			final String objectName = comment.getNodeValue().substring(SCHEMA_OBJECT_NAME.length());
  			setName(objectName);
  			getXMLDocument().getDocument().removeChild(comment);
  		}
  		i++;
  	}
  }

  /**
   * Initializes this object from the document if its root element is a schema.
   * Returns whether it was initialized.
   */
  public boolean initSchemaXObjectFromXMLDoc(Document doc)
  {
  	final Element e = doc.getDocumentElement();
  	
  	try 
  	{
  		// Compares the local name only: "xs:schema" and "schema" both match, because indexOf
  		// returns -1 when there is no prefix. The namespace is not checked.
  		if(e.getNodeName().substring(e.getNodeName().indexOf(':') + 1).equals("schema"))
  		{
  			setDocument(doc);
  			readFromDOM(e);
  			return true;
  		}
  	}
  	catch (Exception exception) 
    {
  	    // Any failure while reading the DOM is reported as not initialized.
  	    exception.printStackTrace();
  	}
  	
  	return false;
  }

  private String msTargetNameSpace = null;
  public static final String TARGET_NS_ATTR_NAME  = "targetNamespace";
  public static String SCHEMA_OBJECT_NAME = "Schema Resource Object Name: ";
}

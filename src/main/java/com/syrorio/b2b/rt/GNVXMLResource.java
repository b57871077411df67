package com.syrorio.b2b.rt;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Resource Object of B2B, which contains an XML Document. 
 * This includes Description, and XML Document. 
 * 
 */

public class GNVXMLResource extends GNVResourceBase
{
	private String msTargetNameSpace = null;
  protected GNVXMLDocument mXMLDoc = null; 

  // Prefix of the comment that carries the object name
  public  static String XML_OBJECT_NAME = "XML Resource Object Name: "; 

  // B2B Resource Object Version control.
  private static final int CURRENT_XmlResource_VERSION_NUMBER = 1;

  /*
   * Constructor
   */
  public GNVXMLResource( GNVXObjectFactory  oFactory, String name )
  {
    // Names the resource as untitled through the three-argument constructor.
    this( oFactory, name, GNVXObjectFactory.UNTITLED );
  }

  /*
   * Constructor
   */
  public GNVXMLResource( GNVXObjectFactory  oFactory, String name, String oConstant )
  {
    super( oFactory, name, oConstant );
	
    // Every resource starts with a placeholder document so later calls on mXMLDoc never see null;
    // readFromDOM, setDocument or createEmpty replace its content.
    mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), "xml_resource", "{System}", "{ANY}", "any.xml");
  }

  /*
   * Read from Dom: takes the description and the owner document of the element;
   * outside the runtime also sets the XML data file location.
   */
  public Element readFromDOM( Element formXml )
  {
	// The description is read from the whole owner document, not from the element, so a comment
	// placed before the root element is found.
	String strDescription =GNVWSDLResource.getDescFromDom(formXml.getOwnerDocument());								
	setDescription(strDescription);

    mXMLDoc.setDocument( formXml.getOwnerDocument() );

    // The data file location is only set outside the runtime; at runtime the document keeps
    // whatever location it already had.
    if ( !GNVXObjectFactory.isRuntime())
    {
      String path = getGNVXObjectFactory().getXObjectPathByType("xml_resource");
      String location = null; 
      // The final true means the document name is taken to carry its extension already, so no
      // extension is appended.
      location = getGNVXObjectFactory().getXObjectStoreDriver().buildXObjectLocation(path,mXMLDoc.getName(), true);
      mXMLDoc.setXMLDataFile(location);
    }
    // Always returns null; callers get nothing back from this method.
    return null;
  }

  /*
   * Write to Dom: updates or inserts the description comment of the document
   * and returns the document root
   */
	public Element writeToDOM(Element destElem) {
    // The description lives in a comment node of the document; if one is found it is rewritten in
    // place, so repeated writes never add a second one.
    Comment rootCommt = (Comment)GNVWSDLResource.getDescriptionNode(mXMLDoc.getDocument());

		if (rootCommt != null) {
			rootCommt.setNodeValue(new StringBuffer()
				.append(GNVWSDLResource.COMPOSER_DESCRIPTION)
				.append(" (\n")
				.append(getDescription())
				.append("\n) ")
				.toString());
		} else {
    	// A new resource with no description gets a fixed four-heading template, which is then
    	// stored as its description.
    	if(getDescription().equals("")) {
    		setDescription("Purpose:\n" + "Input:\n" + "Output:\n" + "Remarks:");
    	}
			rootCommt =
				mXMLDoc.getDocument().createComment(new StringBuffer()
					.append(GNVWSDLResource.COMPOSER_DESCRIPTION)
					.append(" (\n")
					.append(getDescription())
					.append("\n) ")
					.toString());
			Element documentRoot = mXMLDoc.getDocument().getDocumentElement();
			// Inserting before the root element keeps the comment at document level, where
			// readFromDOM looks for it.
			mXMLDoc.getDocument().insertBefore(rootCommt, documentRoot);
		}
		// Returns the document root, not destElem; the argument is never used.
		return mXMLDoc.getDocument().getDocumentElement();
	}

	/**
     * Gets the xMLDocument attribute of the GNVXMLResource object
     *
     * @return   The xMLDocument value
     */
    public GNVXMLDocument getXMLDocument()
    {
        return mXMLDoc;
    }

	/**
     * Sets the document attribute of the GNVXMLResource object
     *
     * @param document  The new document value
     */
    public void setDocument( Document document )
    {
      mXMLDoc.setDocument( document );
    }

    /**
     * Parses the given stream and sets it as the document of this resource.
     *
     * @param inSourceDoc             The XML stream to parse
     * @param filter                  The filter of the document
     * @param path                    The path of the document
     * @param localPath               The system id of the external file
     * @return                        true
     * @throws GNVException  If parsing fails
     */
    public boolean setupDocument( 
		InputStream inSourceDoc, String filter
		, String path, String localPath
		)
        throws GNVException
    {
      boolean isDTD = false;

      // Only the first entry of XML_FILTER selects DTD handling, both for the stream producer and
      // for the later delete.
      if ( IGNVXObjectStoreDriver.XML_FILTER[0].equals( filter ))
        isDTD = true;

      mXMLDoc.setDocDetails(filter, "{System}", "{ANY}"
                                     ,path);
      IGNVXObjectStoreDriver  driver = getGNVXObjectFactory().getXObjectStoreDriver();
      GNVSystemStreamProducer  isp = null;
      
      if ( isDTD ) 
        isp = new GNVResourceDTDStreamProducer( getGNVXObjectFactory(), driver );
      else
        isp = new GNVSystemStreamProducer( driver);

      IGNVParser  parser = GNVXMLFactory.createParser( driver );
      // The nontolerant handler is set before parsing so that errors end the parse instead of
      // being logged.
      parser.setNewErrorHandler(new GNVErrorHandlerNontolerant());
        
      // do schema-specific validation
      parser.setSSValidation( true );

      parser.setSourceReader( isp );
      // Buffering first lets the encoding be read from the head of the stream and the same bytes
      // still be parsed afterwards.
      BufferedInputStream  bInStream = new BufferedInputStream(inSourceDoc);
      String encoding = EncodingHelper.getXMLEncoding(bInStream);
      Document   doc = parser.parseXML( bInStream, localPath );

      mXMLDoc.setDocument( doc );

      // remove the uploaded file of that name from the component path
      if ( isDTD )
      {
        // Backslashes are turned into slashes so the last segment is found on either path style,
        // e.g. "C:\a\b.dtd" gives "b.dtd"; a path with no separator is kept whole.
        String  dtdPath = localPath.replace('\\', '/');
        dtdPath = dtdPath.substring( dtdPath.lastIndexOf( "/" ) + 1 );
        // This runs only after a parse succeeded; a parse failure throws first, so nothing is
        // deleted.
        driver.deleteXObject( getComponentPath(), dtdPath );
      }
      mXMLDoc.setEncoding(encoding);
      // Always returns true; failures are reported by exception.
      return true;
  }

	/**
     * Gets the minorVersionNumber attribute of the GNVXMLResource object
     *
     * @return   The minorVersionNumber value
     */
    protected int getMinorVersionNumber()
    {
        return CURRENT_XmlResource_VERSION_NUMBER;
    }

	/**
     * Gets the XObjectDriver attribute of the GNVXMLResource object
     *
     * @return   The XObjectDriver value
     */
    public IGNVXObjectStoreDriver getXObjectStoreDriver()
    {
        return getGNVXObjectFactory().getXObjectStoreDriver();
    }

  /* 
   * Sets an empty document with a ROOT element
   */
  public void createEmpty()
  {
      Document   dstDoc = GNVXMLFactory.createDocument();
      Element    elem  = dstDoc.createElement("ROOT");
      dstDoc.appendChild(elem);
      this.mXMLDoc.setDocument(dstDoc);
  }
   
  /*
   * Description:
   *     remove the "xml resource object name" comment from the document,
   *     and set the name it holds as the object name
   *     
   */
	public void removeAddedObjectNameComment()
	{
		// The list is live, so removing a node shifts later nodes down one place and the node just
		// after a removed comment is skipped.
		NodeList nl = this.getXMLDocument().getDocument().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.COMMENT_NODE) {
				if (nl.item(i).getNodeValue().indexOf(XML_OBJECT_NAME) >= 0) {
					// The name is whatever follows the prefix length, so this is only correct when
					// the comment starts with the prefix; with text before it the name is cut in
					// the wrong place.
					this.setName(nl.item(i).getNodeValue().substring(XML_OBJECT_NAME.length()));
					this.getXMLDocument().getDocument().removeChild(nl.item(i));
				}
			}	
		}
	}

  public boolean isXMLOnly() { return true;}

  /*
   * Initializes this object from the given document
   */
  public boolean initXMLXObjectFromXMLDoc(Document newdoc)
  {
    boolean res = false;
    Element topElem = newdoc.getDocumentElement();
    // Any exception, including a document with no root element, ends in false instead of being
    // thrown.
    try{
      if (topElem.getNodeName() != null ){
        this.setDocument(newdoc);
        readFromDOM(topElem);   
        res = true;
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    return res;
  }

} //End of GNVXMLResource

package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class contains all functionality required to represent a Service Provider Definition.
 *
 */

public class GNVDefnServiceProvider extends GNVDefnProcessObject  {

    /**
     * These start empty rather than null, so writeAttributes can set them without a null check.
     */
    protected String                msProviderName      = "";
    protected String                msProviderType      = "";
    protected GNVDefnLocator        mLocator            = null;

    /**
     * Default constructor for the GNVDefnServiceProvider class.
     */
    public GNVDefnServiceProvider () {
    }


    /**
     * Constructor for the GNVDefnServiceProvider, which creates an object representing the
     * service provider definition read from a parsed XML element.
     */
    public GNVDefnServiceProvider (Element spNode) {
        super();
        readFromDOM(spNode);
    }


    /**
     * Copy constructor. It serialises the source into a scratch element and parses it back, so
     * every field that writeToDOM emits is rebuilt through the normal read path. The element name
     * is never inspected by the reader.
     */
    public GNVDefnServiceProvider (GNVDefnServiceProvider obj) {
        super();
        Document doc = GNVXMLFactory.createDocument();
        Element node = doc.createElement("SERVICEPROVIDER");
        obj.writeToDOM( node );
        readFromDOM ( node );
    }

    public Object clone()
    {
        return new GNVDefnServiceProvider(this);
    }

    /**
     * The name attribute feeds both the inherited name and the provider name, so after reading,
     * the two always hold the same value.
     */
    protected void readAttributes( Element node )
    {
        super.readAttributes(node);
        setProviderName( getElementAttribute( node, TAG_NAME ) );
        setProviderType( getElementAttribute( node, TAG_TYPE ) );
    }

    /**
     * The provider name is written to the same attribute as the base name, overwriting it. The
     * provider name therefore wins if the two differ. A null provider name or type is passed to
     * setAttribute without a check.
     */
    protected void writeAttributes( Element node )
    {
      super.writeAttributes(node);
      node.setAttribute( TAG_NAME, getProviderName() );
      node.setAttribute( TAG_TYPE, getProviderType() );
    }


  /**
   * This get method retrieves the ServiceProviderType value governed in this SP object.
   * @return  the string representing the name of the ServiceProviderType of this provider.
   */
  public String getProviderType () {
      return msProviderType;
    }

  public void setProviderType ( String type )
  {
      msProviderType = type;
  }




    /**
     * This get method retrieves the ProviderName value governed in this SP object.
     * @return  the string representing the name of this provider.
     */
    public String getProviderName () {
        return msProviderName;
    }

    /**
     * This set method sets the ProviderName value governed in this SP object.
     * @param providerName  the name of this provider.
     */
    public void setProviderName ( String providerName ){
        msProviderName = providerName;
    }




  /**
   * This get method retrieves the Locator object represented by this Defn object.
   * @return  the Defn Locator object of this provider.
   */
   public GNVDefnLocator getLocator()
   {
       return mLocator;
   }

  /**
   * This set method sets the Locator governed in this provider object.
   * @param locator  the Locator object of this provider.
   */
   public void setLocator( GNVDefnLocator locator )
   {
         mLocator = locator;
   }



  protected void readChildElement( Element node )
  {
    String tag = node.getNodeName();

    if ( tag.equals( TAG_LOCATOR ) )
        setLocator( new GNVDefnLocator(node) );
    else
      super.readChildElement( node );
  }


  protected void writeChildElements( Element node )
  {
      super.writeChildElements( node );
      if(mLocator!=null)
      {
          // The locator is written in its own child element, which readChildElement recognises by
          // the same tag.
          Element chNode = createSubElement( node, TAG_LOCATOR );
          mLocator.writeToDOM( chNode );
      }
  }



  /**
   * A provider read without a locator element has a null locator, and this call then returns
   * null.
   */
  public String getServiceProviderExpression()
  {
    GNVDefnLocator locator = getLocator();
    if ( locator == null )
        return null;
    String locatorExpression = locator.getServiceProviderLocatorExprForEvaluation();

    return locatorExpression;
  }





}

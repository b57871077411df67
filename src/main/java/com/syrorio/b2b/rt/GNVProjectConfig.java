package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Custom user configurations for the Project.
 */

public class GNVProjectConfig extends GNVXMLDocument
{
  // Fields

  GNVXObjectFactory mFactory;

  // Constants

  public final static String PROJECT_CONFIG = "PROJECT";
  public final static String PROJECT_CONFIG_FILE = "PROJECT.xml";
  public final static String PROJECT_CONFIG_NODE = "PROJECT_CONFIG";

  /** Custom configuration file data structure
   * Layout for file below
   * <USERCONFIG>
   *   <PROJECT_CONFIG>
   *     <key1>value</key1>
   *   </PROJECT_CONFIG>
   * </USERCONFIG>
   */
  
  public GNVProjectConfig( GNVXObjectFactory aFactory )
  {
    super( aFactory );
    mFactory = aFactory;
    setName(PROJECT_CONFIG);
    try
    {
      // Uses the stored PROJECT element when there is one. Otherwise it builds an empty USERCONFIG
      // root, which is saved only outside runtime.
      Element lElement = GNVXObjectFactory.getComponentElement("", mFactory.getXObjectStoreDriver(), PROJECT_CONFIG);
      if (lElement != null)
      {
        Document lDoc = GNVXMLFactory.createDocument();
        lDoc.appendChild(GNVXMLFactory.importNode(lDoc, lElement, true));
        setDocument(lDoc);
      }
      else
      {
        Document lDoc = GNVXMLFactory.createDocument();
        lDoc.appendChild(lDoc.createElement("USERCONFIG"));
        setDocument(lDoc);
        if (!GNVXObjectFactory.isRuntime())
          save();
      }

      setRepositoryName(PROJECT_CONFIG);
      setXMLDataFile(mFactory.getXObjectStoreDriver().buildXObjectLocation("", PROJECT_CONFIG_FILE, true));
    }
    catch ( Exception ex )
    {
      // On any failure the document is left empty with no root element, so the value methods below
      // will throw on it.
      ex.printStackTrace();
      System.err.println("Unable to load the project config file");
      setDocument(GNVXMLFactory.createDocument());
    }
  }


  /**
   * Constructs a cloned object of the GNVProjectConfig
   *
   * @param config
   */
  public GNVProjectConfig( GNVProjectConfig config )
  {
    super( config );
  }
  
  public void save()
  {
    save(PROJECT_CONFIG_FILE);
  }

  /**
   * Creates and returns a copy of this object.
   *
   * @return The new object.
   */
  public Object clone()
  {
    GNVProjectConfig lXMLDoc = new GNVProjectConfig(this);

    lXMLDoc.mFactory     = mFactory;
    lXMLDoc.mDocComponent = mDocComponent;
    lXMLDoc.mDocument     = mDocument;

    return lXMLDoc;
  }

  /**
   * Save the Project Configuration XML Document
   */
  public void save( String asFileName )
  {
    try
    {
      mFactory.getXObjectStoreDriver().putStreamObject("", asFileName, getXMLDocInputStream());
    }
    catch ( Exception ex )
    {
      System.out.println("Error saving project config");
    }
  }


  /**
   * Method returns all the named values under the config root.  
   */
  public NodeList getAllNamedValues()
  {

    // Returns element children that have child nodes, leaving out the PROJECT_CONFIG block. Empty
    // elements are skipped.
    GNVNodeList lElementList = new GNVNodeList();
    NodeList  lNodeList= getDocument().getDocumentElement().getChildNodes();
    for(int i = 0; i < lNodeList.getLength(); i++)
    {
      if (lNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
      {
        if(lNodeList.item(i).hasChildNodes())
        {
          //process each of these nodes where it has sub element
          Element lElement = (Element)lNodeList.item(i);
            if (!lElement.getNodeName().equals(PROJECT_CONFIG_NODE))
              lElementList.addNode(lNodeList.item(i));
            
          }
       }
    }
    return lElementList;
  }
  

  /**
   * Method clears out all the value for the doc  
   */
  public void clearAllNamedValues()
  {
    NodeList lNodeList = getAllNamedValues();
    for(int i = 0; i < lNodeList.getLength(); i++)
      getDocument().getDocumentElement().removeChild(lNodeList.item(i));
    
  }

  /**
   * Method adds a named value under the config root.  
   */
  public boolean addNamedValues(String asName, String asValue) 
  {
    boolean lbAdded = true;
    try
    {
    Element lElement = getDocument().createElement(asName);
    Text lText = getDocument().createTextNode(asValue);
    lElement.appendChild(lText);
    getDocument().getDocumentElement().appendChild(lElement);
    }
    catch(Exception ex)
    {
      lbAdded = false;
    }
    return lbAdded;
  }


  /**
   * Returns the value stored under the PROJECT_CONFIG node
   *
   * @param asName name of the value
   * @return String the value, or "" if there is no PROJECT_CONFIG node
   */
  public String getProjectValue(String asName)
  {
    String lsValue = "";
    Element lProjectElement = GNVBase.getSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
    if ( lProjectElement != null )
      lsValue = GNVBase.getSubElementString(lProjectElement, asName);
    return lsValue;
  }

  /**
   * Creates the PROJECT_CONFIG node and the value element when they are missing, and saves on
   * every call.
   */
  public void setProjectValue(String asName, String asValue)
  {
    Element lProjectElement = GNVBase.getSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
    if ( lProjectElement == null )
      lProjectElement = GNVBase.createSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
    Element lProjectValue = GNVBase.getSubElement(lProjectElement, asName);
    if ( lProjectValue != null )
      GNVXMLDocument.setNodeStringValue(lProjectValue, asValue);
    else
      GNVBase.createSubElement(lProjectElement, asName, asValue);
    save();
  }
}

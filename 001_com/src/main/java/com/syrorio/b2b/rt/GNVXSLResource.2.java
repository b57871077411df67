package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GNVXSLResource is the class that will represent the XSL Resource
 * in the tool and will be used for foundation for methods used by other
 * parts of the tool.
 *
 */
public class GNVXSLResource extends GNVXMLResource {

  //XSL and XML Document specific constants
  public static final String TARGET_NS_ATTR_NAME = "targetNamespace";

  /**
   * Returned from getMinorVersionNumber as this class's minor version.
   */
  private static final int CURRENT_XslResource_VERSION_NUMBER = 1;
  
  private String msTargetNameSpace = null;
  
  /**
   * Comment text used as a marker in the document. The object name follows it directly in the
   * comment, and removeAddedObjectNameComment reads the name back from that position.
   */
  public static String XSL_OBJECT_NAME = "Xsl Resource Object Name: ";
  
  public GNVXSLResource (GNVXObjectFactory aFactory, String aName) {
    this(aFactory,aName,GNVXObjectFactory.UNTITLED);
  }

  /**
   * Replaces the document made by the superclass with one set up for an XSL resource. Work done on
   * mXMLDoc by the superclass constructor is therefore discarded.
   */
  public GNVXSLResource (GNVXObjectFactory aFactory, String aName, String anExtID) {
    super(aFactory,aName,anExtID);
    //Set the XML Document to be valid for an XSL Resource.
    mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(),"xsl","{System}","{ANY}","any.xml");
  }
  
  /**
   * @return Returns the msTargetNameSpace.
   */
  public String getTargetNameSpace() {
    return msTargetNameSpace;
  }
  
  /**
   * @param aTargetNameSpace The msTargetNameSpace to set.
   */
  public void setTargetNameSpace(String aTargetNameSpace) {
    msTargetNameSpace = aTargetNameSpace;
  }
  
  protected int getMinorVersionNumber() {
    return CURRENT_XslResource_VERSION_NUMBER;
  }

  /*
  * Create the Default DOM Tree structure of an XSL stylesheet and set it
  * as the document of the XML document.
  */
  public void createEmpty () {
  	// ---------------------------------
  	// Create Empty must create a new document, add the xsl stuff overriding current
  	// stuff.
  	// ---------------------------------
  	Document document = GNVXMLFactory.createDocument();

	// The root node is xsl:stylesheet with version and xmlns:xsl attributes
    Element xslNode = document.createElement("xsl:stylesheet");
    // The root is attached before its children. The template node is only appended to it at the
    // end, after the html subtree is complete.
    document.appendChild(xslNode);
    xslNode.setAttribute("version", GNVXMLDocument.DefaultVersion);
    xslNode.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");

    // Add the xsl:output tag
    Element outputNode = document.createElement("xsl:output");
    outputNode.setAttribute("indent", "yes");
    outputNode.setAttribute("omit-xml-declaration", "yes");
    outputNode.setAttribute("method", "html");
    xslNode.appendChild(outputNode);

    // Add the xsl:template node under the root
    Element templateNode = document.createElement("xsl:template");
    templateNode.setAttribute("match", "/");
    Node htmlNode = document.createElement("html");
    templateNode.appendChild(htmlNode);

    // Add the head and body nodes under the html node
    Element headNode = document.createElement("head");
    Element bodyNode = document.createElement("body");
    htmlNode.appendChild(headNode);
    htmlNode.appendChild(bodyNode);

    // Add title text within the head
    GNVBase.createSubElement(headNode, "title", "Your title goes here");

    // Add a heading within the body using the h2 HTML tag
    GNVBase.createSubElement(bodyNode, "h2", "Here is your data");

    // Add a horizontal rule before the data
    GNVBase.createSubElement(bodyNode, "hr");

    // Add the path to the data
    Element valueOfNode = document.createElement("xsl:value-of");
    // Selects the current node. Since the template matches "/", the body prints the string value
    // of the whole input document between the two rules.
    valueOfNode.setAttribute("select", ".");
    bodyNode.appendChild(valueOfNode);

    // Add another horizontal rule after the data
    GNVBase.createSubElement(bodyNode, "hr");

    // Add the xsl node to the document
    xslNode.appendChild(templateNode);

    //Set the document
    mXMLDoc.setDocument(document);
  }
  
  /**
   * Go through the XML Document and find any comments, which represent the XSL 
   * Object Names, set the name from them and remove them from the document.
   */
  public void removeAddedObjectNameComment() {
    // Only top-level children of the document are scanned, so a marker comment nested inside an
    // element is never found.
    NodeList theNodes = getXMLDocument().getDocument().getChildNodes();
    for (int i = 0; i < theNodes.getLength(); i++) {
      Node theNode = theNodes.item(i);
      if (theNode.getNodeType() == Node.COMMENT_NODE 
            && theNodes.item(i).getNodeValue().indexOf(XSL_OBJECT_NAME) >= 0) {
        // The name is taken from just after the marker length. This assumes the marker starts the
        // comment; indexOf only checks that the marker occurs somewhere in it.
        String theVal = theNodes.item(i).getNodeValue().substring(XSL_OBJECT_NAME.length());
        setName(theVal);
        // Removing a child shifts the live NodeList down, so the node after a removed comment is
        // skipped on this pass.
        getXMLDocument().getDocument().removeChild(theNodes.item(i));
      }
    }
  }

   /**
	* Initialize the XSL XObject based on the Document and return whether
	* the process was successful or not.
	* Besides filling in the attributes of the GNVXSLResource this will also fill
	* in the Document member attribute with the XSL Document.
	* @param document Document that the GNVXObject should represent
	* @return true if files was successfully initialized.
	*/
  public boolean initXSLXObjectFromXMLDoc(Document document) {
    Element element = document.getDocumentElement();
    try {
      // Only a root literally named "xsl:stylesheet" is accepted. A stylesheet with another
      // prefix, or rooted at xsl:transform, returns false without being loaded.
      if (element.getNodeName().equals("xsl:stylesheet")) {
        setDocument(document);
        readFromDOM(element);
        return true;
      }
   	} catch (Exception e) {
   		// Any failure while loading is printed and reported as false. setDocument may already have
   		// run by then.
   		e.printStackTrace();
   	}
   	return false;
  }



}

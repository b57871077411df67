package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.impl.GNVWSDLTemplateMessageGenerator;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GENEVA implementation of an executor definition that executes a Web Service.
 *
 */
public class GNVDefnWebServiceExecutor extends GNVDefnWebServiceCommonExecutor {

  /**
   * Creates the Web Service.
   */
  public GNVDefnWebServiceExecutor() {
    msType = "Web Service";
  }

  /**
   * Constructor using a DOM element.
   * 
   * @param oElement DOM element for a Web Service executor.
   */
  public GNVDefnWebServiceExecutor(Element oElement) {
    // Read in attributes.
    readFromDOM(oElement);
  }

  /**
   * Called by readFromDOM for child elements.
   * 
   * @param oElement DOM element.
   */
  protected void readChildElement(Element oElement) {
    // Child elements are matched by node name, so the prefixed names below must match the document
    // exactly.
    String tagName = oElement.getNodeName();
    // The "export" wrapper holds no data itself; its element children pass back through this
    // method, so "target", "plugLink" and the component fields are read whether nested or not.
    if (tagName.equals("export")) {
      NodeList nodeList = oElement.getChildNodes();
      int nodeListLength = nodeList.getLength();
      for (int nodeNum = 0; nodeNum < nodeListLength; nodeNum++) {
        Node child = nodeList.item(nodeNum);
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          // Recursively read the various child elements.
          readChildElement((Element)child);
        }
      }
    }

    // If not an expected child, call super.
    else if (tagName.equals("target")) {
      setTarget(new GNVDefnEndpointType(oElement));
    }
    else if (tagName.equals("plugLink")) {
      setPlugLink(new GNVDefnPlugLink(oElement));
    }
    else if (tagName.equals("componenttype")) {
      setComponentType(GNVBase.getElementAttribute(oElement, "name"));  //$NON-NLS-1$
    }
    else if (tagName.equals("componentname")) {
      setComponentName(GNVBase.getElementAttribute(oElement, "name")); //$NON-NLS-1$ 
    }
    else {
      super.readChildElement(oElement);
    }
  }

  /**
   * Override to add our child elements.
   * 
   * @param oElement DOM element.
   */
  protected void writeChildElements(Element oElement) {
    super.writeChildElements(oElement);

    // The "export" element is always written, even when it ends up holding only the component
    // type.
    Element exportElement = GNVBase.createSubElement(oElement, "export");

    // check to see if componenttype was set. If not set componenttype = "wsdl".
    if (getComponentType() == null) {
      setComponentType("wsdl"); //$NON-NLS-1$
    }
    GNVBase.createSubElement(exportElement, "componenttype").setAttribute("name", getComponentType()); //$NON-NLS-1$ 

    if (mTarget != null) {
      Element targetElement = GNVBase.createSubElement(exportElement, "target");
      mTarget.writeToDOM(targetElement);
    }

    // The plug link is written only for the "wsdl" type; for "serviceprovider" and other types it
    // is dropped, and a reread object will not have it.
    if (mPlugLink != null && getComponentType().equals("wsdl")) { // $NON-NLS-1$
      Element linkElement = GNVBase.createSubElement(exportElement, "plugLink");
      mPlugLink.writeToDOM(linkElement);
    }
  }

  /**
   * Sets the service.
   * 
   * @param serviceName the service name.
   */
  public void setEndPointLocatorService(String serviceName) {
    // Requires a plug link with a locator; there is no null check here.
    getPlugLink().getLocator().setService(serviceName);
  }

  /**
   * Return the service.
   * 
   * @return the service name.
   */
  public String getEndPointLocatorService() {
    return getPlugLink().getLocator().getService();
  }

  /**
   * Returns the property names for expression.
   * 
   * @return enumeration containing the property names.
   */
  public Enumeration getExpressionPropertyNames() {
    // The only expression property is "EndPointLocatorService", which matches the get/set pair
    // above.
    Vector v = new Vector(1);
    v.add("EndPointLocatorService"); //$NON-NLS$ 
    return v.elements();
  }

  /**
   * Generates a message document from the current definition. The definition of the output message is
   * determined from the WSDL which represents the operation of the target web service.
   * This method overrides the super class (GNVDefnWebServiceCommonExecutor) implementation.
   * 
   * @param oDoc The document to populate
   * @param sMessageKind The kind of document to populate. Could be "fault", "input"
   *        or "output"
   */
  public void populateMessageForPickList(Document oDoc, String sMessageKind) {

    // Populate the messages for Web Service Executor and Web Service In Executor
    if (sMessageKind.equals("fault")) { // $NON-NLS$ 
      // Fault lists get the standard fault entries only and never consult the WSDL.
      populateStandardFaultMessages(oDoc);
      return;
    }

    // Get component type, and wsdl, if available
    String componentType = "wsdl";
    String wsdlURI = null;
    // Throws NullPointerException if the component type was never set, as when writeChildElements
    // has not yet supplied the default.
    if (getComponentType().equals("serviceprovider")) { //$NON-NLS$ 
      // Use an instance created from the Service Provider Type as the current resource
      try {
        wsdlURI = determineWSDL();
        if (wsdlURI == null) {
          // On failure the pick list is left unchanged and the error is only printed, not thrown.
          System.out.println("Error during update of message picklists: Unable to determine WSDL used with Service Provider");
          return;
        }
      }
      catch (GNVProcessException e) {
        System.out.println("Error during update of message picklists: Unable to create the Service Provider Type resource");
        e.printStackTrace();
        return;
      }
    }

    // For types other than "wsdl" and "serviceprovider", wsdlURI stays null when passed to the
    // factory.
    if (getComponentType().equals("wsdl")) { // $NON-NLS$ 
      // Use the specified WSDL location as the current resource
      wsdlURI = getPlugLink().getLocator().getWSDLResource();
    }

    try {
      GNVWSDLResource wsdl = (GNVWSDLResource)getXObjectFactory().createXObjectByName(componentType, wsdlURI);

      // Generate the message to include in Action Frame
      Document oMessageDoc = null;
      Element oActFrameElem = oDoc.getDocumentElement();

      // Find the original message that was part of the WSDL operation
      GNVDefnMessage defnMessage = (GNVDefnMessage)getParentActivity().getMessageSet().findMessageByName(oDoc.getDocumentElement().getTagName());
      String fullMessage = defnMessage.getMessage();

      // A message with no name adds nothing to the document.
      if (fullMessage == null || fullMessage.equals("")) { //$NON-NLS$ 
        return;
      }
      else {
        GNVWSDLTemplateMessageGenerator messageGenerator = new GNVWSDLTemplateMessageGenerator(wsdl);
        oMessageDoc = messageGenerator.getMessageTemplateDocument(fullMessage);
      }

      if (oMessageDoc != null) {
        // get the document elements from the representative document
        NodeList childNodes = oMessageDoc.getDocumentElement().getChildNodes();
        Element repElem = null;

        // Link the document elements into the output document definition
        for (int i = 0; i < childNodes.getLength(); i++) {
          // The cast assumes every child of the template root is an Element; a text node would
          // throw ClassCastException, which the catch below only prints.
          repElem = (Element)childNodes.item(i);
          // importNode copies each subtree deep into oDoc, because nodes cannot be appended across
          // documents.
          oActFrameElem.appendChild(oDoc.importNode(repElem, true));
        }
      }
    }
    catch (Throwable t) {
      // Any error, including a runtime one, is printed and swallowed, so callers cannot tell that
      // population failed.
      t.printStackTrace();
    }
  }

}

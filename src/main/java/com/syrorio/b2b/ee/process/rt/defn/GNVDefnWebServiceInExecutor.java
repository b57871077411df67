package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.ee.process.rt.impl.GNVWSDLTemplateMessageGenerator;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GNVDefnWebServiceInExecutor represents a WebService In executor definition.
 * 
 */
public class GNVDefnWebServiceInExecutor extends GNVDefnWebServiceCommonExecutor {

  protected String msCorrelationID = null;
  protected String msAddressee = null;
  protected String msPriority = null;

  /**
   * Endpoint type values; "service" is for Web Services and "jmsservice" for JMS.
   */
  public static final String TYPE_WEB_SERVICE = "service"; //$NON-NLS-1$
  /**
   * Current endpoint types. Currently they support WebService and JMS endpoints.
   */
  public static final String TYPE_JMS_SERVICE = "jmsservice";

  /**
   * Simple constructor.
   */
  public GNVDefnWebServiceInExecutor() {
    msType = "Web Service In";
  }

  /**
   * Constructor using a DOM element.
   * 
   * @param oElement DOM element for a Web Service In executor.
   */
  public GNVDefnWebServiceInExecutor(Element oElement) {
    // Read in attributes.
    readFromDOM(oElement);
  }

  /**
   * The inbound activity executor only executes once and if it fails it will not be re-executed.
   * 
   * @return false.
   */
  public boolean shouldReexecuteOnFailure() {
    // An inbound executor is never run again after a failure.
    return false;
  }

  /**
   * Called by readFromDOM for child elements.
   * 
   * @param oElement DOM element.
   */
  protected void readChildElement(Element oElement) {
    String tagName = oElement.getNodeName();

    // Both wrappers are walked the same way; writeChildElements picks "export" or "internal" by
    // component type, and reading accepts either.
    if (tagName.equals("export") || tagName.equals("internal")) {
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
    else if (tagName.equals("composer:correlationID")) {
      // The correlation ID is read from the element text first and falls back to the "name"
      // attribute when the text is empty.
      setCorrelationID(GNVBase.getElementString(oElement));
      // Assumes getElementString never returns null; a null result would throw here.
      if (getCorrelationID().equals(""))
        setCorrelationID(GNVBase.getElementAttribute(oElement, "name")); //$NON-NLS-1$
    }
    else if (tagName.equals("composer:addressee")) {
      setAddressee(GNVBase.getElementString(oElement));
    }
    else if (tagName.equals("composer:priority")) {
      setPriority(GNVBase.getElementString(oElement));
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

    // The wrapper is chosen before the null check below; a null component type is written as internal.
    Element forExportElement = null;
    // "wsdl" and "serviceprovider" types are written as export, all others as internal.
    if ("wsdl".equals(getComponentType()) || "serviceprovider".equals(getComponentType())) //$NON-NLS-1 //$NON-NLS-2
      forExportElement = GNVBase.createSubElement(oElement, "export");
    else
      forExportElement = GNVBase.createSubElement(oElement, "internal");

    // A null component type is left out.
    if (getComponentType() != null) {
      GNVBase.createSubElement(forExportElement, "componenttype").setAttribute("name", getComponentType()); //$NON-NLS-1
    }

    // Empty strings are still written; only null values are left out.
    if (getCorrelationID() != null) {
      GNVBase.createSubElement(forExportElement, "composer:correlationID", getCorrelationID());
    }

    if (getAddressee() != null) {
      GNVBase.createSubElement(forExportElement, "composer:addressee", getAddressee());

    }

    if (getPriority() != null) {
      GNVBase.createSubElement(forExportElement, "composer:priority", getPriority());

    }

    // Target and plug link belong only to exported types; "internal" types write the component
    // name instead.
    if ("wsdl".equals(getComponentType()) || "serviceprovider".equals(getComponentType())) {
      if (mTarget != null) {
        Element targetElement = GNVBase.createSubElement(forExportElement, "target");
        mTarget.writeToDOM(targetElement);
      }

      // As in the export case, "serviceprovider" keeps its target but not its plug link.
      if (mPlugLink != null && getComponentType().equals("wsdl")) // $NON-NLS-1$
      {
        Element linkElement = GNVBase.createSubElement(forExportElement, "plugLink");
        mPlugLink.writeToDOM(linkElement);
      }
    }
    else {
      if (getComponentName() != null) {
        GNVBase.createSubElement(forExportElement, "componentname").setAttribute("name", getComponentName()); //$NON-NLS-1
      }
    }
  }

  /**
   * Generates a message document from the current definition. The definition of the output
   * message is determined from the WSDL which represents the operation of the target web
   * service.
   * 
   * @param oDoc The document to populate
   * @param sMessageKind The kind of document to populate. Can be any of "fault", "input" or "output".
   */
  public void populateMessageForPickList(Document oDoc, String sMessageKind) {
    try {
      // ensure that the fault pick list has the standard fault elements
      if (sMessageKind.equals("fault")) {
        populateStandardFaultMessages(oDoc);
        return;
      }

      // Generate the message to include in Action Frames.
      if (msComponentType.equals("wsdl")) {
        populateMessageFromWSDL(oDoc, getPlugLink().getLocator().getWSDLResource());
      }
      else if (msComponentType.equals("serviceprovider")) {
        // The resolved URI may be null; the factory decides what happens then.
        populateMessageFromWSDL(oDoc, determineWSDL());
      }
      else {
        // Any other type is treated as a named component whose documents are listed.
        populateMessageForWebService(oDoc, sMessageKind);
      }
    }
    catch (Throwable t) {
      // All failures are printed and swallowed; the pick list may be partly filled.
      t.printStackTrace();
    }
  }

  /**
   * Populates a document with the WSDL represented by the specified URI.
   * 
   * @param oDoc the document to populate
   * @param wsdlURI the URI of the WSDL
   */
  private void populateMessageFromWSDL(Document oDoc, String wsdlURI) throws GNVException {
    // The resource is always created as "wsdl", whatever the component type.
    GNVWSDLResource wsdl = (GNVWSDLResource)getXObjectFactory().createXObjectByName("wsdl", wsdlURI);

    // Generate the message to include in Action Frame
    Document oMessageDoc = null;
    Element oActFrameElem = oDoc.getDocumentElement();

    // Find the original message that was part of the WSDL operation
    GNVDefnMessage defnMessage = (GNVDefnMessage)getParentActivity().getMessageSet().findMessageByName(oDoc.getDocumentElement().getTagName());
    String fullMessage = defnMessage.getMessage();

    // A missing or empty message name adds nothing to the document.
    if (fullMessage == null || fullMessage.equals("")) {
      return;
    }

    GNVWSDLTemplateMessageGenerator messageGenerator = new GNVWSDLTemplateMessageGenerator(wsdl);
    oMessageDoc = messageGenerator.getMessageTemplateDocument(fullMessage);

    if (oMessageDoc != null) {
      // get the document elements from the representative document
      NodeList childNodes = oMessageDoc.getDocumentElement().getChildNodes();
      Element repElem = null;

      // Link the document elements into the output document definition
      for (int i = 0; i < childNodes.getLength(); i++) {
        // Assumes the template root holds only Element children; any other node type throws
        // ClassCastException.
        repElem = (Element)childNodes.item(i);
        oActFrameElem.appendChild(oDoc.importNode(repElem, true));
      }
    }
  }

  /**
   * Populates a document with the message for the web service.
   * 
   * @param oDoc the document to populate.
   * @param sMessageKind the kind of message
   */
  private void populateMessageForWebService(Document oDoc, String sMessageKind) throws GNVException {
    // Local variables.
    int nCount = 0;
    // With no component name there is nothing to list, so the document is left as it is.
    Node oNewNode = null;

    // Get the Web Service instance.
    if (msComponentName == null || msComponentName.equals(""))
      return;

    // The component type is used as the factory name, and the result must be a GNVActionComponent.
    GNVActionComponent oComp = (GNVActionComponent)getXObjectFactory().createXObjectByName(msComponentType, msComponentName);

    // Generate the message to include in Action Frame (input doc/output doc).
    if (sMessageKind.equals("input") || sMessageKind.equals("output")) {
      // Add all of the input documents.
      for (nCount = 0; nCount < oComp.getInputDocCount(); nCount++) {
        // Create node.
        oNewNode = oDoc.createElement(oComp.getInputDocument(nCount).getName());
        // An element named after each input document is added even when there is no data to import
        // into it.
        oDoc.getDocumentElement().appendChild(oNewNode);

        // Get data element document and import it.
        Document oInputSrcData = oComp.getInputDoc(nCount);
        if (oInputSrcData != null && oInputSrcData.getDocumentElement() != null)
          oNewNode.appendChild(oDoc.importNode(oInputSrcData.getDocumentElement(), true));
      }

      // Add the output doc.
      for (nCount = 0; nCount < oComp.getOutputDocCount(); nCount++) {
        // Create node.
        oNewNode = oDoc.createElement(oComp.getOutputDocument(nCount).getName());
        oDoc.getDocumentElement().appendChild(oNewNode);

        // Get document element and import it.
        Document oOutputSrcData = oComp.getOutputDoc(nCount);
        if (oOutputSrcData != null && oOutputSrcData.getDocumentElement() != null)
          oNewNode.appendChild(oDoc.importNode(oOutputSrcData.getDocumentElement(), true));
      }

      // Add the temp doc.
      for (nCount = 0; nCount < oComp.getTempDocCount(); nCount++) {
        // From the second temp document on, the index is added to the name, so a repeated name
        // "tmp" gives "tmp", "tmp1", "tmp2".
        String sName = oComp.getTempDocument(nCount).getName();
        if (nCount > 0)
          sName += nCount;

        // Create node.
        oNewNode = oDoc.createElement(sName);
        oDoc.getDocumentElement().appendChild(oNewNode);

        // Get document element and import it.
        Document oInputSrcData = oComp.getTempDoc(nCount);
        if (oInputSrcData != null && oInputSrcData.getDocumentElement() != null)
          oNewNode.appendChild(oDoc.importNode(oInputSrcData.getDocumentElement(), true));
      }
    }
  }

  /**
   * Returns the property names for expression.
   * 
   * @return enumeration containing the property names.
   */
  public Enumeration getExpressionPropertyNames() {
    // These three names match the has/get pairs below for addressee, correlation ID and priority.
    Vector v = new Vector(3);
    v.add("Addressee");
    v.add("CorrelationID");
    v.add("Priority");
    return v.elements();
  }

  /**
   * @param sCorrelationID - The sCorrelationID to set.
   */
  public void setCorrelationID(String sCorrelationID) {
    msCorrelationID = sCorrelationID;
  }

  /**
   * @return Returns the sCorrelationID.
   */
  public String getCorrelationID() {
    return msCorrelationID;
  }

  /**
   * @param sAddressee - The sAddressee to set.
   */
  public void setAddressee(String sAddressee) {
    msAddressee = sAddressee;
  }

  /**
   * @return an indicate if the addressee has been specified.
   */
  public boolean hasAddressee() {
    // Both null and empty count as not specified.
    return this.getAddressee() != null && !this.getAddressee().equals("");
  }

  /**
   * @return Returns the sAddressee.
   */
  public String getAddressee() {
    return msAddressee;
  }

  /**
   * @return true if priority is specified
   */
  public boolean hasPriority() {
    // Both null and empty count as not specified.
    return this.getPriority() != null && !this.getPriority().equals("");
  }

  /**
   * @param sPriority The sPriority to set.
   */
  public void setPriority(String sPriority) {
    msPriority = sPriority;
  }

  /**
   * @return Returns the sPriority.
   */
  public String getPriority() {
    return msPriority;
  }

}

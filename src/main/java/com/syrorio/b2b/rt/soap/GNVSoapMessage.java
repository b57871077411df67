package com.syrorio.b2b.rt.soap;

import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Wraps a DOM document holding a SOAP message and finds the envelope, header, body and fault in
 * it.
 */
public class GNVSoapMessage {
  protected Element mDocElem = null;
  protected Document mDoc = null;
  public final static String SOAP_ENV_NS_URI = "http://schemas.xmlsoap.org/soap/envelope/";
  public final static String SOAP_ENC_NS_URI = "http://schemas.xmlsoap.org/soap/encoding/";
  public final static String XSI_NS_URI = "http://www.w3.org/2001/XMLSchema-instance";
  public final static String XSD_NS_URI = "http://www.w3.org/2001/XMLSchema";
  /**
   * Prefixes stay null when the document element declares no matching namespace.
   */
  public String msSoapEnvPrefix = null;
  public String msSoapEncPrefix = null;
    
  /*******************************************************************************
  * Constructor for generic SOAP message
  */
  public GNVSoapMessage(Document doc) {
    mDoc = doc;
    // Expects the document element to be the envelope; other accessors search below it.
    mDocElem = doc.getDocumentElement();
    getNamespacePrefixes();
  }
  
  /*******************************************************************************
  * Return the document object that represents the soap message
  */
  public Document getDocument() { return(mDoc); }
  
  /*******************************************************************************
  * Cache the namespace prefixes used by the document element for the SOAP
  * envelope and encoding namespaces.
  */
  private void getNamespacePrefixes() {
    // parse prefixes for SOAP ENV and ENC namespaces from document
    NamedNodeMap attrs = (NamedNodeMap)(mDocElem.getAttributes());
    for (int i=0; i < attrs.getLength(); i++) {
      Attr attr = (Attr)(attrs.item(i));
      String attrQName = attr.getName();
      String attrURI = attr.getValue();

      // add "/" to end of URI if not present
      if (!attrURI.endsWith("/")) {
        StringBuffer strBuffer = new StringBuffer(attrURI);
        strBuffer.append('/');
        attrURI = strBuffer.toString();
      }
      // Matching ignores case. A default envelope declaration "xmlns" with no colon gives an
      // empty envelope prefix.
      if (SOAP_ENV_NS_URI.equalsIgnoreCase(attrURI) && (attrQName.startsWith("xmlns"))) {
        msSoapEnvPrefix = (attrQName.indexOf(':') < 0) ? "" : attrQName.substring(attrQName.indexOf(':')+1); // skip over namespace prefix and colon
      } else if (SOAP_ENC_NS_URI.equalsIgnoreCase(attrURI) && (attrQName.startsWith("xmlns"))) {
        msSoapEncPrefix = attrQName.substring(attrQName.indexOf(':')+1); // skip over namespace prefix and colon
      }
    }
  }

  /*******************************************************************************
  * Return the document element of the SOAP message (da Envelope!)
  */
  public Element getDocumentRoot() { return(mDocElem); }

  /*******************************************************************************
  * Return the document element of the SOAP message (da Envelope!)
  */
  public Element getEnvelope() { return(mDocElem); }

  /*******************************************************************************
  * Return the body element of this SOAP message
  */
  public Element getBody() {
    Element body = null;
    // get soap body
    body = (Element) GNVXMLDocument.findLocalDescendentNode(mDocElem, "Body", false);
    
    return(body);
  }
  
  public Element getHeader() {
    Element header = null;
    // get soap header
    header = (Element) GNVXMLDocument.findLocalDescendentNode(mDocElem, "Header", false);
    
    return(header);
  }

  /*******************************************************************************
  * Return the children of the body element of this SOAP message
  */
  public NodeList getBodyEntries() {
    Element elem = getBody();
    // Throws NullPointerException if the message has no Body.
    return(elem.getChildNodes());
  }

  public boolean hasFault() {
    return(getFault() != null);
  }
  
  /*******************************************************************************
  * Return the actual SOAP Fault Element
  */
  public Element getFault() {
    // getBody can return null, which is passed on to the Fault lookup.
    Element bodyElem = getBody();
    Element faultElem = (Element) GNVXMLDocument.findLocalDescendentNode(bodyElem, "Fault", false);
    
    return(faultElem);
  }
  
  /**
  * Return the FaultCode assuming the SOAP message has a Fault
  */
  public String getFaultCode() {
    String faultCode = null;
    try {
      Element faultElem = getFault();
      Element fCodeElem = (Element) GNVXMLDocument.findDescendentNode(faultElem, "faultcode", true);
      faultCode = GNVXMLDocument.getNodeStringValue(fCodeElem);
    } catch (Exception e) {
      faultCode = null;
    }
    return(faultCode);
  }
  
  /**
  * Return the FaultString assuming the SOAP message has a Fault
  */
  public String getFaultString() {
    String faultString = null;
    try {
      Element faultElem = getFault();
      Element fStringElem = (Element) GNVXMLDocument.findDescendentNode(faultElem, "faultstring", true);
      faultString = GNVXMLDocument.getNodeStringValue(fStringElem);
    } catch (Exception e) {
      // As with the fault code, a missing Fault or faultstring gives null.
      faultString = null;
    }
    return(faultString);
  }
  
  /**
  * Return the Fault Detail element assuming the SOAP message has a Fault
  */
  public Element getFaultDetail() {
    Element faultElem = getFault();
    // Unlike the code and string getters, failures here are not caught.
    Element faultDetailElem = (Element) GNVXMLDocument.findLocalDescendentNode(faultElem, "detail", true);

    return(faultDetailElem);
  }
}//GNVSoapMessage

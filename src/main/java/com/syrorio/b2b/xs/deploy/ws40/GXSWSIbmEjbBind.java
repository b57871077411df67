package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The IBM ejb-jar binding descriptor (ibm-ejb-jar-bnd.xmi) holding the
 * JNDI bindings of the session beans.
 */
public class GXSWSIbmEjbBind extends GNVXMLDocument {

  /**
   * The counter starts at 1 and increases once per binding, so the xmi:id values Session_1_Bnd,
   * Session_2_Bnd and so on stay unique within one descriptor.
   */
  private int miBeanCount = 1;

  public GXSWSIbmEjbBind() {
    super((GNVXObjectFactory) null);

    Document lDoc = GNVXMLFactory.createDocument();
    // The root element carries the xmi, xsi, ejbbnd, commonbnd, ejb and common namespace declarations.
    // Elements added later use the xmi, ejb and xsi prefixes without declaring them again.
    Element lRoot = lDoc.createElement("ejbbnd:EJBJarBinding");
    lRoot.setAttribute("xmi:version", "2.0");
    lRoot.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
    lRoot.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    lRoot.setAttribute("xmlns:ejbbnd", "ejbbnd.xmi");
    lRoot.setAttribute("xmlns:commonbnd", "commonbnd.xmi");
    lRoot.setAttribute("xmlns:ejb", "ejb.xmi");
    lRoot.setAttribute("xmlns:common", "common.xmi");
    lRoot.setAttribute("xmi:id", "ejb-jar_ID_Bnd");
    lDoc.appendChild(lRoot);
    setDocument(lDoc);
    setName(getDescriptorName());

    Element lJar = GNVBase.createSubElement(lRoot, "ejbJar");
    // The href points at the fragment id ejb-jar_ID inside META-INF/ejb-jar.xml, so that
    // descriptor must use this id on its root element.
    lJar.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");
  }

  /**
   * This is the ibm ejb-jar binding descriptor name.
   *
   * @return the name of the ibm ejb-jar binding descriptor file
   */
  public String getDescriptorName() {
    return "ibm-ejb-jar-bnd.xmi";
  }

  /**
   * Method to add a session bean binding to the descriptor.  The minimum
   * we really need here is the ejb name and the jndi name.
   *
   * @param asEjbName the name of the EJB
   * @param asJndiName the jndi name to use when binding
   * @return the Element (the ejbBindings element which we could
   * use perhaps later to verify we can do a corresponding entry
   * in the WebSphere extensions).
   */
  public Element addSessionBinding(String asEjbName, String asJndiName) {
    Element lRetElem = null;
    Element lRoot = getDocument().getDocumentElement();
    lRetElem = GNVBase.createSubElement(lRoot, "ejbBindings");

    // A new binding is added on every call, so the same EJB name added twice produces two
    // bindings.
    StringBuffer lsbID = new StringBuffer("Session_").append(miBeanCount++).append("_Bnd");
    lRetElem.setAttribute("xmi:id", lsbID.toString());
    lRetElem.setAttribute("jndiName", asJndiName);
    Element lBean = GNVBase.createSubElement(lRetElem, "enterpriseBean");
    lBean.setAttribute("xsi:type", "ejb:Session");
    // The EJB name is used as the fragment id in ejb-jar.xml, so the bean must have an id
    // attribute equal to its name.
    lBean.setAttribute("href", "META-INF/ejb-jar.xml#" + asEjbName);

    return lRetElem;
  }


}

package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GNVDefnXFormExecutor represents a XForm executor definition.
 *
 * @see GNVDefnActivityExecutor
 */
public class GNVDefnXFormExecutor extends GNVDefnActivityExecutor {

  protected String msComponentName = null;
  protected String msComponentType = null;
  /**
   * Defaults to "Static", so an instance source is always written even if none was read.
   */
  protected String msInstanceSource = "Static";

  /**
   * Both the element name and the reader's match value, so reading and writing stay in step.
   */
  static public final String TAG_INSTANCESOURCE = "instanceSource";

  /**
   * Simple constructor.
   */
  public GNVDefnXFormExecutor() {
    setType("XForm");
  }

  /**
   * Constructor using a DOM element.
   * 
   * @param oElement DOM element for a XForm executor.
   */
  public GNVDefnXFormExecutor(Element oElement) {
    // Read in attributes.
    readFromDOM(oElement);
  }

  /**
   * @param componentName - A name of a XForm or Report version to execute.
   */
  public void setComponentName(String componentName) {
    msComponentName = componentName;
  }

  /**
   * @return - the name of XForm or Report version to execute.
   */
  public String getComponentName() {
    return msComponentName;
  }

  /**
   * @param msComponentType - The msComponentType to set.
   */
  public void setComponentType(String msComponentType) {
    this.msComponentType = msComponentType;
  }

  /**
   * @return Returns the msComponentType.
   */
  public String getComponentType() {
    return msComponentType;
  }

  /**
   * @param sInstanceSource The instance source to set.
   */
  public void setInstanceSource(String sInstanceSource) {
    msInstanceSource = sInstanceSource;
  }

  /**
   * @return Returns the instance source.
   */
  public String getInstanceSource() {
    return msInstanceSource;
  }

  /**
   * Called by readFromDOM for child elements.
   * 
   * @param oElement DOM element.
   */
  protected void readChildElement(Element oElement) {
    String tagName = oElement.getNodeName();
    // Only the "internal" wrapper is walked; its element children pass back through this method.
    if (tagName.equals("internal")) {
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
    else if (tagName.equals("componenttype")) {
      setComponentType(GNVBase.getElementAttribute(oElement, "name"));  //$NON-NLS-1$
    }
    else if (tagName.equals("componentname")) {
      setComponentName(GNVBase.getElementAttribute(oElement, "name")); //$NON-NLS-1$  
    }
    else if (tagName.equals(TAG_INSTANCESOURCE)) {
      // A missing attribute replaces the "Static" default with whatever getElementAttribute
      // returns.
      setInstanceSource(GNVBase.getElementAttribute(oElement, "name")); //$NON-NLS-1$  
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

    // An "internal" element is always written, since it always holds at least the instance source.
    Element forInternalElement = GNVBase.createSubElement(oElement, "internal");
    if (getComponentType() != null) {
      GNVBase.createSubElement(forInternalElement, "componenttype").setAttribute("name", getComponentType()); //$NON-NLS-1
    }
    if (getComponentName() != null) {
      GNVBase.createSubElement(forInternalElement, "componentname").setAttribute("name", getComponentName()); //$NON-NLS-1
    }
    // Written without a null check; a null set through setInstanceSource passes straight to
    // setAttribute.
    GNVBase.createSubElement(forInternalElement, TAG_INSTANCESOURCE).setAttribute("name", getInstanceSource()); //$NON-NLS-1
  }
}

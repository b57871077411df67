/*
 * Presents a DOM Attr to FESI scripts as an "Attribute" object whose text is read through
 * toString. Every writer ends in setText, which sets the node value of the Attr held in
 * mAttribute; setAttribute can swap that Attr. Property lookup tries extension properties before
 * the GNVESNode defaults.
 */
package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESLoader;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVESAttribute extends GNVESNode {

  private transient Exception lastError = null;
  private Attr mAttribute = null;

  public GNVESAttribute(Evaluator evaluator, Attr aAttribute) throws EcmaScriptException {
    super(aAttribute, evaluator, true);
    mAttribute = aAttribute;
  }

  public String getESClassName() {
    return "Attribute";
  }

  public String toDetailString() {
    return String.valueOf(String.valueOf((new StringBuffer("ES:[Object: builtin ").append(getClass().getName())).append(":")
        .append(toString()).append("]")));
  }

  /**
   * Returns the script undefined value while lastError is null, otherwise that exception
   * normalized for the evaluator.
   */
  public ESValue getLastError() throws EcmaScriptException {
    if (lastError == null)
      return ESUndefined.theUndefined;
    else
      return ESLoader.normalizeValue(lastError, evaluator);
  }

  public void setText(String asText) {

    mAttribute.setNodeValue(asText);
  }

  public String toString() {
    return mAttribute.getNodeValue();
  }

  public Attr getAttribute() {
    return mAttribute;
  }

  public void setAttribute(Attr aAttribute) {
    mAttribute = aAttribute;
  }

  /**
   * Passes an empty default, so assigning an empty NodeList sets the attribute text to empty.
   */
  public void setValue(Object aValue) {
    setValueAdvanced(aValue, "", true, -1, -1);
  }

  /**
   * Null leaves the attribute unchanged. A Node gives its string value; a NodeList uses only its
   * first item, taking the string value of an Element or Attr and the plain node value of other
   * nodes; an empty list writes aDefaultValue; anything else uses toString.
   */
  public void setValueAdvanced(Object aValue, String aDefaultValue, boolean abPermitDeepCopy, int aiCopyAttrib, int aiCDATAOption) {
    if (aValue == null)
      return;

    if (aValue instanceof Node) {
      setText(GNVXMLDocument.getNodeStringValue((Node) aValue));
    } else if (aValue instanceof NodeList) {
      NodeList lNodeList = (NodeList) aValue;
      if (lNodeList.getLength() >= 1) {
        Node lNode = lNodeList.item(0);
        if ((lNode instanceof Element) || (lNode instanceof Attr)) {
          setText(GNVXMLDocument.getNodeStringValue(lNode));
        } else {
          setText(lNode.getNodeValue());
        }
      } else {
        setText(aDefaultValue);
      }
    } else {
      setText(aValue.toString());
    }
  }

  public Object getObject() {
    return getAttribute();
  }

  /**
   * An EcmaScriptException from checkExtensionProperty counts as no extension, so lookup falls
   * back to GNVESNode.
   */
  public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
    ESValue lReturnValue = null;
    try {
      lReturnValue = checkExtensionProperty(propertyName, hash);
    }catch ( EcmaScriptException e) {
      lReturnValue = null;
    }
    if ( lReturnValue == null ) {
      lReturnValue = super.getProperty(propertyName, hash);
    }
    return lReturnValue;
  }
  
  /**
   * Stores the value as plain attribute text through setValue.
   */
  public void setCDataValue(String asValue) throws EcmaScriptException {
    setValue(asValue);
  }

}

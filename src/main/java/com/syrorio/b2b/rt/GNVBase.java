/*
 * Holds an optional object factory for subclasses and supplies static helpers that read and build
 * W3C DOM trees. The helpers cover child elements, text and CDATA values, and namespace URIs and
 * prefixes. The namespace lookups recurse up through parent nodes until a match is found or the
 * walk reaches the top. Creation helpers add new nodes to the given element's owner document and
 * append them in place, so callers get back a node that is already attached.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * GNVBase is a base class for GNVX classes.  It holds the GNVXObjectFactory
 * associated with a GNVX Object and offers static DOM helper methods.
 */
public class GNVBase {

  /**
   * Stays null when the no-argument constructor is used, until setGNVXObjectFactory is called.
   */
  protected GNVXObjectFactory mGNVXObjectFactory;
  
  /*
   * Use setter to set the factory after instantiation
   */
  public GNVBase() {
  }
  
  /*
   * Constructor taking the factory of this GNVX Object
   */
  public GNVBase(GNVXObjectFactory objectFactory) {
    this.mGNVXObjectFactory = objectFactory;
  }
  
  /*
   * Sets the factory of this GNVX Object
   */
  public void setGNVXObjectFactory(GNVXObjectFactory objectFactory) {
    this.mGNVXObjectFactory = objectFactory;
  }
  
  /*
   * Returns the factory of this GNVX Object
   */
  public GNVXObjectFactory getGNVXObjectFactory() {
    return this.mGNVXObjectFactory;
  }

  public static Element[] getSubElements(Element elm) {
    return getSubElements(elm, null);
  }

  /**
   * Looks only at direct children and keeps only element nodes. It matches on getNodeName, which
   * is the qualified name, so "xs:element" does not match "element". A null parent or no matches
   * gives an empty array rather than null.
   */
  public static Element[] getSubElements(Element and, String tagName) {
    Vector vec = new Vector();
    if (and != null) {
      NodeList list = and.getChildNodes();
      int count = list.getLength();
      for (int x = 0; x < count; x++) {
        if (list.item(x).getNodeType() == Node.ELEMENT_NODE) {
          String nname = list.item(x).getNodeName();
          if (tagName == null || tagName.equals(nname)) {
            vec.add(list.item(x));
          }
        }
      }
    }
    return (Element[])vec.toArray(new Element[vec.size()]);
  }

  public static Element getSubElement(Element and, String tagName) {
    return (Element)GNVXMLDocument.findDescendentNode(and,tagName);
  }

  public static String getSubElementString(Element and, String tagName) {
    return getSubElementString(and, tagName, "");
  }

  /**
   * With exactly one child it returns that child's value. With more, it returns the value of the
   * child at index 1. For whitespace, CDATA, whitespace, that is the CDATA. An element child
   * yields null, because DOM element nodes have no value.
   */
  public static String getSubElementString(Element and, String tagName, String defaultRetVal) {
    String retVal = defaultRetVal;
    Node nd = GNVXMLDocument.findDescendentNode(and,tagName);
    if (nd != null) {
      if (nd.getChildNodes().getLength() == 1) {
        Node firstnode = nd.getFirstChild();
        if (firstnode != null) {
          retVal = firstnode.getNodeValue();
        }
      } else if (nd.getChildNodes().getLength() > 1) {
        Node firstnode = nd.getChildNodes().item(1);
        if (firstnode != null) {
          retVal = firstnode.getNodeValue();
        }
      }
    }
    return retVal;
  }

  /**
   * With a prefix, it reads the attribute "xmlns:" plus that prefix. With no prefix, it uses
   * targetNamespace, then GNVXMLFactory. A missing xmlns attribute comes back as "", which is
   * turned into null so the search climbs to the parent. The climb stops at the document node, so
   * nothing found returns null. A non-element start node returns "" at once.
   */
  public static String getNamespaceURI(org.w3c.dom.Node and, String lokupId) {
    String namespace = "";
    if (and == null) {
      return namespace;
    }

      // This is a valid Node - start digging...
    if (lokupId != null && lokupId.length() > 0 && and.getNodeType() == Element.ELEMENT_NODE) {
      namespace = ((Element)and).getAttribute("xmlns:"+lokupId);
      if (namespace.length() == 0) {
        namespace = null;
      }
    } else if (and.getNodeType() == Element.ELEMENT_NODE) {
      namespace = ((Element)and).getAttribute("targetNamespace");
      if (namespace == null || namespace.length() == 0) {
        namespace = GNVXMLFactory.getNameSpaceURI(and);
      }
    }
    if (namespace == null) {
      // Check the parent...
      org.w3c.dom.Node nd = and.getParentNode();
      if (nd != null && nd.getNodeType() != Node.DOCUMENT_NODE) {
        namespace = getNamespaceURI(nd, lokupId);
      }
    }
    return namespace;
  }

  /**
   * Checks each "xmlns:"-prefixed attribute for one whose value equals the URI. If the node's own
   * namespace equals the URI, it returns "" to mean the default namespace. Parent recursion
   * follows element parents only.
   */
  public static String getNamespacePrefix(org.w3c.dom.Node and, String lokupId, boolean searchParentNodes) {
    // Traverses the DOM start at a node, attempting to match prefixes
    // to the URI supplied in lokupId.
    // Returns the prefix - null if no match.
    String prefix = null;
    if (and == null || lokupId == null || lokupId.length() <= 0) {
      return prefix;
    }

    // This is a valid Node - start digging...
    NamedNodeMap attrs = and.getAttributes();
    for (int x = 0; x < attrs.getLength(); x++) {
      Node atr = attrs.item(x);
      String prefix2 = atr.getNodeName();
      if (lokupId.equals(atr.getNodeValue()) && prefix2.startsWith("xmlns:")) {
        // Strips the six characters of "xmlns:", so "xmlns:xs" yields "xs".
        prefix = prefix2.substring(6);
        break;
      }
    }
    if (prefix == null) {
       if (lokupId.equals(GNVXMLFactory.getNameSpaceURI(and))) {
         prefix = "";
       }
    }
    if (prefix == null && searchParentNodes) {
      // Check the parent...
      org.w3c.dom.Node nd = and.getParentNode();
      if (nd != null && nd.getNodeType() == Node.ELEMENT_NODE) {
        prefix = getNamespacePrefix(nd, lokupId, searchParentNodes);
      }
    }
    return prefix;
  }

  public static String getElementString(Element elm) {
    return getElementString(elm, "");
  }

  public static String getElementString(Element elm, String defaultRetVal) {
    String retVal = defaultRetVal;
    if (elm.getChildNodes().getLength() == 1) {
        Node firstnode = elm.getFirstChild();
        if (firstnode != null) {
          retVal = firstnode.getNodeValue();
        }
    } else if (elm.getChildNodes().getLength() > 1) {
        Node firstnode = elm.getChildNodes().item(1);
        if (firstnode != null) {
          retVal = firstnode.getNodeValue();
        }
    }
    return retVal;
  }

  public static String getElementAttribute(Element elm, String aid) {
    return elm.getAttribute(aid);
  }

  public static Element createCDataSection(Element elm, String tagName, String value) {
    Element tmpelm = createSubElement(elm, tagName);
    if (value != null) {
      CDATASection cdata = elm.getOwnerDocument().createCDATASection(value);
      tmpelm.appendChild(cdata);

    }
    return tmpelm;
  }

  /**
   * Inspects only the first child, so leading whitespace before the CDATA makes this return null.
   */
  public static String getCData(Element en) {
    String value = null;
    if (en.getChildNodes().getLength() > 0) {
      Node nd = en.getChildNodes().item(0);
      if (nd instanceof CDATASection) {
        value = nd.getNodeValue();
      }
    }
    return value;
  }

  public static Element createSubElement(Element elm, String subElm, String value) {
    Document doc = elm.getOwnerDocument();
    Element tmpelm = doc.createElement(subElm);
    // Skips the text node for null or empty values, giving an empty element. The element is
    // appended to the parent only after its text is set.
    if (value != null && value.length() > 0) {
      Text tmptext = doc.createTextNode(value);
      tmpelm.appendChild(tmptext);
    }
    elm.appendChild(tmpelm);
    return tmpelm;
  }

  /**
   * Despite its name, the second argument is used as the tag name, and no text is added.
   */
  public static Element createSubElement(Element elm, String value) {
    return createSubElement(elm, value,null);
  }

  public static int getSubElementInt(Element en, String tagName) {
   int defVal;
   defVal = 0;
   String defStr;
   defStr = "0";
   String tmpVal;
   // A missing child yields "0", so "12" gives 12, while both an absent child and "abc" give 0. A
   // null value also lands in the catch and returns 0.
   tmpVal = GNVBase.getSubElementString(en,tagName,defStr);
   int retVal;
   retVal = 0;
   try {
     retVal = Integer.parseInt(tmpVal);
   } catch(Exception _e) {
     return defVal;
   }
   return retVal;
  }

   /**
    * Joins only direct TEXT_NODE children and skips CDATA and nested elements, then trims. For
    * example, " a " then an element then "c " gives "a c".
    */
   public static String getTextChildren(Node relem) {
    StringBuffer buff = new StringBuffer();
    Node node = relem.getFirstChild();
    while (node != null) {
        if (node.getNodeType() == Node.TEXT_NODE) {
            buff.append(((Text)node).getNodeValue());
        }
        node = node.getNextSibling();
    }
    return buff.toString().trim();
  }

}

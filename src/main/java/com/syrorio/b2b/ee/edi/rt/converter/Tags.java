/*
 * Holds the element and attribute names of a DOM tree that describes EDI structures, plus static
 * helpers that read those attributes with fallbacks for missing values. Most getters rely on
 * getAttribute returning an empty string for an absent attribute and then apply a default. The
 * tree also serves as scratch state during conversion: initRepeat sets the actualRepeat counter to
 * "0" on a node list, incRepeat adds to it, and getRepeat and getNodePath read it back. Delimiter
 * and escape attributes can hold either literal text or a "$REF=" reference to be resolved
 * elsewhere.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Encapsulates tag names and getting values of special attributes for edi2xml
 */
public class Tags {
  /**
   * Element tag names for the structure kinds in the description tree.
   */
  public static final String DE = "DataElement";
  public static final String SEG = "Segment";
  public static final String SG = "SegmentGroup";
  public static final String DEG = "DataElementGroup";
  public static final String MSG = "Message";
  public static final String CHOICE = "Choice";

  /**
   * Attribute names read from the description elements; NAME and MSG_NAME share the value "name".
   */
  public static final String MINREPEAT = "minRepeat";
  public static final String MAXREPEAT = "maxRepeat";
  public static final String MINLENGTH = "minLength";
  public static final String MAXLENGTH = "maxLength";
  public static final String ELEMENTTYPE = "__INTERNAL_ELEMENT_TYPE__";
  public static final String DELIMITER = "delimiter";
  public static final String ACTUAL_DELIMITER = "actualDelimiter";
  public static final String ID = "id";
  public static final String DEFAULT = "default";
  public static final String TYPE = "type";
  /**
   * Written by the converter itself as a running counter, not taken from the description.
   */
  public static final String REPEAT = "actualRepeat";
  public static final String NAME = "name";
  public static final String DESCRIPTION = "description";
  public static final String HIDE_ELEMENT = "hideElement";
  public static final String MATCH = "match";
  public static final String OMATCH = "outmatch";
  public static final String MSG_NAME = "name";
  public static final String MSG_RELEASE = "release";
  public static final String MSG_STANDARD = "standard";
  public static final String MSG_VERSION = "version";
  public static final String CODES = "codes";
  public static final String SYNTAX = "syntax";
  public static final String ELEMENT_ID = "elementid";
  public static final String NOT_USED = "notUsed";
  public static final String CHARSET = "charset";
  public static final String ENABLE_MISSVALUE = "enableMissValue";
  public static final String ESCAPE = "escape";

 /**
   * @return The maximal number of structure repeats defaults to 0
   * @param element the node of the structure
   */
  public static final int getMaxRepeat( Element element) {
    String stringValue = element.getAttribute(MAXREPEAT);
    // Integer.parseInt throws NumberFormatException for a non-numeric value; only an absent or
    // empty attribute yields the default.
    return stringValue.length() > 0 ? Integer.parseInt(stringValue) : 0;
  }

  /**
   * @return The minimal number of structure repeats defaults to 0
   * @param element the node of the structure
   */
  public static final int getMinRepeat( Element element) {
    String stringValue = element.getAttribute(MINREPEAT);
    return stringValue.length() > 0 ? Integer.parseInt(stringValue) : 0;
  }

  /**
   * Builds "/name/name" from the name attributes of the element ancestors, e.g. an element named
   * "UNH" under an element named "ORDERS" under the document gives "/ORDERS/UNH".
   */
  public static final String getSimpleNodePath( Node current) {
    StringBuffer path = new StringBuffer();
    getSimpleNodePathRecursive(current, path);
    return path.toString();
  }

  /**
   * Recurses to the top first so that names are appended root-first; the chain of parents must
   * reach a document node, because a null parent is dereferenced here.
   */
  private static final void getSimpleNodePathRecursive(Node current, StringBuffer b) {
    Node parent = current.getParentNode();
    if (parent.getNodeType() != Node.DOCUMENT_NODE) {
      getSimpleNodePathRecursive(parent, b);
    }
    // Non-element nodes add nothing to the path.
    if (current.getNodeType() == Node.ELEMENT_NODE) {
      b.append("/").append(Tags.getName((Element)current));
    }
  }

  /**
   * Like getSimpleNodePath, but only the last step carries its actualRepeat index, e.g.
   * "/ORDERS/UNH[2]"; a null node gives "".
   */
  public static final String getNodePath( Node current) {
    final StringBuffer path = new StringBuffer();
    if (current!= null) {
        getNodePathRecursive( current, path);
    }
    return path.toString();
  }

  private static final void getNodePathRecursive(Node current, StringBuffer b) {
    Node parent = current.getParentNode();
    if ( parent != null && parent.getNodeType() != Node.DOCUMENT_NODE ) {
      // Ancestors go through the simple variant, so they get no repeat index.
      getSimpleNodePathRecursive( parent, b);
    }

    b.append("/");
    if (current.getNodeType() == Node.ELEMENT_NODE) {
      b.append( getName((Element)current));
      String actualRepeat = ((Element)current).getAttribute( Tags.REPEAT);
      if ( actualRepeat.length() > 0)
          b.append("[").append( actualRepeat ).append("]");
    }
    else {
      // Non-element nodes use their DOM node name, such as "#text" for a text node.
      b.append( current.getNodeName() );
    }
  }

  public static final String getId( Element element) {
    return element.getAttribute( ID);
  }

  public static final String getDescription( Element element) {
    return element.getAttribute( DESCRIPTION);
  }

  public static final String getDefault( Element element) {
    return element.getAttribute( DEFAULT);
  }

  public static final String getType( Element element) {
    final String type=element.getAttribute( TYPE);
    // An absent or empty type falls back to "AN".
    return type.length()>0 ? type : "AN";
  }

  public static final String getName( Element element) {
    return element.getAttribute( NAME);
  }

  public static final String getMatch( Element element) {
    return element.getAttribute(MATCH);
  }

  public static final String getOutMatch( Element element) {
    return element.getAttribute(OMATCH);
  }

  public static final int getMaxLength( Element element) {
    String length =  element.getAttribute( MAXLENGTH);
    // An absent maximum length falls back to 99999.
    return length.length() > 0 ? Integer.parseInt( length) : 99999;
  }

  public static final int getMinLength( Element element) {
    String length =  element.getAttribute( MINLENGTH);
    return length.length() > 0 ? Integer.parseInt( length) : 0;
  }

  public static final String getDelimiter( Element element) {
    String delimiter = element.getAttribute( DELIMITER);
    // An empty or absent delimiter returns "" without decoding.
    if ( delimiter == null || delimiter.length() == 0)
      return "";
    return decodeDelimiter( delimiter);
  }

  public static final String getActualDelimiter( Element element) {
    String delimiter = element.getAttribute( ACTUAL_DELIMITER);
    if ( delimiter == null || delimiter.length() == 0)
      return "";
    return decodeDelimiter( delimiter);
  }

  /**
   * Decodes a space separated delimiter definition; tokens starting with a digit
   * are taken as character codes, all others literally.
   */
  public static final String decodeDelimiter(String delimiter) {
    // Tokens are joined without separators, so a space can only be given as its character code,
    // e.g. "32".
    StringBuffer b = new StringBuffer( delimiter.length() );
    StringTokenizer token = new StringTokenizer( delimiter, " " );
    while ( token.hasMoreTokens()) {
      String c = token.nextToken();
      // Byte.decode accepts decimal, "0x" hex and leading-zero octal, e.g. "43 :" gives the
      // character with code 43 followed by ':'; values above 127 throw NumberFormatException.
      if ( Character.isDigit( c.charAt(0) ))
        b.append( (char)Byte.decode( c ).byteValue() );
      else
        b.append( c );
    }
    return b.toString();
  }

  /**
   * Initializes REPEAT - attributes for the elements in the given nodelist
   * @param nl the nodelist to initialize
   */
  public static final void initRepeat(NodeList nl) {
    // Non-element nodes in the list are skipped.
    for(int i = 0; i < nl.getLength(); i++) {
      if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          ((Element) nl.item(i)).setAttribute(Tags.REPEAT, "0");
      }
    }
  }

  /**
   * @return Value of the REPEAT-attribute for the given node
   * @param elem the node of the structure
   */
  public static final int getRepeat(Element elem) {
    String repeat = elem.getAttribute(Tags.REPEAT);
    return repeat.length() > 0 ? Integer.parseInt(repeat) : 0;
  }

  /**
   * Increases value of the repeatcounter for the given node by incValue
   * @param elem the node of the structure
   * @param incValue the increase value
   */
  public static final void incRepeat( Element elem, int incValue) {
      // Addition happens before the string concatenation, e.g. a stored "2" with incValue 1
      // becomes "3".
      elem.setAttribute(Tags.REPEAT, getRepeat(elem) + incValue + "");
  }

  public static final boolean getHideElement( Element element) {
    final String hideElem=element.getAttribute(Tags.HIDE_ELEMENT);
    // Only exactly "1" or "true" hide the element; the comparison is case-sensitive.
    return hideElem.equals("1") || hideElem.equals("true");
  }

  public static final String getHideElementAsString( Element element){
    return element.getAttribute(Tags.HIDE_ELEMENT);
  }

  /** @return true, if the enableMissValue attribute of this element is set to 1, else false */
  public static final boolean getEnableMissValue( Element element) {
    return element.getAttribute(Tags.ENABLE_MISSVALUE).equals( "1");
  }

  /** @return the value of the internal element type attribute */
  public static final String getElementType( Element element) {
    return element.getAttribute( Tags.ELEMENTTYPE );
  }

  public static final boolean hasDelimiterReference( Element element) {
      // The value is decoded first, so a literal delimiter cannot be confused with a reference
      // unless it begins with "$REF=".
      String ref = getDelimiter( element);
      return ref.startsWith( "$REF=");
  }

  public static final String getDelimiterReference( Element element) {
      String ref = getDelimiter( element);
      // Strips the five-character "$REF=" prefix; call only after hasDelimiterReference returned
      // true, since a shorter value throws StringIndexOutOfBoundsException. Spaces inside the
      // reference are lost through decodeDelimiter, e.g. "$REF=a b" yields "ab".
      return ref.substring( 5);
  }

  public static final String getEscape( Element element) {
      // Unlike delimiters, escape values are returned undecoded.
      return element.getAttribute( Tags.ESCAPE);
  }

  public static final boolean hasEscapeReference( Element element) {
      String ref = getEscape( element);
      return ref.startsWith( "$REF=");
  }

  public static final String getEscapeReference( Element element) {
      String ref = getEscape( element);
      // Call only after hasEscapeReference returned true.
      return ref.substring( 5);
  }

  public static final boolean isUsed( Element element) {
      String used = element.getAttribute(Tags.NOT_USED);
      // An element counts as used unless notUsed is exactly "1" or "true".
      return !(used.equals("1") || used.equals("true"));
  }
}

package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.rt.GNVBase;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a utility class for pulling contents out of the DOM structure
 */
public class DOMToolz {

  /**
   * Evaluates the XPath-like context path and returns the default value stored in
   * the CSM tree at that location.
   * @param e The DOM element to hack...
   * @param path A slash delimited path.  Names must match the names in the
   *                DOM document.
   * @param context The element reported when the path cannot be resolved.
   * @return String
   */
  public final static String getDefaultValue(Element e, String path, Element context) throws GNVEDIParserException{
    // A path not starting with a slash is treated as a bare DataElement name and searched by name
    // instead of walked step by step.
    if (path.charAt(0) != '/')
        return getDefaultValueByName(e, path, context);
    // Tokenizing from index 1 drops the leading slash, so "/Root/Seg/Elem" yields "Root", "Seg"
    // and "Elem" in that order.
    StringTokenizer st = new StringTokenizer(path.substring(1),"/");
    Element current = e;
    // The first token names e itself, so the walk starts at its children; a path of just "/" has
    // no token and this call throws NoSuchElementException.
    st.nextToken();//Skip the root portion of the path.
    while (st.hasMoreTokens()) {
      String cur = st.nextToken();
      NodeList nl = current.getChildNodes();
      boolean found = false;
      // Only element children are compared, and the first one whose Tags name matches wins, so
      // later siblings with the same name are never reached.
      for (int i = 0; i < nl.getLength(); i++)
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          Element domE = (Element)nl.item(i);
          if (Tags.getName(domE).equals(cur)) {
            found = true;
            current = domE;
            break;
          }
        }
      if (!found) {
        // Any missing step fails the whole lookup; the message reports the full path together with
        // where context sits in the tree.
        throw new GNVEDIParserException("delimiter.reference.invalid",  new Object[]{path, Tags.getNodePath(context)});
      }
    }
    return Tags.getDefault(current);
  }
    /**
   * Evaluates the XPath-like context path and returns the value stored in
   * the DOM tree at that location.
   * @param e The DOM element to hack...
   * @param context A slash delimited path or a simple name of an DOM element.
   *  If slash delimited path is used, names must match the names in the
   *  DOM document; if not it will throw a GNVEDIParserException.
   *  If a simple name is used, the content of the first DOM element with that name is returned.
   *  If the name is not part of the DOM tree  a GNVEDIParserException is thrown.
   * @param currentElement The element reported when the path cannot be resolved.
   */
  public final static String getValue(Element e, String context, Element currentElement) throws GNVEDIParserException{
    // An empty context string makes charAt throw StringIndexOutOfBoundsException before any lookup
    // is made.
    if (context.charAt(0) != '/')
      return getValueByNameRuntime(e, context, currentElement);
    StringTokenizer st = new StringTokenizer(context.substring(1), "/");
    Element current = e;
    // Unlike getDefaultValue, a bare "/" is accepted here and returns the text of e itself.
    if (st.hasMoreTokens())
      st.nextToken();//Skip the root portion of the path.
    while (st.hasMoreTokens()) {
      String cur = st.nextToken();

      NodeList nl = current.getChildNodes();
      boolean found = false;
      for (int i = 0; i < nl.getLength(); i++)
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          Element domE = (Element)nl.item(i);
          // Steps match the raw DOM node name, not the Tags name used by getDefaultValue, so the
          // two methods can resolve the same path differently.
          if (domE.getNodeName().equals(cur)) {
            found = true;
            current = domE;
            break;
          }
        }
      if (!found) {
        throw new GNVEDIParserException("delimiter.reference.invalid", new Object[]{context, Tags.getNodePath(currentElement)});
      }
    }
    return GNVBase.getTextChildren(current);
  }
  protected static String getDefaultValueByName(Element DOMTree, String name, Element context) throws GNVEDIParserException {
    NodeList nl = DOMTree.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
      if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          Element domE = (Element)nl.item(i);
          // Descent searches each element child that is not a DataElement in turn; a child without a
          // match is skipped and its later siblings are searched.
          if(!domE.getNodeName().equals("DataElement")) {
              try {
                  return getDefaultValueByName(domE,name, context);
              } catch (GNVEDIParserException notUnderChild) {
                  // not found below this child, continue with the next sibling
              }
          }
          else if(domE.getAttribute("name").equals(name))
            return Tags.getDefault(domE);
      }
    throw new GNVEDIParserException("delimiter.reference.invalid", new Object[]{name, Tags.getNodePath(context)});
  }
  protected static String getValueByNameRuntime(Element DOMTree, String name, Element context) throws GNVEDIParserException {
    // This searches every descendant, not just direct children, and takes the first match in
    // document order.
    NodeList nl = DOMTree.getElementsByTagName(name);
    if(nl.getLength() > 0)
      return GNVBase.getTextChildren(nl.item(0));
    throw new GNVEDIParserException("delimiter.reference.invalid", new Object[]{name, Tags.getNodePath(context)});
  }
}

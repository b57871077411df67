/*
 * Exposes a DOM Node to Rhino scripts. Script calls resolve through mapNameToId to an integer id,
 * and execMethod dispatches that id to DOM delegates, XPath evaluation or node creation; get and
 * put turn property reads and writes such as node.firstChild or node.nodeValue into those same ids
 * through two static tables. XPath expressions run on Jaxen or Xalan, chosen per owner document,
 * and setupForXPathExecution must run first because it fills the transient fields that execute and
 * executeJaxen read. The XPath context and function handler are cached on the action component
 * registered in scope as "theComponent" and are rebound to this node and scope on every call. The
 * class also walks simple slash paths to create missing elements and attributes, and offers
 * XSLT-style helpers for number, ordinal and sibling formatting.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;
import org.jaxen.dom.DOMXPath;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler;
import com.syrorio.b2b.rt.js.GNVArrayList;
import com.syrorio.b2b.rt.js.GNVPrefixResolver;
import com.syrorio.b2b.rt.js.IGNVJSNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XBoolean;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XString;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.math.BigDecimal;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper for DOM Nodes.
 */
public class GNVRhinoNode extends GNVRhinoWrapper implements IGNVJSNode {
  
  /**
   * Engine used when no GNVXMLDocument is found for the owner document. When one is found, XPath
   * and OptimizedXPath use that document's getUseJaxenForXPathProcessor setting instead.
   */
  public static final boolean USE_JAXEN = true;
  /**
   * Prefix under which both the Xalan and the Jaxen function handlers are created and registered.
   * createXPathNSInternal also accepts it in an index predicate written as "userfunc:name".
   */
  public static final String XPathNameSpace = "userfunc";

  /**
   * Flag kept per wrapper and only set or read through setXSLScope and isXSLScope.
   */
  private boolean mbXSLScope = false;
  private static Boolean mbUseJaxen = null;

  // Variables used in processing of XPath.
  private transient Document tOwnerDoc = null;
  /**
   * Together with tOwnerDoc above, these transient fields hold the state of the most recent
   * setupForXPathExecution call. execute and executeJaxen read them directly, so an XPath entry
   * point that skipped the setup would run against the previous call's node and resolver.
   */
  private transient GNVRhinoActionComponent  tActionComp = null;
  private transient GNVPrefixResolver tPrefixResolver = null;
  private transient GNVXMLDocument  tXMLDoc = null;
  private transient Node           tContextNode;

  /**
   * Sets the highest method id to MAX_NODE_INSTANCE_ID, 40, which equals Id_gettext, the largest
   * id declared at the end of this class.
   */
  public GNVRhinoNode(Scriptable scope, Object javaObject, Class staticType){
    super(scope, javaObject, staticType);
    setMaxId(MAX_NODE_INSTANCE_ID);
  }

  /**
   * An Element yields its string value from GNVXMLDocument and an Attr yields its value. Every
   * other node type, such as a text node or a document, yields "".
   */
  public String getNodeTypedValue() {
    String lsStrValue = "";
    if (getObject() instanceof Element) {
      lsStrValue = GNVXMLDocument.getNodeStringValue((Element)getObject());
    }
    else if (getObject() instanceof Attr) {
      lsStrValue = ((Attr)getObject()).getValue();
    }
    return lsStrValue;
  }

  /**
   * The value is written only for Element and Attr nodes. For any other node type the call returns
   * without changing anything.
   */
  public void setNodeTypedValue(String value){
    if (getObject() instanceof Element) {
      GNVXMLDocument.setNodeStringValue((Element)getObject(), value);
    }
    else if (getObject() instanceof Attr) {
      ((Attr)getObject()).setValue(value);
    }
  }

  public Node getNode(){
    return (Node)getObject();
  }

  public void setXSLScope(boolean value) {
    mbXSLScope = value;
  }

  public boolean isXSLScope() {
    return mbXSLScope;
  }

  /**
   * Collects the text of the whole subtree under the wrapped node, not just its direct text
   * children.
   */
  public String getText() {
    return(getNodeText((Node)getObject()));
  }

  /**
   * Depth-first concatenation in document order: text nodes are appended and elements are recursed
   * into, while CDATA sections, comments and processing instructions are skipped. For
   * <a>x<b>y</b>z</a> the result is "xyz".
   */
  private String getNodeText(Node anode)  {
    String lsValue = "";
    NodeList lnl = anode.getChildNodes();
    for (int i=0; i < lnl.getLength() ; i++) {
      Node lnode = lnl.item(i);
      if (lnode.getNodeType() == Node.TEXT_NODE) {
        lsValue = lsValue + lnode.getNodeValue();
      }
      else if (lnode.getNodeType() == Node.ELEMENT_NODE) {
        lsValue = lsValue + getNodeText(lnode);
      }
    }

    return lsValue;
  }

  public void setText(String as) {
  }

  /**
   * This is a hand-made formatter, not DecimalFormat. '#' characters are removed from the pattern
   * and the result is padded with zeros to the pattern's length. For example, number "5" and
   * pattern "00.00" give the value string "5" and the result "05.00".
   */
  public String formatNumber(String number, String pattern){
    // convert from Double to String and format using the pattern
    double ldnumber = new Double(number).doubleValue();
    // lspattern is reduced below to its mandatory digits, while the untouched pattern is still
    // used later to derive the rounding scale and the position of the decimal point.
    String lspattern = pattern;

    // A ',' anywhere in the pattern turns on grouping by thousands, and a '%' anywhere multiplies
    // the value by 100 and appends a percent sign.
    boolean bHasGroupSep = false;
    boolean bHasPercent = false;

    int lnGroupSep = lspattern.indexOf(",");
    int lnPercent = lspattern.indexOf("%");

    if (lnGroupSep != -1) bHasGroupSep = true; // are Group Separators needed?
    if (lnPercent != -1) bHasPercent = true;   // are % sign needed?

    // We are not dealing with exponents
      
    int lndec = lspattern.indexOf(".");
    // Optional '#' digits are dropped. The integer part keeps only the text after its last '#',
    // and the fraction keeps only the text before its first '#'. For example, "#,##0.00##" reduces
    // to "0.00".
    if (lndec != -1) { // Define the pattern to use - in Java format
      String lspatInt = lspattern.substring(0, lspattern.indexOf("."));
      
      int lnpoundInt = lspatInt.indexOf("#");
      if (lnpoundInt != -1) {
        lspatInt = lspatInt.substring(lspatInt.lastIndexOf("#")+1, lspatInt.length());
      }
      
      String lspatDec = lspattern.substring((lspattern.indexOf(".") +1), lspattern.length());
      
      int lnpoundDec = lspatDec.indexOf("#");
      if (lnpoundDec != -1) {
        lspatDec = lspatDec.substring(0, lspatDec.indexOf("#"));
      }
      lspattern = lspatInt + ".";
      lspattern = lspattern + lspatDec;

    } else {
      
      // Without a decimal point, only the text after the last '#' is kept, so "#,##0" reduces to
      // "0".
      int lnpoundInt = lspattern.indexOf("#");
      if (lnpoundInt != -1) { // there are no decimals
        lspattern = lspattern.substring(lspattern.lastIndexOf("#")+1, lspattern.length());
      }
      
    }
      
    // Scaling goes through BigDecimal built from Double.toString so the shift by two places is
    // exact in decimal. For example, 0.125 becomes 12.5 rather than a binary approximation.
    if (bHasPercent == true) {
      ldnumber = new BigDecimal(Double.toString(ldnumber)).movePointRight(2).doubleValue(); // percent shows the value times 100
    }
    // The scale counts every character after the '.' in the original pattern, '#' included, minus
    // one when the '%' sits after the dot. "0.00%" gives 5 - 1 - 1 = 2 and "#.##" gives 2.
    // Rounding is half-even, so 2.345 becomes 2.34.
    int lnPatDot = pattern.indexOf(".");
    if (lnPatDot != -1) { // round to the decimal places the pattern allows
      int lnScale = pattern.length() - lnPatDot - 1;
      if (lnPercent > lnPatDot) lnScale--;
      ldnumber = new BigDecimal(Double.toString(ldnumber)).setScale(lnScale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    } else { // no decimal places: round to a whole number
      // Without a decimal point in the pattern, the value is rounded to a whole number with the
      // same half-even rule, so 2.5 becomes 2 and 3.5 becomes 4.
      ldnumber = new BigDecimal(Double.toString(ldnumber)).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }
    // stripTrailingZeros and toPlainString give the shortest plain digits without exponent
    // notation. For example, 5.0 becomes "5" and 12.50 becomes "12.5", so the zero padding below
    // alone decides the width.
    String lsValue = new BigDecimal(Double.toString(ldnumber)).stripTrailingZeros().toPlainString(); // get the value you need to format, in plain digits
    String newnum = "";
    String lsFinal = "";

    // Deal with integral part
    String lspatternInt = "";
    // The integer width comes from the reduced pattern, so with "00.00" it is 2.
    if (lspattern.indexOf(".") != -1) {
      lspatternInt = lspattern.substring(0, lspattern.indexOf("."));
    } else {
      lspatternInt = lspattern;
    }
    String lsvalueInt = "";
    if (lsValue.indexOf(".") != -1) {
      lsvalueInt = lsValue.substring(0, lsValue.indexOf("."));
    } else {
      lsvalueInt = lsValue;
    }
    // Leading zeros make up the difference between the pattern's integer width and the value's
    // integer digits. For example, pattern "00" with value "5" gives "05". No padding happens when
    // the value is already as wide or wider.
    int lnpadInt = lspatternInt.length() - lsvalueInt.length();
    if (lnpadInt > 0) {  // pad with zeros
      for (int i=0; i < lnpadInt; i++) {
        String lsZero = "0";
        newnum = newnum + lsZero;
      }
    }

    newnum = newnum + lsvalueInt;

    // A comma is inserted before position i whenever the count of remaining characters is a
    // multiple of three. The digit test on the previous character keeps a comma from following a
    // leading '-'. For example, "1234567" becomes "1,234,567" and "-123456" becomes "-123,456".
    // Strings of three characters or fewer are left as they are.
    if (bHasGroupSep == true) { // Add the group separators. Not using java format here
      int ltotLength = newnum.length();
      if (ltotLength > 3) {
        for (int i=0; i < ltotLength; i++) {
          int lnmod = ((ltotLength-i) / 3) * 3;
          if (i > 0 && lnmod == (ltotLength-i) && Character.isDigit(newnum.charAt(i-1))) {
            String lsgroup = ",";
            lsFinal = lsFinal + lsgroup;
          }
          char lnchar = newnum.charAt(i);
          lsFinal = lsFinal + lnchar;
        }
        
        newnum = lsFinal;
        lsFinal = "";
      }
    }

    // A pattern without a decimal point ends here. For example, 0.5 with "0%" is scaled to 50 and
    // returned as "50%".
    if (lnPatDot == -1) { // no decimal point in the pattern, so no fraction either
      return bHasPercent ? newnum + "%" : newnum;
    }

    newnum = newnum + ".";

    // Deal with mantissa part
    int lnvaldotf = lsValue.indexOf(".");
    // The value's fraction digits, or "" when the stripped value is a whole number.
    String lsvalueDec = "";
    if (lnvaldotf != -1) {
      lsvalueDec = lsValue.substring(lsValue.indexOf(".")+1, lsValue.length());
    }

    // The reduced pattern's fraction part. It still contains a trailing '%' when the pattern had
    // one after the dot.
    String lspattDec = lspattern.substring(lspattern.indexOf(".")+1, lspattern.length());

    // pad mantissa if necessary
    int lnpadDec = lspattDec.length() - lsvalueDec.length();

    // The fraction is padded with zeros to the pattern's width. With a percent sign, one position
    // of that width belongs to the '%', so one fewer zero is added. For example, 0.125 with
    // "0.00%" gives value "12.5", fraction "5", pattern part "00%" and one zero, for the result
    // "12.50%".
    if (lnpadDec > 0) {
      if (bHasPercent == true) {
        lnpadDec = lnpadDec - 1; // there is one less 0 now
      }
      for (int i=0; i < lnpadDec; i++) {
        String lsZero = "0";
        lsvalueDec = lsvalueDec + lsZero;
      }
    }

    lsFinal = newnum + lsvalueDec;

    if (bHasPercent == true) {
      lsFinal = lsFinal + "%";
    }

    return(lsFinal);
  }

  /**
   * Returns the 1-based position of node among all of its parent's child nodes, counting text and
   * comment nodes too. For example, in <a>text<b/></a> the b element is 2. A node without a parent
   * is searched for among its own children, where it never appears, so the result is 0.
   */
  public Object absoluteChildNumber(Node node) {
    Node parent = node.getParentNode();
    NodeList list = (parent != null) ? parent.getChildNodes() : node.getChildNodes();
    Node n;
    long counter = 0;
    for (int i = 0; i < list.getLength(); i++) {
      n = list.item(i);
      if (n == node) {
        counter = i + 1;
        break;
      }
    }
    Long numberCounter;
    // Both branches box the same counter, so the result is always a Long holding the position or
    // 0.
    if (counter != 0 ) {
      numberCounter = new Long(counter);
    }
    else {
      numberCounter = (new Long(counter));
    }
    return numberCounter;
  }

  /**
   * Climbs from node until a parent is named ancestorName. current is then the ancestor's child on
   * the path down to node, and the result is that child's 1-based position among preceding
   * siblings with the same name. For example, a node inside the third <item> of <list> gives 3 for
   * "list". If no ancestor matches, the result is Integer 0.
   */
  public Object ancestorChildNumber(String ancestorName, Node node) {
    Node oNode = null;
    String nodeName = "";
    int count = 1;
    Node current = node;
    while(current.getParentNode() != null) {
      if (current.getParentNode().getNodeName().equals(ancestorName)) {
        oNode = current.getParentNode();
        break;
      }
      current = current.getParentNode();
    }
    // When node's own parent matches, current is still node, so node itself is the one counted.
    if (oNode != null) {
      nodeName = current.getNodeName();
      while((current=current.getPreviousSibling()) != null) {
        String scurrentName = current.getNodeName();
        if (scurrentName.equals(nodeName)) count++;
      }
      return new Integer(count);
    }
    else {
      return new Integer(0);
    }
  }

  /**
   * Returns the 1-based position among preceding siblings with the same node name, so siblings a,
   * b, a give 2 for the last a. Siblings with other names, text nodes included, are not counted.
   */
  public int childNumber(Node node) {
    int count = 1;
    Node current = node;
    String nodeName = current.getNodeName();
    while((current=current.getPreviousSibling()) != null) {
      String scurrentName = current.getNodeName();
      if (scurrentName.equals(nodeName)) count++;
    }
    return count;
  }

  /**
   * Counts the ancestors of node, the Document included. A document element gives 1 and a Document
   * gives 0.
   */
  public long Depth(Node node) {
    Document doc = node.getOwnerDocument();
    long number = 0;
    Node mNode = node;
    while(mNode != null) {
      mNode = mNode.getParentNode();
      if (mNode != null) number++;
    }
    return number;
  }

  public String formatDate(Object value, String formatString, String mode) throws GNVException {
    return value.toString();
  }

  /**
   * Converts arg to a whole number: a Double or a numeric String is truncated toward zero, a Long
   * is parsed from its text, and anything else becomes 0. A non-numeric String throws
   * NumberFormatException.
   */
  public String formatIndex(Object arg, String format) {
    long num;
    if (arg instanceof java.lang.Double) {
      Double dVal = new Double(arg.toString());
      num = (long)dVal.doubleValue();
    } else if (arg instanceof Long) {
      num = Long.parseLong(arg.toString());
    } else if (arg instanceof String) {
      Double dVal = new Double(arg.toString());
      num = (long)dVal.doubleValue();
    } else {
      num = 0;
    }
    boolean mode_lower = false;
    String single = "";
    String tens = "";
    String hundreds = "";
    String thousands = "";
    char formatChar = 0;

    // A non-null format must have at least one character, because its first character is read
    // without a length check. A null format selects plain decimal output.
    if (format != null) {
      formatChar = format.charAt(0);
    }

    // 'i' sets lowercase and falls through to the 'I' case, and both continue to the Roman numeral
    // code below. 'a' or 'A' repeats one letter: with num 28 and 'a', mod is 1 and div is 1,
    // giving "bb". '1' and any other character return the plain decimal digits.
    switch (formatChar) {
      case 'i': mode_lower = true;
      case 'I': break;
      case 'a':
      case 'A': {
        int mod = (int)((num-1)%26);
        int div = (int)Math.floor((num-1)/26);
        char onechar = (char)(format.charAt(0) + (char)mod);
        String temp = "";
        for (int i=0; i<= div; i++) {
            temp = temp + onechar;
        }
        if (true) return temp;
      }
      case '1':
      default: {
        String tempVal = Long.toString(num);
        return tempVal;
      }
    }
    // Roman numerals exist only for 1 and up, so zero and negative numbers give "".
    if (num < 1) return "";

    String value = "";

    // Each decimal digit is mapped separately and the parts are joined from thousands down. For
    // example, 1994 gives "M", "CM", "XC" and "IV", which join to "MCMXCIV".
    int singlemod = (int)(num % 10);
    switch (singlemod) {
        case 0: single = ""; break;
        case 1: single = "I"; break;
        case 2: single = "II"; break;
        case 3: single = "III"; break;
        case 4: single = "IV"; break;
        case 5: single = "V"; break;
        case 6: single = "VI"; break;
        case 7: single = "VII"; break;
        case 8: single = "VIII"; break;
        case 9: single = "IX"; break;
    }

    int tensmod =  (int)(Math.floor(num/10) % 10);
    switch (tensmod) {
        case 0: tens = ""; break;
        case 1: tens = "X"; break;
        case 2: tens = "XX"; break;
        case 3: tens = "XXX"; break;
        case 4: tens = "XL"; break;
        case 5: tens = "L"; break;
        case 6: tens = "LX"; break;
        case 7: tens = "LXX"; break;
        case 8: tens = "LXXX"; break;
        case 9: tens = "XC"; break;
    }

    int hundredsmod = (int)(Math.floor(num/100) % 10);
    switch (hundredsmod) {
        case 0: hundreds = ""; break;
        case 1: hundreds = "C"; break;
        case 2: hundreds = "CC"; break;
        case 3: hundreds = "CCC"; break;
        case 4: hundreds = "CD"; break;
        case 5: hundreds = "D"; break;
        case 6: hundreds = "DC"; break;
        case 7: hundreds = "DCC"; break;
        case 8: hundreds = "DCCC"; break;
        case 9: hundreds = "CM"; break;
    }

    // The thousands digit, 0 to 9, selects that many leading M characters from this string.
    String mString = "MMMMMMMMM";
    int thousandsmod = (int)(Math.floor(num/1000) % 10);
    thousands = mString.substring(0,thousandsmod);

    value = thousands + hundreds + tens + single;
    if (mode_lower) {
    return value.toLowerCase();
    } else {
    return value;
    }
  }

  public String formatTime(Object value, String formatString) {
    return value.toString();
  }

  /**
   * Always reports "String", whatever the node holds.
   */
  public String getDataType() {
    return "String";
  }

  public void setDataType(String s) {
  }

  /**
   * Delegates to toString, whose text comes from the wrapper classes.
   */
  public String getNodeTypedString() throws GNVException {
    return toString();
  }

  /**
   * Always evaluates with Xalan through execute. A node-set result yields its first node, wrapped
   * for the scope. An empty node set raises rt004301, and failures inside the try are reported as
   * rt004302. Boolean, string and number results fall through to wrapXObject.
   */
  public Object selectSingleNode(String as) throws GNVException {
    setupForXPathExecution();
    XObject lobj = execute(as,true);
    
    try {
      if (lobj instanceof XNodeSet) {
        NodeList lnl = (NodeList)lobj.nodelist();
        if (lnl.getLength() == 0) {
          throw new GNVException("rt004301");
        }
        else if (lnl.getLength() > 0) {
          Object lnode = GNVRhinoWrapper.normalizeValue(lnl.item(0), mScope);
          return lnode;
        }
      }
    }
    catch(Exception ge) {
      throw new GNVException("rt004302");
    }

    return wrapXObject(lobj);
  }

  /**
   * Always evaluates with Xalan. Only a node-set result is accepted, and it comes back as the
   * normalized NodeList. Any other result type raises rt004303 inside the try.
   */
  public Object selectNodes(String as) throws GNVException {
    try {

      setupForXPathExecution();
      XObject lobj = execute(as,false);
      if ((lobj instanceof XNodeSet) == true) {
        return GNVRhinoWrapper.normalizeValue(lobj.nodelist(), mScope);
      }
      else {
        throw new GNVException("rt004303");
      }
    }
    catch(Exception e) {
      throw new GNVException("rt004304");
    }
  }

  /**
   * Jaxen returns node sets as lists. An empty ArrayList, or one whose first element is a Node,
   * becomes a GNVArrayList before normalizing, so scripts see a node list. Lists of other values,
   * and Boolean, Double or String results, are normalized as they are.
   */
  public Object wrapJaxenObject(Object jObj) throws GNVException {
    boolean bMakeGNVArrayList = false;
    if(jObj instanceof ArrayList){
        ArrayList jArray =(ArrayList)jObj;
        if((jArray.size() < 1)||(jArray.get(0) instanceof Node)) bMakeGNVArrayList = true;
    }
    if(jObj instanceof ArrayList && bMakeGNVArrayList) jObj = new GNVArrayList((ArrayList)jObj);
    return GNVRhinoWrapper.normalizeValue(jObj, mScope);
  }


  /**
   * Maps each Xalan result type to a script value: a node set to its normalized NodeList, a
   * boolean to Boolean, a string to String and a number to Double. Other XObject types are
   * normalized as they are. Any failure is printed and reported as rt004305.
   */
  Object wrapXObject(XObject theXObject) throws GNVException {

    try {
      if (theXObject instanceof XNodeSet) {
        return  GNVRhinoWrapper.normalizeValue(theXObject.nodelist(), mScope);
      }
      else if (theXObject instanceof XBoolean) {
        return new Boolean(theXObject.bool());
      }
      else if (theXObject instanceof XString) {
        return theXObject.toString();
      }
      else if (theXObject instanceof XNumber) {
        return new Double(theXObject.num());
      }
      else {
          return GNVRhinoWrapper.normalizeValue(theXObject, mScope);
      }
    } 
    catch (Exception x) {
      x.printStackTrace();
      throw new GNVException("rt004305");
    }
  }

  /**
   * Must run before execute or executeJaxen, which read the fields filled here. The root element,
   * taken from the Document itself or from the owner document, is the node against which prefixes
   * are resolved.
   */
  private void setupForXPathExecution(){
    Element XmlDocRootNode = null;
    
    // Setup the XPath Context for the node it is currently processing.
    tContextNode = (Node)getObject();
    if(tContextNode.getNodeType() == Node.DOCUMENT_NODE){
        XmlDocRootNode = ((Document)tContextNode).getDocumentElement();
    }else{
        XmlDocRootNode = tContextNode.getOwnerDocument().getDocumentElement();
    }
    
    // The registered component is unwrapped from Rhino's NativeJavaObject when needed. Anything
    // other than a GNVRhinoActionComponent or null fails the cast.
    Object lobj = GNVXObject.getRegisteredObject(mScope, "theComponent");
    
    if (lobj instanceof NativeJavaObject) {
      lobj = ((NativeJavaObject)lobj).unwrap();
    }
    
    tActionComp = (GNVRhinoActionComponent)lobj;
    tOwnerDoc = null;

    if (tContextNode instanceof Document){
      tOwnerDoc = (Document)tContextNode;
    }else{
      tOwnerDoc = tContextNode.getOwnerDocument();
    }
    // Cleared first so that a missing component or XML document cannot leave the resolver and
    // document of an earlier call in place.
    tPrefixResolver = null;
    tXMLDoc = null;

    if(tActionComp != null){
      tXMLDoc = tActionComp.getXMLDocument(tOwnerDoc);
      
      if(tXMLDoc != null){
          tPrefixResolver = tXMLDoc.getPrefixResolver();
      }
    }
    
    // A resolver kept on the GNVXMLDocument is reused and pointed at the current root element.
    // Otherwise a new one is built and stored on that document so later calls reuse it. Without an
    // XML document, a fresh resolver is built on every call.
    if (tPrefixResolver == null){
      tPrefixResolver = new GNVPrefixResolver(XmlDocRootNode, tXMLDoc);
      if(tXMLDoc != null){
        tXMLDoc.setPrefixResolver(tPrefixResolver);
      }
    }else{
      tPrefixResolver.setContextNode( XmlDocRootNode );
    }
  }

  /**
   * Xalan evaluation against tContextNode with tPrefixResolver. Any failure, including a syntax
   * error, is wrapped as rt008301 with the expression and the node name.
   */
  private XObject execute(String xs, boolean singleNode) throws GNVException {
    XObject result = null;
    
    try {
        GNVRhinoXPathContext lxpc = null;
        GNVRhinoFuncHandler lfuncHandler = null;
        
        if (tActionComp != null){
            lxpc = (GNVRhinoXPathContext)tActionComp.getXPathContext();
            lfuncHandler = (GNVRhinoFuncHandler)tActionComp.getXalanFuncHandler();
        }
 
        // The component's cached context is reused after its DTMs are released and it is rebound
        // to the current scope. Only when none exists is a new one created and, if a component
        // exists, stored on it.
        if (lxpc != null){
          // We do this so that the same XPath Context is used over and over again.
          lxpc.releaseAllDTM();
          lxpc.setScope(mScope);
        } else {
          lxpc = new GNVRhinoXPathContext(mScope);
          if (tActionComp != null){
              tActionComp.setXPathContext(lxpc);
          }
        }

        lxpc.setNamespaceContext(tPrefixResolver);

        // The function handler is created once per component and cached. Because it may have been
        // built for another node, it is rebound to this node and scope below before each
        // evaluation.
        if (lfuncHandler == null){
              Context calleeContext = null;
              if (tActionComp != null) {
                calleeContext = tActionComp.getComponent().getScriptContext();
              }
              lfuncHandler = new GNVRhinoFuncHandler(GNVRhinoNode.XPathNameSpace, GNVRhinoNode.XPathNameSpace, this, mScope, calleeContext);
              if (tActionComp != null) {
                tActionComp.setXalanFuncHandler(lfuncHandler);
              }
        }
        
        lfuncHandler.setThisNode(this);
        lfuncHandler.setScope(mScope);
        
        // This "binds" the Xalan FuncHandler to the ext root.
        lxpc.getExtensionsTable().addExtensionNamespace(GNVRhinoNode.XPathNameSpace, lfuncHandler);

        // The expression is compiled again on every call in SELECT mode and evaluated with
        // tContextNode as the context node.
        XPath lxpath = new XPath(xs, null, tPrefixResolver, XPath.SELECT);
        result  =  lxpath.execute(lxpc, tContextNode, tPrefixResolver);
        
        return result;
    }
    catch (Exception x) {
      throw new GNVException("rt008301", new Object[] {xs, getNode().getNodeName()}, x);
    }
  }

  /**
   * Jaxen evaluation against tContextNode. Functions resolve through the component's Jaxen
   * handler, variables through the shared GNVRhinoXPathContext, and prefixes through
   * tPrefixResolver. Failures are wrapped as rt008301, just as in execute.
   */
  private Object executeJaxen(String xs, boolean singleNode) throws GNVException {

    try {
      GNVRhinoXPathContext lxpc = null;
      GNVJaxenFuncHandler lfuncHandler = null;
      
      org.jaxen.XPath lxpath = new DOMXPath(xs);
      
      if (tActionComp != null) {
        // Get the component specific storage for this API engine.
        lxpc = (GNVRhinoXPathContext)tActionComp.getXPathContext();
        lfuncHandler = (GNVJaxenFuncHandler)tActionComp.getJaxenFuncHandler();
      }

      // Unlike the Xalan path, a reused context is only rebound to the scope here; no DTMs are
      // released.
      if (lxpc == null) {
        lxpc = new GNVRhinoXPathContext(mScope);
        if (tActionComp != null) {
          tActionComp.setXPathContext(lxpc);
        }
      }
      else {
        lxpc.setScope(mScope);
      }
      
      if (lfuncHandler == null) {
        Context calleeContext = null;

        if (tActionComp != null) {
         calleeContext = tActionComp.getComponent().getScriptContext();
        }
        lfuncHandler = new GNVJaxenFuncHandler(GNVRhinoNode.XPathNameSpace, GNVRhinoNode.XPathNameSpace, this, mScope, calleeContext);
        if (tActionComp != null) {
          tActionComp.setJaxenFuncHandler(lfuncHandler);
        }
      }
      
      lfuncHandler.setThisNode(this);
      lfuncHandler.setScope(mScope);

      lxpath.setFunctionContext(lfuncHandler);
      lxpath.setVariableContext(lxpc);
      lxpath.setNamespaceContext(tPrefixResolver);
      
      // Jaxen's evaluate returns a List for node sets, or a Boolean, Double or String, and
      // wrapJaxenObject converts these for scripts.
      return  lxpath.evaluate(tContextNode);
    }
    catch (Exception x) {
      throw new GNVException("rt008301", new Object[] {xs, getNode().getNodeName()}, x);
    }
  }

  /**
   * Follows the same engine choice as XPath, passing true as the single-node flag.
   */
  public Object OptimizedXPath(String xs) throws GNVException {

    setupForXPathExecution();
    // USE_JAXEN applies only when no GNVXMLDocument is known for the owner document. tXMLDoc is
    // read only after setupForXPathExecution has refreshed it.
    boolean useJaxen = USE_JAXEN;
    
    if(tXMLDoc != null){
        useJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
    }
            
    if(useJaxen){
        return wrapJaxenObject(executeJaxen(xs, true));
    }else{
        return wrapXObject(execute(xs, true));
    }
  }

  /**
   * Main script-facing XPath entry. The owner document's setting picks Jaxen or Xalan, and the
   * result is converted to a script value by the matching wrapper.
   */
  public Object XPath(String xs) throws GNVException {

    setupForXPathExecution();
    boolean useJaxen = USE_JAXEN;

    if(tXMLDoc != null){
        useJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
    }
        
    if(useJaxen){
        return wrapJaxenObject(executeJaxen(xs, false));
    }else{
        return wrapXObject(execute(xs, false));
    }
  }

  /**
   * Both overloads delegate with a null resolver, so prefixes resolve against the document
   * element.
   */
  public static XObject evalXPath(Node ctxthis, String xpath, boolean argsOnly) throws GNVException {
      return evalXPathPR(ctxthis, xpath, (PrefixResolver)null);
  }

  public static XObject evalXPath(Node ctxthis, String xpath) throws GNVException {
      return evalXPathPR(ctxthis, xpath, (PrefixResolver)null);
  }
  
  /**
   * Standalone Xalan evaluation that does not touch the component, the cached context or the user
   * functions. A fresh XPathContext is built on every call. With a null resolver, a
   * PrefixResolverDefault rooted at the document element is used, so prefixes declared there
   * resolve.
   */
  public static XObject evalXPathPR(Node ctxthis, String xpath, PrefixResolver thePrefixResolver) throws GNVException {
      XObject result = null;
      
      try {
       
        // Default Prefix Resolver assumes the root of the document to be the context node.
        // Note this requires the context node to be a node on the 'current' document..
        
        Element XmlDocRootNode = null;
      
        if(ctxthis.getNodeType() == Node.DOCUMENT_NODE){
            XmlDocRootNode = ((Document)ctxthis).getDocumentElement();
        }else{
            XmlDocRootNode = ctxthis.getOwnerDocument().getDocumentElement();
        }
      
        PrefixResolver lPrefixResolver = thePrefixResolver;

        if (lPrefixResolver == null){
            lPrefixResolver = new PrefixResolverDefault( XmlDocRootNode );
        }

        XPath lxpath = new XPath(xpath, null, lPrefixResolver, XPath.SELECT);

        XPathContext lxpc = new XPathContext();
        lxpc.setNamespaceContext(lPrefixResolver);

        result  =  lxpath.execute(lxpc, ctxthis, lPrefixResolver);
      }
      catch (Exception x) {
        throw new GNVException("rt008301", new Object[] {xpath, ctxthis.getNodeName()}, x);
      }
      return result;
  }

  /**
   * Same standalone evaluation as evalXPathPR, but the resolver is a GNVPrefixResolver built from
   * the document element and the bNS flag.
   */
  public static XObject evalXPathNS(Node ctxthis, String xpath, boolean bNS) throws GNVException{
    XObject     result = null;
    
    try {
      Element XmlDocRootNode = null;
      
      if(ctxthis.getNodeType() == Node.DOCUMENT_NODE){
        XmlDocRootNode = ((Document)ctxthis).getDocumentElement();
      }else{
        XmlDocRootNode = ctxthis.getOwnerDocument().getDocumentElement();
      }
      
      GNVPrefixResolver lPrefixResolver = new GNVPrefixResolver(XmlDocRootNode, bNS);
      
      XPath lxpath = new XPath(xpath, null, lPrefixResolver, XPath.SELECT);
      
      XPathContext lxpc = new XPathContext();
      lxpc.setNamespaceContext(lPrefixResolver);
      
      result  =  lxpath.execute(lxpc, ctxthis, lPrefixResolver);
    }
    catch (Exception x) {
      throw new GNVException("rt008301", new Object[] {xpath, ctxthis.getNodeName()}, x);
    }
      
    return result;
  }

  public Object createXPath(String xPath) throws GNVException {
      return createXPathInternal(xPath, false);
  }

  /**
   * The true flag makes the last step always append a new element, even when a matching one
   * already exists.
   */
  public Object createXPathLeaf(String xPath) throws GNVException {
      return createXPathInternal(xPath, true);
  }

  /**
   * A null namespace URI means each prefix is looked up through findNameSpaceURI.
   */
  public Object createXPathInternal(String xPath, boolean createLeaf) throws GNVException {
    return createXPathNSInternal(xPath, createLeaf, null);
  }

  public Object createXPathNSInternal(String xPath, boolean createLeaf, String szNameSpaceUri) throws GNVException {
      int indx = -1;
      String curPath = xPath;
      String curNodePath = null;
      Node parNode = null;
      Node curNode = (Node)getObject();
      Document document = null;
      
      if (curNode instanceof Document) document = (Document)curNode;
      else document = curNode.getOwnerDocument();

      if (xPath == null || xPath.length() == 0)
        return null;

      if(xPath.length() == 0 || (xPath.charAt(0) == '.' && xPath.length() == 1))
        return this;
      
      while (curPath != null) {
          indx = -1;
        int subNodeNum = 0;
        String subNodeIndex = "";
        
        boolean isAttributeNode = false;
        
        // The step ends at the first '/'. Without one, a '@' makes the text after it an attribute
        // name and ends the walk, and any text before the '@' in that last segment is dropped.
        if ((indx=curPath.indexOf("/"))!=-1){
          curNodePath = curPath.substring(0,indx);
          curPath = curPath.substring(curPath.indexOf("/")+1, curPath.length());
        } else if((indx=curPath.indexOf("@"))!=-1){
          curNodePath = curPath.substring((curPath.indexOf("@")+1), curPath.length());
          curPath = null;
          isAttributeNode = true;
        } else {
          curNodePath = curPath;
          curPath = null;
        }
        
        curNodePath = curNodePath.trim();
        
        // A step such as "line[3]" is split into the name "line" and the predicate text. The
        // characters up to the first ']' form the index expression.
        if ((indx=curNodePath.indexOf("["))!=-1) {
          subNodeIndex = curNodePath.substring((curNodePath.indexOf("[")+1), curNodePath.length());
          curNodePath = curNodePath.substring(0, curNodePath.indexOf("["));
          if (subNodeIndex != null && subNodeIndex.length() > 0) {
              String lsvalue = "";
              int i = 0;
              while (subNodeIndex.charAt(i) != ']') {
                  lsvalue = lsvalue + subNodeIndex.charAt(i);
                  i++;
              }
              //remove the ]
              i++;
              
              // An index that does not start with a digit must be either "$name" or
              // "userfunc:name". In both cases the part after the marker is evaluated by the
              // component's GNVXObject; any other form raises rt008302.
              if (! Character.isDigit(lsvalue.charAt(0) )) {
                  //since this is not a number, we need to figure out if this is a variable
                  //or a Javascript Expression.
                  String varname = "";
                  
                  if (lsvalue.charAt(0) == '$') {
                     //we might have a variable here.
                     varname = lsvalue.substring(1);
                  } else if (lsvalue.startsWith(GNVRhinoNode.XPathNameSpace + ":")) {
                      //we might have a function here. Get user function name.
                      varname = lsvalue.substring( (1+GNVRhinoNode.XPathNameSpace.length()) );
                  } else {
                      throw new GNVException("rt008302", new Object[] {GNVRhinoNode.XPathNameSpace});
                  }
                  
                  Object lobj = GNVXObject.getRegisteredObject(mScope, "theComponent");
                  
                  if (lobj instanceof NativeJavaObject) {
                    lobj = ((NativeJavaObject)lobj).unwrap();
                  }
                  
                  GNVRhinoActionComponent component = (GNVRhinoActionComponent)lobj;
                  
                  if (component == null) throw new GNVException("rt008304", new Object[] {xPath, this.getNode().getNodeName()});
                  com.syrorio.b2b.rt.GNVXObject gnvo = component.getComponent();
                  
                  if (gnvo == null) throw new GNVException("rt008304", new Object[] {xPath, this.getNode().getNodeName()});
                  
                  // Evaluation errors become rt008303. A Double result is truncated with intValue,
                  // and any other result must parse as an int. An evaluated index is not checked
                  // against 1.
                  Object olvalue = null;
                  try {
                    // An evaluation error is reported as an invalid index.
                    olvalue = gnvo.evaluateObjectExpression(varname);
                  } catch (Exception evalex) {
                    throw new GNVException("rt008303", new Object[] {lsvalue}, evalex);
                  }
                  
                  lsvalue = olvalue.toString();
                  try {
                     if (olvalue instanceof Double) {
                       subNodeNum = ((Double)olvalue).intValue();
                     } else {
                       subNodeNum = Integer.parseInt(lsvalue);
                     }
                  } catch (Exception ex2) {
                      throw new GNVException("rt008303", new Object[] {lsvalue});
                  }
                  
              } else {
                  try {
                    // A literal index must parse as an int and be at least 1. "[0]" raises
                    // rt004306, and "[x1]"-style text after a leading digit raises rt004307.
                    subNodeNum = Integer.parseInt(subNodeIndex.substring(0, subNodeIndex.indexOf("]")));
                  
                    if(subNodeNum < 1){
                      throw new GNVException("rt004306", new Object[] {new Integer(subNodeNum)});
                    }
                  } catch( NumberFormatException nfe){
                    throw new GNVException("rt004307");
                  }
              }
          }
        }

        // An empty step, such as the one before a leading '/', is allowed only when an attribute
        // step follows later in the path. Otherwise it raises rt004308.
        if(curNodePath.length() == 0){
            if(curPath != null && curPath.indexOf("@") != -1){
              continue;
            }else{
                throw new GNVException("rt004308");
            }
        }
        
        parNode = curNode;
        if(!isAttributeNode){
            int nNum = 1;
            // Starting from a Document, the step always resolves to the document element whatever
            // its name or index. A new element is created only when the document has none.
            if (curNode.getNodeType() == Node.DOCUMENT_NODE) {
              curNode =  ((Document)curNode).getDocumentElement();
            } else {
              // Only an index of 1 or more selects by position among the named elements. Any other
              // step is looked up by name with findDescendentNode.
              if (subNodeNum > 0) {
              GNVNodeList nl = GNVXMLDocument.getElementsByName(curNode, curNodePath);
                if (nl.getLength() >= subNodeNum) {
                    curNode = (Element)nl.item(subNodeNum-1);
                }
                else {
                  // Must add nodes if we need to...
                  curNode = null;
                  // Too few matches means enough elements must be created to reach the index. For
                  // example, "[3]" with one existing match creates two, and the last one becomes
                  // the current node.
                  nNum = subNodeNum - nl.getLength();
                }
              }
              else {
                curNode = (Element)GNVXMLDocument.findDescendentNode(curNode, curNodePath, true);
              }
            }
  
            // An element is created when the lookup found nothing, or on the last step of
            // createXPathLeaf. The namespace comes from the caller's URI or from the prefix before
            // ':'. The new elements are appended to the parent, so the current node is the last
            // one created.
            if(curNode == null || (createLeaf && curPath == null)){
                String szQNodeName = "";
                if (curNodePath.indexOf(":") > 0) {
                  szQNodeName = curNodePath.substring(0, curNodePath.indexOf(":"));
                }
                String szNameSpaceURI;
                if (szNameSpaceUri == null) szNameSpaceURI = findNameSpaceURI(parNode, szQNodeName);
                else szNameSpaceURI = szNameSpaceUri;
                for (int i = 0; i < nNum; i++) {
                    curNode = GNVXMLFactory.createElement(document, szNameSpaceURI, curNodePath);
                    if (parNode != null) parNode.appendChild(curNode);
                    else document.appendChild(curNode);
                }
            }
        }else{
            // Attributes are matched by their qualified name on the parent, which must be an
            // Element for the creation cast below. A new attribute always takes its namespace from
            // findNameSpaceURI and ignores the szNameSpaceUri argument.
            Attr curAttrNode = (Attr)parNode.getAttributes().getNamedItem(curNodePath);
            if(curAttrNode == null){
                    String szQNodeName = "";
                if (curNodePath.indexOf(":") > 0) {
                    szQNodeName = curNodePath.substring(0, curNodePath.indexOf(":"));
                }
                Element pobjE = (Element)parNode;
                String szNameSpaceURI = findNameSpaceURI(parNode, szQNodeName);
                curAttrNode = GNVXMLFactory.createAttribute(pobjE.getOwnerDocument(), szNameSpaceURI, curNodePath);
                GNVXMLFactory.setAttr(pobjE, (Attr)curAttrNode);
            }
            curNode = curAttrNode;
        }
      }

      Object nw = null;

      // The last node reached is wrapped by kind: attributes in GNVRhinoAttribute, everything else
      // in GNVRhinoElement.
      if (curNode == null) return null;
      if(curNode instanceof Attr ){
       nw = new GNVRhinoAttribute(mScope, (Attr)curNode);
      }else{
        nw = new GNVRhinoElement(mScope,  (Element)curNode);
      }
      return nw;
  }

    /**
     * Looks up the prefix among the schema namespaces of the component's XML document for
     * refNode's document. It returns the URI of the first entry whose xmlns prefix equals the
     * prefix. The result is null when there is no component, no XML document or no matching entry.
     */
    private String findNameSpaceURI(Node refNode, String szQNodeNameSpace) {
        Object lobj = null;
        Document lobJDocument = null;
        String szNameSpaceURI = null;
        
        if (refNode instanceof Document) lobJDocument = (Document)refNode;
        else lobJDocument = refNode.getOwnerDocument();

        lobj = GNVXObject.getRegisteredObject(mScope, "theComponent");
        
        if (lobj instanceof NativeJavaObject) {
            lobj = ((NativeJavaObject)lobj).unwrap();
          }
        GNVRhinoActionComponent component = (GNVRhinoActionComponent)lobj;
        if (component != null) {
            GNVXMLDocument xmlDoc = component.getXMLDocument(lobJDocument);
            // Without an XML document for this DOM document there are no schema prefixes to match.
            Enumeration enne = (xmlDoc != null) ? xmlDoc.getSchemaInfoNameSpacesList() : new Hashtable().elements();
            while (enne.hasMoreElements()) {
                GNVSchemaInfo si = (GNVSchemaInfo)enne.nextElement();
                if (si.getXMLNSPrefix().equals(szQNodeNameSpace)) {
                    szNameSpaceURI = si.getURIValue();
                    break;
                }
            }
        }
        
        return szNameSpaceURI;
    }

  /**
   * Builds an id from the root down to the argument node, which need not be this wrapper's node.
   * Each level contributes "name_position", where position counts every preceding sibling, and
   * levels are joined with '_'. For example, the second child <line> of a root <order> gives
   * "#document_1_order_1_line_2".
   */
  public String uniqueID(GNVRhinoNode node){
    //get array of parents
    Node mNode = (Node)node.getObject();
    String value = "";
    while ( mNode != null) {
      Node mNode2 = mNode;
      int count = 1;
      while ( (mNode2 = mNode2.getPreviousSibling()) != null) {
        count = count + 1;
      }
      String nName = mNode.getNodeName();
      nName = nName + "_" + Integer.toString(count);

      if ( !value.equals("") ) nName = nName + "_";
      value = nName + value;
      mNode = mNode.getParentNode();
    }
    return value;
  }

  public String getXML() throws GNVException {
      String temp = getXMLString((Node)getObject());
      return temp;
  }

  /**
   * Serializes the node with GNVXMLDocument's default encoding and version into memory. Any
   * failure is reported as rt008305 with only the node name, and the cause is not attached.
   */
  public static String getXMLString(Node thisNode) throws GNVException {

    String xmlString = "";

    try {
        CharArrayWriter caw = new CharArrayWriter();
        GNVXMLDocument.printWithFormat(caw, thisNode, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
        xmlString = caw.toString();
    }
    catch (Exception e) {
        throw new GNVException("rt008305", new Object[] {thisNode.getNodeName()});
    }


    return xmlString;
  }

  // The following are static methods for supporting xpath extension engine caching
  public static int getXpathcacheSize() {
    int s = 0;
    
    return s;
  }

  synchronized public static void resetXPathCache(){
  }

  public static boolean getXPathOptimization() {
    boolean bOptimizeXpath = false;
    return bOptimizeXpath;
  }

  public static synchronized void setXPathOptimization(boolean abOptimize) {
  }

  /**
   * Turns an XPath-style result into text. A Node gives its string value. A NodeList gives the
   * value of its first item, or "" when empty. Anything else uses toString, so null fails. The
   * Node test comes first, so an object that is both a Node and a NodeList is converted as a
   * single node.
   */
  public static String convertObjectToString(Object aobj) {
    String lsvalue = "";
    if (aobj instanceof Node) {
      lsvalue = GNVXMLDocument.getNodeStringValue((Node)aobj);
    }
    else if (aobj instanceof NodeList) {
      NodeList lnl = (NodeList)aobj;
      if (lnl.getLength()>=1) {
        Node lnode = lnl.item(0);
        if (lnode instanceof Element || lnode instanceof Attr) {
          lsvalue = GNVXMLDocument.getNodeStringValue(lnode);
        }
        else {
          lsvalue = lnode.getNodeValue();
        }
      }
    }
    else {
      lsvalue = aobj.toString();
    }
    return lsvalue;
  }

  public void setCDataValue(String value) throws GNVException{
  }

  /**
   * Builds a wrapper with no scope or wrapped node, and still sets the method id range to
   * MAX_NODE_INSTANCE_ID.
   */
  protected GNVRhinoNode(){
    setMaxId(MAX_NODE_INSTANCE_ID);
  }

  /**
   * The class name scripts see for these wrappers.
   */
  public String getClassName() {
    return "Node";
  }

  /**
   * Only XPath and createXPath declare an arity of 1 here. Every other id uses the base class's
   * answer.
   */
  public int methodArity(int methodId) {
    switch (methodId) {
      case Id_xpath:
        return 1;
      case Id_createxpath:
        return 1;
    }
    return super.methodArity(methodId);
  }

  /**
   * Dispatches a script call by id. Arguments that arrive as Rhino Wrappers are unwrapped before
   * being cast to DOM types. A GNVException becomes a JavaScriptException carrying its text, while
   * ids not handled here go to the base class.
   */
  public Object execMethod(int methodId, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) throws JavaScriptException {
    try {
      switch (methodId){
        
        case Id_xpath:
        // From script, OptimizedXPath runs the same XPath method as XPath, with the same engine
        // choice.
        case Id_optimizedxpath:
          return XPath(args[0].toString());
        case Id_createxpath:
          return createXPath(args[0].toString());
        case Id_haschildnodes:
          Node mObj = (Node)this.getObject();
          return new Boolean(mObj.hasChildNodes());
        case Id_getxml:
          return getXML();
        case Id_getnodename:
          return getNodeName();
        case Id_getnodevalue:
          return getNodeValue();
        case Id_setnodevalue:
         // The unwrapped argument must be a String. A script number, for example, arrives as a
         // Double and fails the cast.
         Object mArg = args[0];
         if (args[0] instanceof Wrapper) {
          mArg = ((Wrapper)args[0]).unwrap();
         }
          setNodeValue((String)mArg);
          return Boolean.TRUE;
        case Id_getnodetype:
          return new Short(getNodeType());
        case Id_getparentnode:
          return  GNVRhinoWrapper.normalizeValue(getParentNode(), mScope);
        case Id_getchildnodes:
          return  GNVRhinoWrapper.normalizeValue(getChildNodes(), mScope);
        case Id_getfirstchild:
          return  GNVRhinoWrapper.normalizeValue(getFirstChild(), mScope);
        case Id_getlastchild:
          return  GNVRhinoWrapper.normalizeValue(getLastChild(), mScope);
        case Id_getprevioussibling:
          return  GNVRhinoWrapper.normalizeValue(getPreviousSibling(), mScope);
        case Id_getnextsibling:
          return  GNVRhinoWrapper.normalizeValue(getNextSibling(), mScope);
        case Id_getattributes:
          return  GNVRhinoWrapper.normalizeValue(getAttributes(), mScope);
        case Id_getownerdocument:
          return  GNVRhinoWrapper.normalizeValue(getOwnerDocument(), mScope);
        case Id_insertbefore: {
          Object mNewChild = args[0];
          if (args[0] instanceof Wrapper) {
           mNewChild = ((Wrapper)args[0]).unwrap();
          }
          Object mRefChild = args[1];
          if (args[1] instanceof Wrapper) {
           mRefChild = ((Wrapper)args[1]).unwrap();
          }
          return  GNVRhinoWrapper.normalizeValue(insertBefore((Node)mNewChild, (Node)mRefChild), mScope);
        }
        case Id_replacechild: {
          Object mNewChild = args[0];
          if (args[0] instanceof Wrapper) {
           mNewChild = ((Wrapper)args[0]).unwrap();
          }
          Object mRefChild = args[1];
          if (args[1] instanceof Wrapper) {
           mRefChild = ((Wrapper)args[1]).unwrap();
          }
          return  GNVRhinoWrapper.normalizeValue(replaceChild((Node)mNewChild, (Node)mRefChild), mScope);
        }
        case Id_removechild: {
          Object mRefChild = args[0];
          if (args[0] instanceof Wrapper) {
           mRefChild = ((Wrapper)args[0]).unwrap();
          }
          return  GNVRhinoWrapper.normalizeValue(removeChild((Node)mRefChild), mScope);
        }
        case Id_appendchild: {
          Object mNewChild = args[0];
          if (args[0] instanceof Wrapper) {
           mNewChild = ((Wrapper)args[0]).unwrap();
          }
          return  GNVRhinoWrapper.normalizeValue(appendChild((Node)mNewChild), mScope);
        }
        // The deep flag must reach Java as a Boolean, which a script true or false does.
        case Id_clonenode: {
          Object mDeep = args[0];
          if (args[0] instanceof Wrapper) {
           mDeep = ((Wrapper)args[0]).unwrap();
          }
          return  GNVRhinoWrapper.normalizeValue(cloneNode((Boolean)mDeep), mScope);
        }
        case Id_getnamespaceuri:
          return getNamespaceURI();
        case Id_getprefix:
          return getPrefix();
        case Id_setprefix: {
          Object mArg2 = args[0];
          if (args[0] instanceof Wrapper) {
           mArg2 = ((Wrapper)args[0]).unwrap();
          }
          setPrefix((String)mArg2);
          return Boolean.TRUE;
        }
        case Id_getlocalname:
          return getLocalName();
        case Id_hasattributes:
          return new Boolean(hasAttributes());
        case Id_tostring:
          return toString();
        case Id_setcdatavalue:{
          setCDataValue(args[0].toString());
          return Boolean.TRUE;
        }
        case Id_normalize:
          normalize();
          return Boolean.TRUE;
        case Id_issupported:
          return new Boolean(isSupported(args[0].toString(), args[1].toString()));
      }  
      return super.execMethod(methodId, f, cx, scope, thisObj, args);
    } catch (com.syrorio.b2b.rt.GNVException x){
      throw new JavaScriptException(x.toString());
    }  
  }
  
  // Override method...
  protected String getIdName(int id) {
    // Gives the script-visible name for each id. It must stay consistent with mapNameToId and with
    // the numbers in the two static property tables.
    switch (id) {
      case Id_xpath: return "XPath";
      case Id_createxpath: return "createXPath";
      case Id_optimizedxpath: return "OptimizedXPath";
      case Id_haschildnodes: return "hasChildNodes";
      case Id_getxml: return "getXML";
      case Id_getnodename: return "getNodeName";
      case Id_getnodevalue: return "getNodeValue";
      case Id_setnodevalue: return "setNodeValue";
      case Id_getnodetype: return "getNodeType";
      case Id_getparentnode: return "getParentNode";
      case Id_getchildnodes: return "getChildNodes";
      case Id_getfirstchild: return "getFirstChild";
      case Id_getlastchild: return "getLastChild";
      case Id_getprevioussibling: return "getPreviousSibling";
      case Id_getnextsibling: return "getNextSibling";
      case Id_getattributes: return "getAttributes";
      case Id_getownerdocument: return "getOwnerDocument";
      case Id_insertbefore: return "insertBefore";
      case Id_replacechild: return "replaceChild";
      case Id_removechild: return "removeChild";
      case Id_appendchild: return "appendChild";
      case Id_clonenode: return "cloneNode";
      case Id_getnamespaceuri: return "getNamespaceURI";
      case Id_getprefix: return "getPrefix";
      case Id_setprefix: return "setPrefix";
      case Id_getlocalname: return "getLocalName";
      case Id_hasattributes: return "hasAttributes";
      case Id_tostring: return "toString";
      case Id_setcdatavalue: return "setCDataValue";
      case Id_normalize: return "normalize";
      case Id_issupported: return "isSupported";
      case Id_gettext: return "getText";

    }
    return null;
  }
  
  protected int mapNameToId(String s) {
    int lid=0;
    String symbol=null;
    
    // Picks a candidate name from its length and one or two telltale characters. For 11-character
    // names, index 1 and 7 decide: "getNodeName" has 'e' and 'N'. For 13-character names the
    // character at index 9 decides, although it is stored in chat7.
    switch (s.length()) {
      case 5:
        if (s.charAt(0)=='X') {
          symbol = "XPath";
          lid = Id_xpath;
        }
        break;
      case 6:
        if (s.charAt(0)=='g') {
          symbol = "getXML";
          lid = Id_getxml;
        }
        break;
      case 7:
        if (s.charAt(0)=='g') {
          symbol = "getText";
          lid = Id_gettext;
        }
        break;
      case 8:
        if (s.charAt(0)=='t') {
          symbol = "toString";
          lid = Id_tostring;
        }
        break;
      case 9:
        if (s.charAt(0)=='n') {
          symbol = "normalize";
          lid = Id_normalize;
        }
        break;
      case 11:
        if (s.charAt(0)=='i') {
          symbol = "isSupported";
          lid = Id_issupported;
          break;
        }
        char chat1 = s.charAt(1);
        char chat7 = s.charAt(7);
        if ((chat1=='r') && (chat7=='P')) {
          symbol = "createXPath";;
          lid = Id_createxpath;
            break;
        }
        if ((chat1=='e') && (chat7=='N')) {
          symbol = "getNodeName";;
          lid = Id_getnodename;
            break;
        }
        if ((chat1=='e') && (chat7=='T')) {
          symbol = "getNodeType";;
          lid = Id_getnodetype;
            break;
        }
        if ((chat1=='e') && (chat7=='h')) {
          symbol = "removeChild";;
          lid = Id_removechild;
            break;
        }
        if ((chat1=='p') && (chat7=='h')) {
          symbol = "appendChild";;
          lid = Id_appendchild;
            break;
        }
        break;
      case 12:
        char chat0 = s.charAt(0);
        chat7 = s.charAt(7);
        if ((chat0=='g') && (chat7=='V')) {
          symbol = "getNodeValue";;
          lid = Id_getnodevalue;
            break;
        }
        if ((chat0=='s') && (chat7=='V')) {
          symbol = "setNodeValue";;
          lid = Id_setnodevalue;
            break;
        }
        if ((chat0=='g') && (chat7=='T')) {
          symbol = "getNodeType";;
          lid = Id_getnodetype;
            break;
        }
        if ((chat0=='g') && (chat7=='C')) {
          symbol = "getLastChild";;
          lid = Id_getlastchild;
            break;
        }
        if ((chat0=='i') && (chat7=='e')) {
          symbol = "insertBefore";;
          lid = Id_insertbefore;
            break;
        }
        if ((chat0=='r') && (chat7=='C')) {
          symbol = "replaceChild";;
          lid = Id_replacechild;
            break;
        }
        if ((chat0=='g') && (chat7=='l')) {
          symbol = "getLocalName";;
          lid = Id_getlocalname;
            break;
        }
        break;
      case 13:
        chat0 = s.charAt(0);
        chat7 = s.charAt(9);
        if ((chat0=='h') && (chat7=='o')) {
          symbol = "hasChildNodes";;
          lid = Id_haschildnodes;
            break;
        }
        if ((chat0=='g') && (chat7=='N')) {
          symbol = "getParentNode";;
          lid = Id_getparentnode;
            break;
        }
        if ((chat0=='g') && (chat7=='o')) {
          symbol = "getChildNodes";;
          lid = Id_getchildnodes;
            break;
        }
        if ((chat0=='g') && (chat7=='h')) {
          symbol = "getFirstChild";;
          lid = Id_getfirstchild;
            break;
        }
        if ((chat0=='h') && (chat7=='u')) {
          symbol = "hasAttributes";;
          lid = Id_hasattributes;
            break;
        }
        if ((chat0=='g') && (chat7=='u')) {
          symbol = "getAttributes";;
          lid = Id_getattributes;
            break;
        }
        break;
      case 14:
        chat0 = s.charAt(3);
        if (chat0=='i') {
          symbol = "OptimizedXPath";;
          lid = Id_optimizedxpath;
            break;
        }
        if (chat0=='N') {
          symbol = "getNextSibling";;
          lid = Id_getnextsibling;
            break;
        }
        break;
      case 15:
        symbol = "getNamespaceURI";;
        lid = Id_getnamespaceuri;
        break;
      case 16:
        symbol = "getOwnerDocument";;
        lid = Id_getownerdocument;
        break;
      case 18:
        symbol = "getPreviousSibling";;
        lid = Id_getprevioussibling;
        break;
    }
    
    // The candidate must equal the whole name. For example, "setNodeName" has 11 characters with
    // 'e' and 'N' at the tested positions, so it fails here, its id drops to 0, and the base class
    // gets to map it.
    if (symbol != null && symbol != s && !symbol.equals(s)) lid = 0;
    if (lid>0) return lid;
    
    return super.mapNameToId(s);
  }
  
  /**
   * Regular lookup comes first. Only a miss, which Rhino signals with a UniqueTag, falls back to
   * property aliases. The exact name is tried before its lowercase form, so "FirstChild" still
   * resolves through "firstchild" to Id_getfirstchild.
   */
  public Object get(String name, Scriptable start){
    Object result = super.get(name, start);
    
    if(!(result instanceof UniqueTag)){
      return result;
    }
    
    Integer getterid = (Integer)sAttributesGetterMapping.get(name);
 
    if(getterid == null){
      getterid = (Integer)sAttributesGetterMapping.get(name.toLowerCase());
    }
 
    if(getterid != null){
      try{
        // Getter ids ignore their arguments, so null args are passed. If the getter throws, the
        // exception is swallowed and lookup continues with the wrapper methods below.
        return execMethod(getterid.intValue(), null, null, start, this, null);
      }catch(Exception e){}
    }
    
    // Next comes a wrapper method with the exact name, then one named with a "get" or "is" prefix
    // and a capitalized first letter. For example, "localName" is tried as "getLocalName" and
    // "isLocalName", and a found accessor is called with no arguments.
    result = checkWrapperMethod(name);
    
    if(result != null){
      return result;
    }
    

    if(result == null){
      String possibleGetMethod = "get" + Character.toUpperCase(name.charAt(0))+name.substring(1);
      result = checkWrapperMethod(possibleGetMethod);
          
      if(result == null){
        possibleGetMethod = "is" + Character.toUpperCase(name.charAt(0))+name.substring(1);
        result = checkWrapperMethod(possibleGetMethod);
      }
          
      if(result != null){
        GNVRhinoMethod getMethod = (GNVRhinoMethod)result;

        try{
            result = getMethod.call(null, start, start, new Object[0]);
        }catch(Exception e){}
      }

    }
    
    // Returning NOT_FOUND rather than null tells Rhino the property does not exist.
    if(result == null) return  NOT_FOUND;

    return result;
  }
  
  private static Hashtable sAttributesGetterMapping = null;
  private static Hashtable sAttributesSetterMapping = null;
  
  static {
    // Property names, in original and lowercase spelling, are mapped to the numeric ids declared
    // at the end of the class. For example, 20 is Id_getfirstchild and 40 is Id_gettext. These
    // literals must be changed whenever those constants change.
    if(sAttributesGetterMapping == null){
     sAttributesGetterMapping = new Hashtable();
     
     sAttributesGetterMapping.put("attributes", new Integer(24));
     sAttributesGetterMapping.put("childNodes", new Integer(19));
     sAttributesGetterMapping.put("childnodes", new Integer(19));
     sAttributesGetterMapping.put("firstChild", new Integer(20));
     sAttributesGetterMapping.put("firstchild", new Integer(20));
     sAttributesGetterMapping.put("lastChild", new Integer(21));
     sAttributesGetterMapping.put("lastchild", new Integer(21));
     sAttributesGetterMapping.put("nextSibling", new Integer(23));
     sAttributesGetterMapping.put("nextsibling", new Integer(23));
     sAttributesGetterMapping.put("nodeName", new Integer(14));
     sAttributesGetterMapping.put("nodename", new Integer(14));
     sAttributesGetterMapping.put("nodeType", new Integer(17));
     sAttributesGetterMapping.put("nodetype", new Integer(17));
     sAttributesGetterMapping.put("nodeValue", new Integer(15));
     sAttributesGetterMapping.put("nodevalue", new Integer(15));
     sAttributesGetterMapping.put("ownerDocument", new Integer(25));
     sAttributesGetterMapping.put("ownerdocument", new Integer(25));
     sAttributesGetterMapping.put("parentNode", new Integer(18));
     sAttributesGetterMapping.put("parentnode", new Integer(18));
     sAttributesGetterMapping.put("previousSibling", new Integer(22));
     sAttributesGetterMapping.put("previoussibling", new Integer(22));
     sAttributesGetterMapping.put("XML", new Integer(13));
     sAttributesGetterMapping.put("xml", new Integer(13));
     sAttributesGetterMapping.put("namespaceURI", new Integer(31));
     sAttributesGetterMapping.put("namespaceuri", new Integer(31));
     sAttributesGetterMapping.put("prefix", new Integer(32));
     sAttributesGetterMapping.put("text", new Integer(40));
     sAttributesGetterMapping.put("localName", new Integer(34));
     sAttributesGetterMapping.put("localname", new Integer(34));
    }
    
    // Only nodeValue, with id 16, and prefix, with id 33, can be assigned through the id dispatch.
    if(sAttributesSetterMapping == null){
     sAttributesSetterMapping = new Hashtable();
     
     sAttributesSetterMapping.put("nodeValue", new Integer(16));
     sAttributesSetterMapping.put("nodevalue", new Integer(16));
     sAttributesSetterMapping.put("prefix", new Integer(33));
    }
  }
  
  /**
   * A mapped name runs its setter id with the value as the only argument, and failures are
   * printed, not thrown. An unmapped name tries a "set" wrapper method with a capitalized first
   * letter. Only when none exists is the value stored as a plain script property.
   */
  public void put(String name, Scriptable start, Object value){
    Integer setterId = (Integer)sAttributesSetterMapping.get(name);

    if(setterId == null){
      setterId = (Integer)sAttributesSetterMapping.get(name.toLowerCase());
    }

    if(setterId != null){
      try{
        execMethod(setterId.intValue(), null, null, start, this, new Object[]{value});
      } catch (Exception x){
        x.printStackTrace();
      }
      
    }
    
      if(setterId == null){
        String method = "set" + Character.toUpperCase(name.charAt(0))+name.substring(1);
        Object result = checkWrapperMethod(method);
        
        if(result !=null){
          GNVRhinoMethod setMethod = (GNVRhinoMethod)result;
          try{
              setMethod.call(Context.getCurrentContext(), start, start, new Object[]{value});
          }catch(Exception e){}
        }else{
            super.put(name, start, value);
        }
      }
  }
  
  /**
   * These methods forward directly to the wrapped DOM node, and any DOMException it raises
   * propagates to the caller. execMethod relies on them for the script-facing DOM API.
   */
  public String getNodeName() {
    return getNode().getNodeName();
  }

  public String getNodeValue() throws DOMException {
    return getNode().getNodeValue();
  }

  public void setNodeValue(String nodeValue) throws DOMException {
    getNode().setNodeValue(nodeValue);
  }

  public  short getNodeType() {
    return getNode().getNodeType();
  }

  public  Node getParentNode() {
    return getNode().getParentNode();
  }

  public  NodeList getChildNodes() {
    return getNode().getChildNodes();
  }

  public  Node getFirstChild() {
    return getNode().getFirstChild();
  }

  public  Node getLastChild() {
    return getNode().getLastChild();
  }

  public  Node getPreviousSibling() {
    return getNode().getPreviousSibling();
  }

  public  Node getNextSibling() {
    return getNode().getNextSibling();
  }

  public  NamedNodeMap getAttributes() {
    return getNode().getAttributes();
  }

  public  Document getOwnerDocument() {
    return getNode().getOwnerDocument();
  }

  public  Node insertBefore(Node newChild, Node refChild) throws DOMException {
    return getNode().insertBefore(newChild, refChild);
  }

  public  Node replaceChild(Node newChild, Node oldChild) throws DOMException {
    return getNode().replaceChild(newChild, oldChild);
  }

  public  Node removeChild(Node oldChild) throws DOMException {
    return getNode().removeChild(oldChild);
  }

  public  Node appendChild(Node newChild) throws DOMException {
    return getNode().appendChild(newChild);
  }

  public  boolean hasChildNodes() {
    return getNode().hasChildNodes();
  }

  public  Node cloneNode(boolean deep) {
    return getNode().cloneNode(deep);
  }

  public void normalize() {
    getNode().normalize();
  }

  public  boolean isSupported(String feature, String version) {
    return getNode().isSupported(feature, version);
  }

  public  String getNamespaceURI() {
    return getNode().getNamespaceURI();
  }

  public  String getPrefix() {
    return getNode().getPrefix();
  }

  public  void setPrefix(String prefix) throws DOMException {
    getNode().setPrefix(prefix);
  }

  public  String getLocalName() {
    return getNode().getLocalName();
  }

  public  boolean hasAttributes() {
    return getNode().hasAttributes();
  }

  /**
   * Id_xpath, 9, sits next to these unrelated constants, but it belongs to the same numbering as
   * the block below.
   */
  protected static final
  int ConstructorId_fromCharCode = -1,
      Id_length                = 1,
      
      Id_xpath           = 9;

  /**
   * Method ids from 10 up to 40. Each id must match getIdName, mapNameToId and the property
   * tables. MAX_NODE_INSTANCE_ID must stay at least the largest id, or the constructors' setMaxId
   * will leave it out of range.
   */
  protected static final int
    Id_constructor           = 8,
    Id_createxpath           = 10,
    Id_optimizedxpath        = 11,
    Id_haschildnodes         = 12,
    Id_getxml                = 13,
    Id_getnodename           = 14,
    Id_getnodevalue          = 15,
    Id_setnodevalue          = 16,
    Id_getnodetype           = 17,
    Id_getparentnode         = 18,
    Id_getchildnodes         = 19,
    Id_getfirstchild         = 20,
    Id_getlastchild          = 21,
    Id_getprevioussibling    = 22,
    Id_getnextsibling        = 23,
    Id_getattributes         = 24,
    Id_getownerdocument      = 25,
    Id_insertbefore          = 26,
    Id_replacechild          = 27,
    Id_removechild           = 28,
    Id_appendchild           = 29,
    Id_clonenode             = 30,
    Id_getnamespaceuri       = 31,
    Id_getprefix             = 32,
    Id_setprefix             = 33,
    Id_getlocalname          = 34,
    Id_hasattributes         = 35,
    Id_tostring              = 36,
    Id_setcdatavalue         = 37,
    Id_normalize             = 38,
    Id_issupported           = 39,
    Id_gettext               = 40,

    MAX_NODE_PROTOTYPE_ID    = 40,
    MAX_NODE_INSTANCE_ID     = 40;
}

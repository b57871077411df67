/*
 * Wraps a DOM node (the object held by GNVESWrapper) for the FESI EcmaScript interpreter, exposing
 * node text, position helpers, number, index and Roman-numeral formatting, XPath evaluation and
 * path-driven node creation to scripts. An XPath call first runs setupForXPathExecution, which
 * fills the transient fields (context node, action component, XML document, prefix resolver). Then
 * execute (Xalan) or executeJaxen (Jaxen) reads those fields and evaluates the pattern. When an
 * action component is present, both engines reuse the XPath context and function handler cached on
 * it. Raw engine results are turned into EcmaScript values by wrapXObject or wrapJaxenObject.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESPrimitive;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.jaxen.dom.DOMXPath;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocument;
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
import java.util.List;
import java.util.Enumeration;
import java.math.BigDecimal;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVESNode extends GNVESWrapper implements IGNVJSNode {
    /**
     * Serves as both prefix and namespace URI of the extension-function handler registered for
     * XPath, and as the prefix that createXPathNSInternal accepts inside a step index such as
     * "[userfunc:f]".
     */
    public static final String XPathNameSpace = "userfunc";
    // an option to use jaxen for all xpath processing
    public static final boolean USE_JAXEN = true;

    /**
     * Flag that is only stored and returned through setXSLScope and isXSLScope in this class.
     */
    private boolean mbXSLScope = false;
    private static Boolean mbUseJaxen = null;

    /**
     * Per-call XPath state: setupForXPathExecution overwrites every one of these, and execute and
     * executeJaxen read them, so setup must run before each evaluation. Being transient, they are
     * not serialized with the wrapper.
     */
    private transient GNVESXPathExtension tExtension = null;
    private transient org.w3c.dom.Document tOwnerDoc = null;
    private transient GNVESActionComponent tActionComp = null;
    private transient GNVPrefixResolver tPrefixResolver = null;
    private transient GNVXMLDocument tXMLDoc = null;
    private transient org.w3c.dom.Node tContextNode;

    public GNVESNode(Evaluator evaluator) {
        super(evaluator);
    }

    public GNVESNode(Object object, Evaluator evaluator, boolean isPrototype) {
        super(object, evaluator, isPrototype);
    }

    /**
     * An Element yields its string value from GNVXMLDocument and an Attr its attribute value; any
     * other node type yields "".
     */
    public String getNodeTypedValue() {
        String nodeTypedValue = "";

        if (getObject() instanceof Element) {
            Element element = (Element) getObject();
            nodeTypedValue = GNVXMLDocument.getNodeStringValue(element);
        } else if (getObject() instanceof Attr) {
            Attr attr = (Attr) getObject();
            nodeTypedValue = attr.getValue();
        }

        return nodeTypedValue;
    }

    /**
     * Only Element and Attr nodes are updated; the value is dropped for any other node type.
     */
    public void setNodeTypedValue(String value) {
        if (getObject() instanceof Element) {
            Element element = (Element) getObject();
            GNVXMLDocument.setNodeStringValue(element, value);
        } else if (getObject() instanceof Attr) {
            Attr attr = (Attr) getObject();
            attr.setValue(value);
        }
    }

    public void setXSLScope(boolean xslParam) {
        mbXSLScope = xslParam;
    }

    public boolean isXSLScope() {
        return mbXSLScope;
    }

    /**
     * Collects text in document order; for <a>x<b>y</b>z</a> it returns "xyz".
     */
    public String getText() {
        String text = getNodeText((Node) getObject());
        return text;
    }

    /**
     * Only TEXT_NODE children are read directly and ELEMENT_NODE children are recursed into, so
     * CDATA sections, comments and processing instructions add nothing.
     */
    private String getNodeText(Node node) {
        String text = "";
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeType() == Node.TEXT_NODE) {
                text += child.getNodeValue();
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                text += getNodeText(child);
            }
        }

        return text;
    }

    /**
     * The new value is ignored; the node is left unchanged.
     */
    public void setText(String newValue) {
        return;
    }

    /**
     * Renders a numeric string using a picture such as "#,##0.00": ',' anywhere turns on thousands
     * grouping, '%' scales by 100 and appends '%', and '0' digits set the minimum width. Trace for
     * 1234.5 with "#,##0.00": the reduced pattern is "0.00", rounding to 2 places keeps 1234.5,
     * grouping gives "1,234", and padding the fraction to two digits gives "1,234.50".
     */
    public String formatNumber(String number, String format) {
        // A string that does not parse as a double throws NumberFormatException here.
        double doubleNumber = (new Double(number)).doubleValue();
        String patternIntegerPart = "";
        String patternDecimalPart = "";
        String outFormat = format;

        boolean bCommas = false;
        boolean bPercent = false;

        // The grouping and percent flags are taken from the whole format before it is reduced, so
        // they hold wherever the ',' or '%' appears.
        if (outFormat.indexOf(",") != -1) {
            bCommas = true;
        }

        if (outFormat.indexOf("%") != -1) {
            bPercent = true;
        }

        // Reduces the pattern to its mandatory digits. The integer side keeps what follows its
        // last '#', and the fraction side keeps what precedes its first '#'. "#,##0.00#" therefore
        // becomes "0.00", and "##0" with no dot becomes "0".
        if (outFormat.indexOf(".") != -1) {
            patternIntegerPart = outFormat.substring(0, outFormat.indexOf("."));
            if (patternIntegerPart.indexOf("#") != -1) {
                patternIntegerPart = patternIntegerPart.substring(
                        patternIntegerPart.lastIndexOf("#") + 1,
                        patternIntegerPart.length());
            }
            patternDecimalPart = outFormat.substring(outFormat.indexOf(".") + 1,
                    outFormat.length());
            if (patternDecimalPart.indexOf("#") != -1) {
                patternDecimalPart = patternDecimalPart.substring(0,
                        patternDecimalPart.indexOf("#"));
            }
            outFormat = patternIntegerPart + "." + patternDecimalPart;
        } else {
            if (outFormat.indexOf("#") != -1) {
                outFormat = outFormat.substring(outFormat.lastIndexOf("#") + 1,
                        outFormat.length());
            }
        }

        if (bPercent) {
            doubleNumber = new BigDecimal(Double.toString(doubleNumber)).movePointRight(2).doubleValue(); // percent shows the value times 100
        }
        int formatDot = format.indexOf(".");
        if (formatDot != -1) { // round to the decimal places the format allows
            // The scale counts every character after the dot in the original format, '#' included.
            // "0.0#" rounds to 2 places, while the reduced pattern only forces one fraction digit.
            // A '%' after the dot is not a digit place, so it is subtracted: "0.0%" gives scale 1.
            int scale = format.length() - formatDot - 1;
            if (format.indexOf("%") > formatDot) scale--;
            doubleNumber = new BigDecimal(Double.toString(doubleNumber)).setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        } else { // no decimal places: round to a whole number
            doubleNumber = new BigDecimal(Double.toString(doubleNumber)).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }
        // The number is written in plain digits without trailing fraction zeros ("5.0" becomes "5",
        // 1.0E7 becomes "10000000"), never in exponent form.
        String numberString = new BigDecimal(Double.toString(doubleNumber)).stripTrailingZeros().toPlainString();

        String integerPart = "";
        String decimalPart = "";

        String patternFinalInteger = "";
        String patternFinalDecimal = "";

        // The reduced integer pattern sets the minimum integer width. With "000.0" and the value
        // 5, "5" is left-padded with two zeros to "005".
        if (outFormat.indexOf(".") != -1) {
            patternIntegerPart = outFormat.substring(0, outFormat.indexOf("."));
        } else {
            patternIntegerPart = outFormat;
        }

        if (numberString.indexOf(".") != -1) {
            integerPart = numberString.substring(0, numberString.indexOf("."));
        } else {
            integerPart = numberString;
        }

        int diffLen = patternIntegerPart.length() - integerPart.length();

        if (diffLen > 0) {
            for (int i = 0; i < diffLen; i++) {
                patternFinalInteger += "0";
            }
        }

        patternFinalInteger += integerPart;

        // Comma case
        if (bCommas && (patternFinalInteger.length() > 3)) {
            String tempString = "";
            int len = patternFinalInteger.length();

            for (int i = 0; i < len; i++) {
                // Puts a comma before position i when the number of characters left (len - i) is a
                // multiple of 3. For "1234", len is 4, and at i=1 three characters remain, giving
                // "1,234".
                int nextCommaPos = ((len - i) / 3) * 3;

                // The preceding-character digit test keeps a comma from following a leading minus
                // sign: for "-123" the check at i=1 sees '-' and yields "-123", not "-,123".
                if (nextCommaPos == (len - i) && i > 0 &&
                        Character.isDigit(patternFinalInteger.charAt(i - 1))) {
                    tempString += ",";
                }

                tempString += patternFinalInteger.charAt(i);
            }

            patternFinalInteger = tempString;
        }

        if (formatDot == -1) { // no decimal point in the format, so no fraction either
            return bPercent ? patternFinalInteger + "%" : patternFinalInteger;
        }

        // Only reached when the original format has a dot; the fraction digits of the rounded
        // value follow the dot.
        patternFinalDecimal = patternFinalInteger + ".";

        // Decimal case
        if (numberString.indexOf(".") != -1) {
            decimalPart = numberString.substring(numberString.indexOf(".") + 1,
                    numberString.length());
        } else {
            decimalPart = "";
        }

        patternDecimalPart = outFormat.substring(outFormat.indexOf(".") + 1,
                outFormat.length());

        // Pads the fraction with zeros up to the reduced pattern's fraction length; a longer
        // fraction is kept as it is, since rounding already limited it.
        diffLen = patternDecimalPart.length() - decimalPart.length();

        if (diffLen > 0) {
            // A trailing '%' counts toward the fraction pattern length, so it is taken out of the
            // padding. With "0.0%" and 12.3, the pattern "0%" has length 2 against one digit, and
            // 2 - 1 - 1 leaves no padding, giving "12.3%".
            if (bPercent) {
                diffLen = diffLen - 1;
            }

            for (int i = 0; i < diffLen; i++) {
                decimalPart += "0";
            }
        }

        patternFinalDecimal += decimalPart;

        if (bPercent) {
            patternFinalDecimal += "%";
        }

        return patternFinalDecimal;
    }

    /**
     * Returns the 1-based position of the node among all of its parent's child nodes, text and
     * comment nodes included, as an ESNumber; ESNull is returned when no position is found.
     */
    public Object absoluteChildNumber(Node myNode) {
        // Get count of children
        Node parent = myNode.getParentNode();
        // Without a parent, the node's own children are searched; a node is never its own child,
        // so values stays 0 and the result is ESNull.
        NodeList items = ((parent != null) ? parent : myNode).getChildNodes();
        long values = 0;

        for (int i = 0; i < items.getLength(); i++) {
            if (items.item(i) == myNode) {
                values = i + 1;

                break;
            }
        }

        ESPrimitive result;

        if (values != 0) {
            result = new ESNumber(values);
        } else {
            result = ESNull.theNull;
        }

        return result;
    }

    /**
     * Finds the nearest ancestor named name, starting with the node's parent, and reports the
     * 1-based position of the ancestor's child on the path among its same-named siblings. For
     * <list><item/><item><x/></item></list>, with node x and name "list", the path child is the
     * second item, giving 2. ESNumber 0 means no such ancestor.
     */
    public Object ancestorChildNumber(String name, Node myNode) {
        Node iterator = myNode;
        Node ancestorNode = null;
        int nodeCount = 1;

        while (iterator.getParentNode() != null) {
            if (iterator.getParentNode().getNodeName().equals(name)) {
                ancestorNode = iterator.getParentNode();

                break;
            }

            iterator = iterator.getParentNode();
        }

        // After the loop, iterator is the direct child of the matched ancestor that lies on the
        // path to myNode (myNode itself when the parent matched).
        if (ancestorNode != null) {
            // Found it
            String nodeName = iterator.getNodeName();

            while ((iterator = iterator.getPreviousSibling()) != null) {
                if (iterator.getNodeName().equals(nodeName)) {
                    nodeCount++;
                }
            }

            return new ESNumber(nodeCount);
        } else {
            return new ESNumber(0d);
        }
    }

    /**
     * 1-based position among preceding siblings that have the same node name; other siblings, text
     * nodes included, are skipped. The first <item> gives 1 and the third gives 3.
     */
    public ESNumber childNumber(Node myNode) {
        Node iterator = myNode;
        int nodeCount = 1;
        String nodeName = iterator.getNodeName();

        while ((iterator = iterator.getPreviousSibling()) != null) {
            if (iterator.getNodeName().equals(nodeName)) {
                nodeCount++;
            }
        }

        return new ESNumber(nodeCount);
    }

    /**
     * Counts ancestors only: a Document gives 0, its document element 1, and a child of that
     * element 2.
     */
    public long Depth(Node myNode) {
        Document myNodeDoc = myNode.getOwnerDocument();
        Node iterator = myNode;
        long count = 0;

        while (iterator != null) {
            iterator = iterator.getParentNode();

            if (iterator != null) {
                count++;
            }
        }

        return count;
    }

    /**
     * The first child, or null when there is none, is converted to a script value by
     * normalizeValue with this wrapper's evaluator.
     */
    public ESValue getFirstChild() throws EcmaScriptException {
        return normalizeValue(((Node) getObject()).getFirstChild(),
                getEvaluator());
    }

    /**
     * Format and language are not applied; the value's toString() is returned.
     */
    public String formatDate(Object number, String format, String language)
            throws EcmaScriptException {
        return number.toString();
    }

    /**
     * Formats a position in the style chosen by the format's first character: '1' or any unknown
     * character gives decimal digits, 'I' or 'i' gives Roman numerals, and 'A' or 'a' gives
     * letters. A null format gives decimal output. A non-null format must be non-empty, or
     * charAt(0) throws.
     */
    public String formatIndex(Object number, String formatString) {
        long i;

        // Doubles and numeric strings are truncated toward zero through long conversion, Longs are
        // parsed back from their text, and any other type counts as 0.
        if (number instanceof Double) {
            i = (long) (new Double(number.toString())).doubleValue();
        } else if (number instanceof Long) {
            i = Long.parseLong(number.toString());
        } else if (number instanceof String) {
            i = (long) (new Double(number.toString())).doubleValue();
        } else {
            i = 0;
        }

        boolean makeLowerCase = false;
        String unitsPart = "";
        String tensPart = "";
        String hundredsPart = "";
        String thousandsPart = "";
        char firstcharFormatString = '\0';

        if (formatString != null) {
            firstcharFormatString = formatString.charAt(0);
        }

        switch (firstcharFormatString) {
        case '1':

            return Long.toString(i);

        // 'i' sets the lowercase flag and falls through to the uppercase Roman branch.
        case 'i':
            makeLowerCase = true;

        case 'I':

            // Values below 1 give an empty string. Otherwise each decimal place is looked up
            // separately, so 1994 becomes M + CM + XC + IV = "MCMXCIV".
            if (i < 1) {
                return "";
            } else {
                // Process units character
                switch ((int) (i % 10)) {
                case 0:
                    unitsPart = "";

                    break;

                case 1:
                    unitsPart = "I";

                    break;

                case 2:
                    unitsPart = "II";

                    break;

                case 3:
                    unitsPart = "III";

                    break;

                case 4:
                    unitsPart = "IV";

                    break;

                case 5:
                    unitsPart = "V";

                    break;

                case 6:
                    unitsPart = "VI";

                    break;

                case 7:
                    unitsPart = "VII";

                    break;

                case 8:
                    unitsPart = "VIII";

                    break;

                case 9:
                    unitsPart = "IX";

                    break;
                }

                // Process tens character
                switch ((int) (Math.floor(i / 10) % 10)) {
                case 0:
                    tensPart = "";

                    break;

                case 1:
                    tensPart = "X";

                    break;

                case 2:
                    tensPart = "XX";

                    break;

                case 3:
                    tensPart = "XXX";

                    break;

                case 4:
                    tensPart = "XL";

                    break;

                case 5:
                    tensPart = "L";

                    break;

                case 6:
                    tensPart = "LX";

                    break;

                case 7:
                    tensPart = "LXX";

                    break;

                case 8:
                    tensPart = "LXXX";

                    break;

                case 9:
                    tensPart = "XC";

                    break;
                }

                // Process hundreds character
                switch ((int) (Math.floor(i / 100) % 10)) {
                case 0:
                    hundredsPart = "";

                    break;

                case 1:
                    hundredsPart = "C";

                    break;

                case 2:
                    hundredsPart = "CC";

                    break;

                case 3:
                    hundredsPart = "CCC";

                    break;

                case 4:
                    hundredsPart = "CD";

                    break;

                case 5:
                    hundredsPart = "D";

                    break;

                case 6:
                    hundredsPart = "DC";

                    break;

                case 7:
                    hundredsPart = "DCC";

                    break;

                case 8:
                    hundredsPart = "DCCC";

                    break;

                case 9:
                    hundredsPart = "CM";

                    break;
                }

                // Process thousands character
                String thousands = "MMMMMMMMM";
                // One 'M' per thousand, taken from the nine-character string. Because the
                // thousands digit is taken modulo 10, values from 10000 upward lose their
                // ten-thousands and higher digits.
                thousandsPart = thousands.substring(0,
                        (int) (Math.floor(i / 1000) % 10));

                String romanNumeral = thousandsPart + hundredsPart + tensPart +
                        unitsPart;

                if (makeLowerCase) {
                    return romanNumeral.toLowerCase();
                } else {
                    return romanNumeral;
                }
            }

        // 'a' falls through as well; the letter case actually comes from using the format's own
        // first character as the base below.
        case 'a':
            makeLowerCase = true;

        case 'A':
            // Letters do not carry like digits; instead the letter repeats. For i=28, modulo is 1
            // and rounds is 1, so 'B' appears twice: "BB" (or "bb" with base 'a'). Values 1 to 26
            // give a single letter.
            long modulo = (i - 1) % 26;
            int rounds = (int) Math.floor((i - 1) / 26);
            char base = formatString.charAt(0);
            char stringChar = (char) (base + (char) modulo);
            String alphaString = "";

            for (int j = 0; j <= rounds; j++) {
                alphaString += stringChar;
            }

            return alphaString;

        default:
            return Long.toString(i);
        }
    }

    /**
     * The format is not applied; the value's toString() is returned.
     */
    public String formatTime(Object number, String format) {
        return number.toString();
    }

    /**
     * Always reports "String"; setDataType below discards its argument.
     */
    public String getDataType() {
        return "String";
    }

    public void setDataType(String dataType) {
        return;
    }

    /**
     * Delegates to this object's toString().
     */
    public String getNodeTypedString() throws EcmaScriptException {
        return toString();
    }

    /**
     * Always uses the Xalan engine and returns the first node of a node set; other result types go
     * through wrapXObject. The rt004301 exception for an empty node set is thrown inside the try,
     * so the caller receives rt004302 with it as the cause.
     */
    public ESValue selectSingleNode(String pattern) throws EcmaScriptException {
        setupForXPathExecution();

        XObject result = execute(pattern, true);

        try {
            if (result instanceof XNodeSet) {
                NodeList sel = result.nodelist();

                if (sel.getLength() == 0) {
                    GNVBaseException e = new GNVException("rt004301");
                    throw new EcmaScriptException(e.getMessage());
                }

                return normalizeValue(sel.item(0), getEvaluator());
            }
        } catch (Exception e2) {
            GNVBaseException e = new GNVException("rt004302");
            throw new EcmaScriptException(e.getMessage(), e2);
        }

        return wrapXObject(result);
    }

    /**
     * Always uses the Xalan engine. Every failure, including rt004303 for a result that is not a
     * node set and any error from setup, reaches the caller as rt004304 with the original as
     * cause.
     */
    public ESValue selectNodes(String pattern) throws EcmaScriptException {
        try {
            setupForXPathExecution();

            XObject result = execute(pattern, false);

            if (result instanceof XNodeSet) {
                return normalizeValue(result.nodelist(), getEvaluator());
            } else {
                GNVBaseException e = new GNVException("rt004303");
                throw new EcmaScriptException(e.getMessage());
            }
        } catch (Exception e2) {
            GNVBaseException e = new GNVException("rt004304");
            throw new EcmaScriptException(e.getMessage(), e2);
        }
    }

    /**
     * Maps Jaxen results (Boolean, String, Number or List) to EcmaScript values. A List counts as
     * a node set when it is empty or its first element is a Node; only that first element is
     * checked. Such lists are wrapped in GNVArrayList before normalizeValue, while other lists and
     * objects are passed on unchanged.
     */
    public ESValue wrapJaxenObject(Object aResult) throws EcmaScriptException {
        if (aResult instanceof Boolean) {
            return ESBoolean.makeBoolean (((Boolean) aResult).booleanValue());
        } else if (aResult instanceof String) {
            return new ESString(aResult.toString());
        } else if (aResult instanceof Number) {
            return new ESNumber(((Number) aResult).doubleValue());
        } else if (aResult instanceof List) {
            List list = (List) aResult;
            boolean isNodeSet = false;

            if (list.size() >= 1) {
                if (list.get(0) instanceof Node) {
                    isNodeSet = true;
                }
            } else {
                isNodeSet = true;
            }

            if (isNodeSet) {
                aResult = new GNVArrayList(list);
            }
        }

        return normalizeValue(aResult, getEvaluator());
    }

    /**
     * XNodeSet, XBoolean, XString and XNumber map to a node list, ESBoolean, ESString and
     * ESNumber. Any other XObject goes to normalizeValue as it is, and any exception is printed
     * and rethrown as rt004305.
     */
    ESValue wrapXObject(XObject aResult) throws EcmaScriptException {
        try {
            if (aResult instanceof XNodeSet) {
                return normalizeValue(aResult.nodelist(), getEvaluator());
            } else if (aResult instanceof XBoolean) {
                return ESBoolean.makeBoolean (aResult.bool());
            } else if (aResult instanceof XString) {
                return new ESString(aResult.toString());
            } else if (aResult instanceof XNumber) {
                return new ESNumber(aResult.num());
            } else {
                return normalizeValue(aResult, getEvaluator());
            }
        } catch (Exception e2) {
            e2.printStackTrace();

            GNVBaseException e = new GNVException("rt004305");
            throw new EcmaScriptException(e.getMessage(), e2);
        }
    }

    /**
     * Must run before execute or executeJaxen. The wrapped object must be a DOM Node. The
     * extension is looked up by its class name, and the action component is read from its
     * "theComponent" property.
     */
    private void setupForXPathExecution() {
        tExtension = (GNVESXPathExtension) evaluator.getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension");

        Element documentNode = null;
        tContextNode = (org.w3c.dom.Node)getObject();
        // Namespace lookups are anchored at the document element whether the wrapper holds a
        // Document or a node inside one.
        if (tContextNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE) {
            documentNode = ((org.w3c.dom.Document)tContextNode).getDocumentElement();
        } else {
            documentNode = tContextNode.getOwnerDocument()
                    .getDocumentElement();
        }

        tActionComp = (GNVESActionComponent)tExtension.mProperties.get("theComponent");

        tOwnerDoc = null;
        if (tContextNode instanceof org.w3c.dom.Document) {
            tOwnerDoc = (org.w3c.dom.Document) tContextNode;
        } else {
            tOwnerDoc = tContextNode.getOwnerDocument();
        }

        tPrefixResolver = null;
        tXMLDoc = null;

        // A resolver already stored on the XML document is reused and re-pointed at the current
        // document element; otherwise a new one is created and, when an XML document exists,
        // stored on it for later calls.
        if (tActionComp != null) {
            tXMLDoc = tActionComp.getXMLDocument(tOwnerDoc);
            if (tXMLDoc != null) {
                tPrefixResolver = tXMLDoc.getPrefixResolver();
            }
        }

        if (tPrefixResolver == null) {
            tPrefixResolver = new GNVPrefixResolver(documentNode, tXMLDoc);
            if (tXMLDoc != null) {
                tXMLDoc.setPrefixResolver(tPrefixResolver);
            }
        } else {
            tPrefixResolver.setContextNode(documentNode);
        }
    }

    /**
     * Evaluates the pattern with Xalan against tContextNode using tPrefixResolver. It reuses the
     * action component's cached XPath context and function handler, or creates and caches them
     * when they are absent.
     */
    private XObject execute(String pattern, boolean singleNode) throws EcmaScriptException {
        XObject result = null;

        try {
            GNVESXPathContext xpathContext = null;
            GNVESFuncHandler funcHandler = null;

            if (tActionComp != null) {
                xpathContext = (GNVESXPathContext) tActionComp.getXPathContext();
                funcHandler = (GNVESFuncHandler) tActionComp.getXalanFuncHandler();
            }

            // A reused context first releases every DTM held from its previous evaluation before
            // it is used again.
            if (xpathContext != null)
            {
                xpathContext.releaseAllDTM();
            }
            else
            {
                xpathContext = new GNVESXPathContext(getCurrentEvaluator());
                if ( tActionComp != null )
                    tActionComp.setXPathContext(xpathContext);
            }

            xpathContext.setEvaluator(getCurrentEvaluator());
            xpathContext.setNamespaceContext(tPrefixResolver);
            if (funcHandler == null)
            {
                funcHandler = new GNVESFuncHandler(XPathNameSpace, XPathNameSpace, this, getCurrentEvaluator());
                if ( tActionComp != null )
                    tActionComp.setXalanFuncHandler(funcHandler);
            }
            // The handler may be shared across nodes and calls, so its node and evaluator are
            // reset on every call, letting userfunc functions see the node being evaluated now.
            funcHandler.setThisNode(this);
            funcHandler.setEvaluator(getCurrentEvaluator());
            // Registers the handler under the userfunc namespace so that patterns can call script
            // functions with that prefix.
            xpathContext.getExtensionsTable().addExtensionNamespace(XPathNameSpace, funcHandler);

            XPath xpath = new XPath(pattern, null, tPrefixResolver, XPath.SELECT);

            result = xpath.execute(xpathContext, tContextNode, tPrefixResolver);
        }
        catch (Exception e2) {
            throw new EcmaScriptException(e2.getMessage(), e2);
        }

        return result;
    }

    /**
     * The Jaxen counterpart of execute. The cached GNVESXPathContext serves as the variable
     * context, the handler as the function context and tPrefixResolver as the namespace context.
     * Jaxen's evaluate returns a Boolean, Double, String or node List.
     */
    private Object executeJaxen(String pattern, boolean singleNode)
            throws EcmaScriptException {
        Object result = null;

        try {
            GNVESXPathContext xpathContext = null;
            GNVJaxenFuncHandler funcHandler = null;

            org.jaxen.XPath xpath = new DOMXPath(pattern);

            if (tActionComp != null) {
                xpathContext = (GNVESXPathContext) tActionComp.getXPathContext();
                funcHandler = (GNVJaxenFuncHandler) tActionComp.getJaxenFuncHandler();
            }
            // Unlike execute, no DTMs are released here; a context is only created and cached when
            // the component has none.
            if (xpathContext == null) {
                xpathContext = new GNVESXPathContext(getCurrentEvaluator());

                if ( tActionComp != null )
                    tActionComp.setXPathContext(xpathContext);
            }

            if (funcHandler == null)
            {
                funcHandler = new GNVJaxenFuncHandler(XPathNameSpace, XPathNameSpace, this, getCurrentEvaluator());
                if ( tActionComp != null )
                    tActionComp.setJaxenFuncHandler(funcHandler);
            }
            funcHandler.setThisNode(this);
            funcHandler.setEvaluator(getCurrentEvaluator());
            xpath.setFunctionContext(funcHandler);
            xpath.setVariableContext(xpathContext);
            xpath.setNamespaceContext(tPrefixResolver);

            result = xpath.evaluate(tContextNode);
        }
        catch (Exception e2) {
            throw new EcmaScriptException(e2.getMessage(), e2);
        }

        return result;
    }


    // Top level XPATH
    public ESValue OptimizedXPath(String pattern) throws EcmaScriptException {
        setupForXPathExecution();
        // The XML document's setting takes precedence over the USE_JAXEN default whenever an XML
        // document was found during setup.
        boolean useJaxen = USE_JAXEN;

        if (tXMLDoc != null) {
            useJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
        }

        if (useJaxen) {
            return wrapJaxenObject(executeJaxen(pattern, true));
        }

        return wrapXObject(execute(pattern, true));
    }

    // Top level XPATH
    public ESValue XPath(String pattern) throws EcmaScriptException {
        // Same engine choice as OptimizedXPath, passing false instead of true for singleNode; the
        // result may be a node list, boolean, number or string.
        setupForXPathExecution();
        boolean useJaxen = USE_JAXEN;

        if (tXMLDoc != null) {
            useJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
        }

        if (useJaxen) {
            return wrapJaxenObject(executeJaxen(pattern, false));
        }

        return wrapXObject(execute(pattern, false));
    }

    /**
     * The processNS argument does not affect the result: this overload behaves exactly like the
     * two-argument form.
     */
    public static XObject evalXPath(Node contextNode, String pattern, boolean processNS) throws EcmaScriptException {
        return evalXPathPR(contextNode, pattern, null);
    }

    public static XObject evalXPath(Node contextNode, String pattern) throws EcmaScriptException {
        return evalXPathPR(contextNode, pattern, null);
    }

    /**
     * Standalone Xalan evaluation that needs no wrapper: it uses a fresh XPathContext and
     * registers no userfunc extension. Without a resolver, a PrefixResolverDefault built on the
     * document element resolves prefixes.
     */
    public static XObject evalXPathPR(Node contextNode, String pattern, PrefixResolver resolver) throws EcmaScriptException {
        XObject result = null;

        try {
            XPath thisXPath;
            Element docNode = null;

            if (contextNode.getNodeType() == Node.DOCUMENT_NODE) {
                docNode = ((Document) contextNode).getDocumentElement();
            } else {
                docNode = contextNode.getOwnerDocument().getDocumentElement();
            }

            PrefixResolver prefixResolver = resolver;
            if ( prefixResolver == null) {
                prefixResolver = new PrefixResolverDefault(docNode);
            }

            thisXPath = new XPath(pattern, null, prefixResolver, XPath.SELECT);

            XPathContext xpathContext = new XPathContext();
            xpathContext.setNamespaceContext(prefixResolver);
            result = thisXPath.execute(xpathContext, contextNode, prefixResolver);
        }
        catch (Exception e2) {
            throw new EcmaScriptException(e2.getMessage(), e2);
        }

        return result;
    }


    public static XObject evalXPathNS(Node contextNode, String pattern, boolean processNS) throws EcmaScriptException {
        XObject result = null;

        try {
            XPath thisXPath;
            Element docNode = null;

            if (contextNode.getNodeType() == Node.DOCUMENT_NODE) {
                docNode = ((Document) contextNode).getDocumentElement();
            } else {
                docNode = contextNode.getOwnerDocument().getDocumentElement();
            }

            // Unlike evalXPathPR, prefixes always resolve through a GNVPrefixResolver built with
            // the processNS flag.
            GNVPrefixResolver prefixResolver = new GNVPrefixResolver(docNode, processNS);

            thisXPath = new XPath(pattern, null, prefixResolver, XPath.SELECT);

            XPathContext xpathContext = new XPathContext();
            xpathContext.setNamespaceContext(prefixResolver);
            result = thisXPath.execute(xpathContext, contextNode, prefixResolver);
        }
        catch (Exception e2) {
            throw new EcmaScriptException(e2.getMessage(), e2);
        }

        return result;
    }

    /**
     * Walks the path, reusing matching nodes and creating missing ones; see createXPathNSInternal.
     */
    public ESValue createXPath(String pattern) throws EcmaScriptException {
        return createXPathInternal(pattern, false);
    }

    /**
     * Same as createXPath, except the last element step is always appended as a new element even
     * when a match exists.
     */
    public ESValue createXPathLeaf(String pattern) throws EcmaScriptException {
        return createXPathInternal(pattern, true);
    }

    public ESValue createXPathNSInternal(String pattern, boolean bCreateOnlyLast, String uriValue) throws EcmaScriptException {
        if (pattern == null || pattern.length() == 0) {
            return ESNull.theNull;
        }

        String xpath = pattern;
        Node current = (Node) getObject();
        Node lastCreatedNode = null;
        Document documentNode = (current instanceof Document) ? ((Document) current) : current.getOwnerDocument();

        if (xpath.length() == 0 || (xpath.charAt(0) == '.' && xpath.length() == 1)) {
            return this;
        }

        // determine the name in the path to check for
        while (xpath != null) {
            String name;
            boolean isAttribute = false;
            int index = 0;
            int idxInt = index;

            // Steps split on '/'. A final segment containing '@' names an attribute: everything
            // after the '@' becomes its name, so "a/@id" yields element step "a" and then
            // attribute "id".
            if (xpath.indexOf("/") != -1) {
                name = xpath.substring(0, xpath.indexOf("/"));
                xpath = xpath.substring(xpath.indexOf("/") + 1, xpath.length());
            } else if (xpath.indexOf("@") != -1) {
                name = xpath.substring(xpath.indexOf("@") + 1, xpath.length());
                xpath = null;
                isAttribute = true;
            } else {
                name = xpath;
                xpath = null;
            }

            name = name.trim();

            String idxStr;

            // Deal with index
            if (name.indexOf("[") != -1) {
                // The index is the text between '[' and ']'. idxInt stays 0 when there is no
                // index, which means "find or create the first match" rather than a position.
                idxStr = name.substring(name.indexOf("[") + 1, name.length());
                name = name.substring(0, name.indexOf("["));
                if ( (idxStr != null) && (idxStr.length() > 0) ) {
                    int i;

                    // text between '[' and ']'
                    String idxValue = "";
                    for (i = 0; idxStr.charAt(i) != ']'; i++) {
                        idxValue += idxStr.charAt(i);
                    }
                    ++i;

                    // A non-numeric index must be "$name" or "userfunc:name". The name is
                    // evaluated as script in the current evaluator; if evaluation throws, it is
                    // read as a variable instead. A number result is truncated to an int; any
                    // other result must parse as an integer.
                    if ( !Character.isDigit(idxValue.charAt(0)) ) {
                        String funcName;
                        if (idxValue.charAt(0) == '$') {
                            funcName = idxValue.substring(1);
                        } else if (idxValue.startsWith(XPathNameSpace + ":")) {
                            funcName = idxValue.substring(XPathNameSpace.length() + 1);
                        } else {
                            throw new EcmaScriptException("Target XPath selection indices only support $, userfunc or integer constants");
                        }

                        ESValue value = null;
                        try {
                            value = getCurrentEvaluator().evaluate(funcName);
                        } catch (FESI.Exceptions.EcmaScriptException jse) {
                            value = getCurrentEvaluator().getValue(funcName);
                        }

                        if (value instanceof ESNumber) {
                            ESNumber number = (ESNumber) value;
                            idxInt = (new Double(number.doubleValue())).intValue();
                        } else {
                            idxStr = value.toString();
                            try {
                                idxInt = Integer.parseInt(idxStr);
                            } catch (Exception e) {
                                throw new EcmaScriptException("Invalid Index used " + idxStr);
                            }
                        }
                    } else {
                        // A literal index must be a whole number of at least 1: "0" throws
                        // rt004306, and text such as "1x" throws rt004307.
                        try {
                            idxInt = Integer.parseInt(idxValue);
                            if (idxInt < 1) {
                                GNVBaseException e = new GNVException("rt004306", new Object[] {new Integer(idxInt)});
                                throw new EcmaScriptException(e.getMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            GNVBaseException e = new GNVException("rt004307");
                            throw new EcmaScriptException(e.getMessage(), nfe);
                        }
                    }
                }
            }

            // An empty step, such as the gap in "a//@b", is skipped when an attribute step still
            // follows; otherwise it fails with rt004308, as for the leading '/' of "/a".
            if (name.length() == 0) {
                if (xpath.indexOf("@") != -1)
                    continue;
                else {
                    GNVBaseException e = new GNVException("rt004308");
                    throw new EcmaScriptException(e.getMessage());
                }
            }
            if (!isAttribute) {
                Element newElement = null;
                int repeatCount = 1;

                // Starting from a Document, the first step always resolves to the document
                // element; its name is not compared with the step.
                if (current.getNodeType() == Node.DOCUMENT_NODE) {
                    newElement = (Element) ((Document) current).getDocumentElement();
                } else if (idxInt > 0) {
                    GNVNodeList items = GNVXMLDocument.getElementsByName(current, name);
                    if (items.getLength() >= idxInt) {
                        newElement = (Element) items.item(idxInt - 1);
                    } else {
                        // Too few matches means the missing ones are created. With one existing b,
                        // "b[3]" appends two new b elements, and the walk continues from the last
                        // of them.
                        repeatCount = (idxInt - items.getLength());
                    }
                } else {
                    // Without an index, the first match from findDescendentNode is used, and a new
                    // element is created only when it finds nothing.
                    newElement = (Element) GNVXMLDocument.findDescendentNode(current, name, true);
                }


                // if the node wasn't found, add it to the current node
                if (newElement == null || (bCreateOnlyLast && xpath == null)) {
                    // The prefix is the text before the first ':', and "" for an unprefixed name;
                    // it selects the namespace URI for the new element.
                    String pr = "";
                    if (name.indexOf(":") > 0) {
                        pr = name.substring(0, name.indexOf(":"));
                    }

                    String nsURI;

                    if (uriValue == null) {
                        nsURI = findNameSpaceURI(current, pr);
                    } else {
                        nsURI = uriValue;
                    }

                    for (int i = 0; i < repeatCount; i++) {
                        newElement = GNVXMLFactory.createElement(documentNode, nsURI, name);

                        if (current != null) {
                            current.appendChild(newElement);
                        } else {
                            documentNode.appendChild(newElement);
                        }
                    }
                }

                // The next step searches under this element, whether it was found or just created.
                current = newElement;
                lastCreatedNode = newElement;
            } else // isAttr is true
            {
                // Attributes always take their namespace from findNameSpaceURI; uriValue is not
                // applied to them. The current node must be an Element here, or the cast fails.
                Attr attr = (Attr) current.getAttributes().getNamedItem(name);
                if (attr == null) {
                    String pr = "";
                    if (name.indexOf(":") > 0) {
                        pr = name.substring(0, name.indexOf(":"));
                    }

                    Element el = (Element) current;
                    String nsURI = findNameSpaceURI(el, pr);
                    attr = GNVXMLFactory.createAttribute(el.getOwnerDocument(), nsURI, name);
                    GNVXMLFactory.setAttr(el, attr);
                }
                current = attr;
                lastCreatedNode = attr;
            }
        } // while
        // lastCreatedNode holds the last node reached, found or created; it stays null only if the
        // loop never assigns a node.
        if (lastCreatedNode == null) {
            return ESNull.theNull;
        } else {
            if (lastCreatedNode instanceof Attr) {
                return new GNVESAttribute(getEvaluator(), (Attr) lastCreatedNode);
            } else {
                return new GNVESElement(getEvaluator(), (Element) lastCreatedNode);
            }
        }
    }

    /**
     * Runs the path creation with no explicit namespace URI, so every prefix resolves through
     * findNameSpaceURI.
     */
    public ESValue createXPathInternal(String pattern, boolean bCreateOnlyLast) throws EcmaScriptException {
        return createXPathNSInternal(pattern, bCreateOnlyLast, null);
    }

    /**
     * Looks up the namespace URI for a prefix in the schema namespace list of the XML document
     * that the action component holds for this node's document. The first entry whose prefix
     * equals pr wins. The result is null when there is no component or no entry matches.
     */
    private String findNameSpaceURI(Node iterator, String pr) {
        String nsURI = null;

        Document documentNode = (iterator instanceof Document) ? ((Document) iterator) : iterator.getOwnerDocument();

        GNVESXPathExtension extension = (GNVESXPathExtension) evaluator.getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension");
        GNVESActionComponent theComponent = (GNVESActionComponent) extension.mProperties.get("theComponent");

        if (theComponent != null) {
            Enumeration theEnum = theComponent.getXMLDocument(documentNode).getSchemaInfoNameSpacesList();
            while (theEnum.hasMoreElements()) {
                GNVSchemaInfo nameSpace = (GNVSchemaInfo) theEnum.nextElement();
                if (nameSpace.getXMLNSPrefix().equals(pr)) {
                    nsURI = nameSpace.getURIValue();
                    break;
                }
            }
        }

        return nsURI;
    }


    /**
     * Builds an identifier from the root down to the given node, which need not be this wrapper's
     * node. Each level contributes name_position, where the position counts all preceding siblings
     * of any type. For b in <r><a/><b/></r>, with nothing else in the document, the result is
     * "#document_1_r_1_b_2".
     */
    public String uniqueID(GNVESNode theContextNode) {
        Node currentNode = (Node) theContextNode.getObject();
        String nodePath = "";

        while (currentNode != null) {
            int nodeCount = 1;
            Node iterator = currentNode;
            while ((iterator = iterator.getPreviousSibling()) != null) {
                nodeCount++;
            }

            String nodeName = currentNode.getNodeName();

            String nodeId = nodeName + "_" + Integer.toString(nodeCount);

            // The separator is added only when a deeper level has already been written, so the
            // string never ends with "_".
            if (!nodePath.equals("")) {
                nodeId += "_";
            }

            nodePath = nodeId + nodePath;

            currentNode = currentNode.getParentNode();
        }

        return nodePath;
    }

    /**
     * Serializes the wrapped node, including its subtree, to a markup string.
     */
    public String getXML() throws EcmaScriptException {
        return getXMLString((Node) getObject());
    }

    /**
     * Writes the node into an in-memory character buffer with GNVXMLDocument's default encoding
     * and version; any failure is rethrown as EcmaScriptException.
     */
    public static String getXMLString(Node mNode) throws EcmaScriptException {
        try {
            CharArrayWriter myWriter = new CharArrayWriter();

            GNVXMLDocument.printWithFormat(myWriter, mNode, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);

            return myWriter.toString();
        } catch (Exception e) {
            throw new EcmaScriptException(e.getMessage(), e);
        }
    }



    // no xpath cache is kept; these are no-ops
    public static int getXpathcacheSize() {
    	return 0;
    }

    public synchronized static void resetXPathCache() {
    }

    // xpath optimization is not supported; these are no-ops
    public static boolean getXPathOptimization() {
        return false;
    }

    public synchronized static void setXPathOptimization(boolean bOpt) {
    }

    /**
     * Reduces an XPath argument to a string. A Node gives its string value; a NodeList uses only
     * its first node, giving "" when the list is empty; any other object uses toString().
     */
    public static String convertObjectToString(Object arg) {
        String result = "";

        if (arg instanceof Node) {
            result = GNVXMLDocument.getNodeStringValue((Node) arg);
        } else if (arg instanceof NodeList) {
            NodeList ns = (NodeList) arg;

            if (ns.getLength() >= 1) {
                Node nextNode = ns.item(0);

                if ((nextNode instanceof Element) ||
                        (nextNode instanceof Attr)) {
                    result = GNVXMLDocument.getNodeStringValue(nextNode);
                } else {
                    // Nodes other than elements and attributes use getNodeValue, which the DOM
                    // defines as null for some node types, such as documents.
                    result = nextNode.getNodeValue();
                }
            }
        } else {
            result = arg.toString();
        }

        return result;
    }


}

package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.jaxen.dom.DOMXPath;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocument;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVESNode extends GNVESWrapper {

    public static final boolean USE_JAXEN = true;
    public static final String XPathNameSpace = "userfunc";

    private boolean mbXSLScope = false;
    private static Boolean mbUseJaxen = null;

    // State cached by setupForXPathExecution for the XPath execution methods.
    private transient GNVESXPathExtension tExtension = null;
    private transient Document tOwnerDoc = null;
    private transient GNVESActionComponent tActionComp = null;
    private transient GNVPrefixResolver tPrefixResolver = null;
    private transient GNVXMLDocument tXMLDoc = null;
    private transient Node tContextNode;
    private static boolean mbOptimizeXPathExpr = false;
    private static boolean mbXPathOptimRead = false;

    public GNVESNode(Evaluator evaluator) {
        super(evaluator);
    }

    public GNVESNode(Object aJavaObject, Evaluator evaluator, boolean abBean) {
        super(aJavaObject, evaluator, abBean);
    }

    public String getNodeTypedValue() {
        //Return the string value of an element or attribute node instead of the default value
        String lsNodeValue = "";

        if (this.getObject() instanceof Element) {
            Element lElem = (Element) this.getObject();
            lsNodeValue = GNVXMLDocument.getNodeStringValue(lElem);
        } else if (this.getObject() instanceof Attr) {
            Attr lAttr = (Attr) this.getObject();
            lsNodeValue = lAttr.getValue();
        }

        return lsNodeValue;
    }


    public void setNodeTypedValue(String asNewValue) {
        if (this.getObject() instanceof Element) {
            Element lElem = (Element) this.getObject();
            GNVXMLDocument.setNodeStringValue(lElem, asNewValue);
        } else if (this.getObject() instanceof Attr) {
            Attr lAttr = (Attr) this.getObject();
            lAttr.setValue(asNewValue);
        }
    }

    public void setXSLScope(boolean abXSLScope) {
        mbXSLScope = abXSLScope;
    }

    public boolean isXSLScope() {
        return mbXSLScope;
    }

    public String getText() {
        return getNodeText((org.w3c.dom.Node) this.getObject());
    }

    private String getNodeText(Node aCurrentNode) {
        String lsResult = "";

        NodeList lChildList = aCurrentNode.getChildNodes();
        for (int i = 0; i < lChildList.getLength(); i++) {
            Node lChildNode = lChildList.item(i);

            if (lChildNode.getNodeType() == Node.TEXT_NODE) {
                lsResult += lChildNode.getNodeValue();
            } else if (lChildNode.getNodeType() == Node.ELEMENT_NODE) {
                lsResult += getNodeText(lChildNode);
            }
        }

        return lsResult;
    }

    public void setText(String asText) {
        // Intentionally does nothing.
    }

    public String formatNumber(String asNumAsString, String asFormat) {
        double ldNumber = (new Double(asNumAsString)).doubleValue();

        // First 'normalize' the format string.  For example, if
        // the format was '#.##', transform to '.##'

        String lsNewFormat = asFormat;
        boolean lbCommas = false; //flag for thousands separated by commas
        boolean lbPercent = false; //flag for percentage

        if (lsNewFormat.indexOf(",") != -1) {
            lbCommas = true;
        }

        if (lsNewFormat.indexOf("%") != -1) {
            lbPercent = true;
        }

        if (lsNewFormat.indexOf(".") != -1) {
            //EXTRACT DECIMAL AND FORMATS BEFORE DECIMAL
            String lsBeforeDecim = lsNewFormat.substring(0, lsNewFormat.indexOf("."));

            if (lsBeforeDecim.indexOf("#") != -1) {
                lsBeforeDecim = lsBeforeDecim.substring(lsBeforeDecim.lastIndexOf("#") + 1, lsBeforeDecim.length());
            }

            //EXTRACT AFTER THE DECIMAL FORMATS
            String lsAfterDecim = lsNewFormat.substring(lsNewFormat.indexOf(".") + 1, lsNewFormat.length());
            if (lsAfterDecim.indexOf("#") != -1) {
                lsAfterDecim = lsAfterDecim.substring(0, lsAfterDecim.indexOf("#"));
            }

            lsNewFormat = lsBeforeDecim;
            lsNewFormat += ".";
            lsNewFormat += lsAfterDecim;
        } else {
            //There is no decimal
            if (lsNewFormat.indexOf("#") != -1) {
                lsNewFormat = lsNewFormat.substring(lsNewFormat.lastIndexOf("#") + 1, lsNewFormat.length());
            }
        }

        if (lbPercent) {
            ldNumber = ldNumber * 100;
        }
        int liFormatDot = asFormat.indexOf(".");
        if (liFormatDot != -1) { // round to the decimal places the format allows
            int liScale = asFormat.length() - liFormatDot - 1;
            if (asFormat.indexOf("%") > liFormatDot) liScale--;
            ldNumber = new BigDecimal(Double.toString(ldNumber)).setScale(liScale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        } else { // no decimal places: round to a whole number
            ldNumber = new BigDecimal(Double.toString(ldNumber)).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }

        //Extract number as string and check sizes for output are greater then the inputs
        String lsNumber = new BigDecimal(Double.toString(ldNumber)).stripTrailingZeros().toPlainString();
        String lsSubStr = "";
        String lsResult = "";
        String lsBeforeDecimalNum = "";
        String lsAfterDecimalNum = "";

        int i;

        //check number of digits before decimal
        if (lsNewFormat.indexOf(".") != -1) {
            lsSubStr = lsNewFormat.substring(0, lsNewFormat.indexOf("."));
        } else {
            lsSubStr = lsNewFormat;
        }

        if (lsNumber.indexOf(".") != -1) {
            lsBeforeDecimalNum = lsNumber.substring(0, lsNumber.indexOf("."));
        } else {
            lsBeforeDecimalNum = lsNumber;
        }

        int liDiff = lsSubStr.length() - lsBeforeDecimalNum.length();

        if (liDiff > 0) {
            for (i = 0; i < liDiff; i++) {
                lsResult += "0";
            }
        }

        lsResult += lsBeforeDecimalNum;

        // Format the number w/commas, if specified
        if (lbCommas && (lsResult.length() > 3)) {
            String lsTempResult = "";
            int liLen = lsResult.length();

            for (i = 0; i < liLen; i++) {
                if (i > 0 && ((liLen - i) / 3) * 3 == (liLen - i) && Character.isDigit(lsResult.charAt(i - 1))) {
                    lsTempResult += ",";
                }

                lsTempResult += lsResult.charAt(i);
            }

            lsResult = lsTempResult;
        }

        if (liFormatDot == -1) { // no decimal point in the format, so no fraction either
            return lbPercent ? lsResult + "%" : lsResult;
        }

        //Append the decimal point to the formatted result string
        lsResult += ".";

        //Get the part of the original number after the decimal
        if (lsNumber.indexOf(".") != -1) {
            lsAfterDecimalNum = lsNumber.substring(lsNumber.indexOf(".") + 1, lsNumber.length());
        } else {
            lsAfterDecimalNum = "";
        }

        lsSubStr = lsNewFormat.substring(lsNewFormat.indexOf(".") + 1, lsNewFormat.length());
        liDiff = lsSubStr.length() - lsAfterDecimalNum.length();

        if (liDiff > 0) {
            if (lbPercent) {
                liDiff -= 1;
            }

            for (i = 0; i < liDiff; i++) {
                lsAfterDecimalNum += "0";
            }
        }

        lsResult += lsAfterDecimalNum;

        if (lbPercent) {
            lsResult += "%";
        }

        return lsResult;
    }

    public Object absoluteChildNumber(Node aChildNode) {
        // Search the node among its parent's children
        Node lCurrentNode = aChildNode.getParentNode() != null ? aChildNode.getParentNode() : aChildNode;
        NodeList ln = lCurrentNode.getChildNodes();
        long llReturn = 0;

        for (int i = 0; i < ln.getLength(); i++) {
            if (ln.item(i) == aChildNode) {
                llReturn = i + 1;
                break;
            }
        }

        Object lo;
        if (llReturn != 0) {
            lo = new ESNumber(llReturn);
        } else {
            lo = ESNull.theNull;
        }
        return lo;
    }

    public Object ancestorChildNumber(String asNodeName, Node aStartNode) {
        Node lnParent = null;
        Node ln = aStartNode;

        while (ln.getParentNode() != null) {
            if (ln.getParentNode().getNodeName().equals(asNodeName)) {
                lnParent = ln.getParentNode();
                break;
            } else {
                ln = ln.getParentNode();
            }
        }
        Object loRet;
        if (lnParent != null) {
            // Get the child number of the node below the matching ancestor
            int n = 1;
            String lsName = ln.getNodeName();

            while ((ln = ln.getPreviousSibling()) != null) {
                if (ln.getNodeName().equals(lsName)) {
                    n++;
                }
            }

            loRet = new ESNumber(n);
        } else {
            loRet = new ESNumber(0.0);
        }
        return loRet;
    }

    public ESNumber childNumber(Node aNode) {
        Node ln = aNode;
        int n = 1;
        String lsName = ln.getNodeName();

        while ((ln = ln.getPreviousSibling()) != null) {
            if (ln.getNodeName().equals(lsName)) {
                n++;
            }
        }

        return new ESNumber(n);
    }

    public long Depth(Node aNode) {
        aNode.getOwnerDocument();

        Node ln = aNode;
        long llLevel = 0;

        while (ln != null) {
            ln = ln.getParentNode();

            if (ln != null) {
                llLevel++;
            }
        }

        return llLevel;
    }


    public ESValue getFirstChild() throws EcmaScriptException {
        Node ln = (Node) this.getObject();
        Node lnChild = ln.getFirstChild();
        return normalizeValue(lnChild, this.getEvaluator());
    }

    public String formatDate(Object aDate, String asFormat, String aVarDestLocale) throws EcmaScriptException {
        return aDate.toString();
    }

    public String formatIndex(Object aObj, String asFormat) {
        // Convert the object to a long
        long alIndex;

        if (aObj instanceof Double) {
            double ldTemp = (new Double(aObj.toString())).doubleValue();
            alIndex = (long) ldTemp;
        } else if (aObj instanceof Long) {
            alIndex = Long.parseLong(aObj.toString());
        } else if (aObj instanceof String) {
            double ldTemp = (new Double(aObj.toString())).doubleValue();
            alIndex = (long) ldTemp;
        } else {
            alIndex = 0;
        }

        // Cannot format number less than 1
        boolean lbFlag = false;
        String lsOnes;
        String lsTens;
        String lsHundreds;
        String lsThousands;

        char c = '\u0000';

        if (asFormat != null) {
            c = asFormat.charAt(0);
        }

        switch (c) {
            default:
                return Long.toString(alIndex);

            case '1':
                return Long.toString(alIndex);

            case 'a':
            case 'A':

                // alphabetical format
                long n = (alIndex - 1) % 26;
                int r = (int) Math.floor((alIndex - 1) / 26);
                char cc = (char) (asFormat.charAt(0) + (int) n);
                String lsResult = "";

                for (int i = 0; i <= r; i++) {
                    lsResult += cc;
                }

                return lsResult;

            case 'i':
                lbFlag = true;

            case 'I':

                if (alIndex < 1) {
                    return "";
                }

                //Get last digit of number
                int li;

                li = (int) (alIndex % 10);

                switch (li) {
                    case 0:
                        lsOnes = "";

                        break;

                    case 1:
                        lsOnes = "I";

                        break;

                    case 2:
                        lsOnes = "II";

                        break;

                    case 3:
                        lsOnes = "III";

                        break;

                    case 4:
                        lsOnes = "IV";

                        break;

                    case 5:
                        lsOnes = "V";

                        break;

                    case 6:
                        lsOnes = "VI";

                        break;

                    case 7:
                        lsOnes = "VII";

                        break;

                    case 8:
                        lsOnes = "VIII";

                        break;

                    case 9:
                        lsOnes = "IX";

                        break;

                    default:
                        lsOnes = "";

                        break;
                }

                //Get tens digit of number
                int liTens;

                liTens = (int) (Math.floor(alIndex / 10) % 10);

                switch (liTens) {
                    case 0:
                        lsTens = "";

                        break;

                    case 1:
                        lsTens = "X";

                        break;

                    case 2:
                        lsTens = "XX";

                        break;

                    case 3:
                        lsTens = "XXX";

                        break;

                    case 4:
                        lsTens = "XL";

                        break;

                    case 5:
                        lsTens = "L";

                        break;

                    case 6:
                        lsTens = "LX";

                        break;

                    case 7:
                        lsTens = "LXX";

                        break;

                    case 8:
                        lsTens = "LXXX";

                        break;

                    case 9:
                        lsTens = "XC";

                        break;

                    default:
                        lsTens = "";

                        break;
                }

                //Get hundreds digit of number
                int liHundreds;

                liHundreds = (int) (Math.floor(alIndex / 100) % 10);

                switch (liHundreds) {
                    case 0:
                        lsHundreds = "";

                        break;

                    case 1:
                        lsHundreds = "C";

                        break;

                    case 2:
                        lsHundreds = "CC";

                        break;

                    case 3:
                        lsHundreds = "CCC";

                        break;

                    case 4:
                        lsHundreds = "CD";

                        break;

                    case 5:
                        lsHundreds = "D";

                        break;

                    case 6:
                        lsHundreds = "DC";

                        break;

                    case 7:
                        lsHundreds = "DCC";

                        break;

                    case 8:
                        lsHundreds = "DCCC";

                        break;

                    case 9:
                        lsHundreds = "CM";

                        break;

                    default:
                        lsHundreds = "";

                        break;
                }

                //Get thousands of number
                int liThousands;

                liThousands = (int) (Math.floor(alIndex / 1000) % 10);
                // Only the thousands digit is used; higher digits are dropped
                lsThousands = "MMMMMMMMM".substring(0, liThousands);

                String lsDigits;
                lsDigits = lsThousands + lsHundreds + lsTens + lsOnes;

                if (lbFlag) {
                    return lsDigits.toLowerCase();
                } else {
                    return lsDigits;
                }
        }
    }

    public String formatTime(Object aTime, String asFormat) {
        return aTime.toString();
    }

    public String getDataType() {
        return "String";
    }

    public void setDataType(String asDataType) {
        // Intentionally does nothing.
    }

    public String getNodeTypedString() throws EcmaScriptException {
        return this.toString();
    }

    public ESValue selectSingleNode(String asPattern) throws EcmaScriptException {
        setupForXPathExecution();

        XObject lXObj = execute(asPattern, true);
        try {
            if (lXObj instanceof XNodeSet) {
                NodeList lnNodeList = lXObj.nodelist();
                if (lnNodeList.getLength() == 0) {
                    GNVException e = new GNVException("rt004301");
                    throw new EcmaScriptException(e.getMessage());
                }
                Node lnRetNode = lnNodeList.item(0);
                return normalizeValue(lnRetNode, this.getEvaluator());
            }
        } catch (Exception ex) {
            GNVException e = new GNVException("rt004302");
            throw new EcmaScriptException(e.getMessage(), ex);
        }

        return wrapXObject(lXObj);
    }

    public ESValue selectNodes(String asPattern) throws EcmaScriptException {
        try {
            setupForXPathExecution();

            XObject lx = execute(asPattern, false);

            if (lx instanceof XNodeSet) {
                return normalizeValue(lx.nodelist(), this.getEvaluator());
            }
            GNVException e = new GNVException("rt004303");
            throw new EcmaScriptException(e.getMessage());
        } catch (Exception ex) {
            GNVException e = new GNVException("rt004304");
            throw new EcmaScriptException(e.getMessage(), ex);
        }
    }

    public ESValue wrapJaxenObject(Object aObj)
            throws EcmaScriptException {
        if (aObj instanceof java.lang.Boolean) {
            return ESBoolean.makeBoolean(((java.lang.Boolean) aObj).booleanValue());
        }
        if (aObj instanceof java.lang.String) {
            return new ESString(aObj.toString());
        }
        if (aObj instanceof java.lang.Number) {
            return new ESNumber(((Number) aObj).doubleValue());
        }

        if (aObj instanceof ArrayList) {
            // Wrap a list of nodes (or an empty list) with GNVArrayList
            boolean lbWrapAsJaxenArrayList = false;

            ArrayList loObjList = (ArrayList) aObj;
            if (loObjList.size() >= 1) {
                if (loObjList.get(0) instanceof Node) {
                    lbWrapAsJaxenArrayList = true;
                }
            } else { //ArrayList size < 1
                lbWrapAsJaxenArrayList = true;
            }

            if (lbWrapAsJaxenArrayList) {
                aObj = new GNVArrayList(loObjList);
            }
        }

        return normalizeValue(aObj, this.getEvaluator());
    }

    ESValue wrapXObject(XObject aXObj) throws EcmaScriptException {
        try {
            if (aXObj instanceof XNodeSet) {
                return normalizeValue(aXObj.nodelist(), this.getEvaluator());
            } else if (aXObj instanceof XBoolean) {
                return ESBoolean.makeBoolean(aXObj.bool());
            } else if (aXObj instanceof XString) {
                return new ESString(aXObj.toString());
            } else if (aXObj instanceof XNumber) {
                return new ESNumber(aXObj.num());
            } else {
                return normalizeValue(aXObj, this.getEvaluator());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            GNVException e = new GNVException("rt004305");
            throw new EcmaScriptException(e.getMessage(), ex);
        }
    }

    private void setupForXPathExecution() {
        tExtension = (GNVESXPathExtension) evaluator.getExtension(
                                                   "com.syrorio.b2b.rt.fesibinding.GNVESXPathExtension");

        Node lnRoot = null;
        tContextNode = (Node) this.getObject();

        if (tContextNode.getNodeType() == Node.DOCUMENT_NODE) {
            lnRoot = ((Document) tContextNode).getDocumentElement();
        } else {
            lnRoot = tContextNode.getOwnerDocument().getDocumentElement();
        }

        tActionComp = (GNVESActionComponent) tExtension.mProperties.get("theComponent");

        tOwnerDoc = null;
        if (tContextNode instanceof Document) {
            tOwnerDoc = (Document) tContextNode;
        } else {
            tOwnerDoc = tContextNode.getOwnerDocument();
        }

        tPrefixResolver = null;
        tXMLDoc = null;

        if (tActionComp != null) {
            tXMLDoc = tActionComp.getXMLDocument(tOwnerDoc);
            if (tXMLDoc != null) {
                tPrefixResolver = tXMLDoc.getPrefixResolver();
            }
        }

        if (tPrefixResolver == null) {
            tPrefixResolver = new GNVPrefixResolver(lnRoot, (GNVXMLDocument) tXMLDoc);

            if (tXMLDoc != null) {
                tXMLDoc.setPrefixResolver(tPrefixResolver);
            }

        } else {
            tPrefixResolver.setContextNode(lnRoot);
        }
    }

    private XObject execute(String asPattern, boolean stopAtFirst) throws EcmaScriptException {
        ESValue le = null;

        try {

            GNVXPathContext lxContext = null;
            GNVXPathFuncHandler lFuncHandler = null;
            if (tActionComp != null) {
                lxContext = tActionComp.getXPathContext();
                lFuncHandler = (GNVXPathFuncHandler) tActionComp.getXalanFuncHandler();
            }

            if (lxContext != null) {
				((XPathContext)lxContext).releaseAllDTM();
            } else {
                lxContext = new GNVXPathContext(this.getCurrentEvaluator());
                if (tActionComp != null) {
                    tActionComp.setXPathContext(lxContext);
                }
            }

            lxContext.setEvaluator(this.getCurrentEvaluator());
            lxContext.setNamespaceContext(tPrefixResolver);

            if (lFuncHandler == null) {
                lFuncHandler = new GNVXPathFuncHandler(XPathNameSpace, XPathNameSpace, this, this.getCurrentEvaluator());
                if (tActionComp != null) {
                    tActionComp.setXalanFuncHandler(lFuncHandler);
                }
            }

            lFuncHandler.setThisNode(this);
            lFuncHandler.setEvaluator(this.getCurrentEvaluator());
            lxContext.getExtensionsTable().addExtensionNamespace(XPathNameSpace, lFuncHandler);

            // Create an XPath object from the parameter pattern
            XPath lXPath = new org.apache.xpath.XPath(asPattern, null, tPrefixResolver, 0);

            // Ask the XPath to find the correct function
            // or throw the appropriate exception
            return lXPath.execute(lxContext, tContextNode, tPrefixResolver);
        } catch (Exception ex) {
            throw new EcmaScriptException(ex.getMessage(), ex);
        }
    }

    private Object executeJaxen(String asPattern, boolean stopAtFirst)
            throws EcmaScriptException {
        ESValue le = null;

        try {
            GNVXPathContext lxContext = null;
            com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler lFuncHandler = null;

            org.jaxen.XPath lx = new DOMXPath(asPattern);

            if (tActionComp != null) {
                lxContext = tActionComp.getXPathContext();
                lFuncHandler = (com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler) tActionComp.getJaxenFuncHandler();
            }

            if (lxContext == null) {
                lxContext = new GNVXPathContext(this.getCurrentEvaluator());
                if (tActionComp != null) {
                    tActionComp.setXPathContext(lxContext);
                }
            }

            if (lFuncHandler == null) {
                lFuncHandler = new com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler(XPathNameSpace, XPathNameSpace, this, this.getCurrentEvaluator());
                if (tActionComp != null) {
                    tActionComp.setJaxenFuncHandler(lFuncHandler);
                }
            }

            lFuncHandler.setThisNode(this);
            lFuncHandler.setEvaluator(this.getCurrentEvaluator());
            lx.setFunctionContext(lFuncHandler);

            lx.setVariableContext(lxContext);
            lx.setNamespaceContext(tPrefixResolver);

            return lx.evaluate(tContextNode);
        } catch (Exception ex) {
            throw new EcmaScriptException(ex.getMessage(), ex);
        }
    }

    public ESValue OptimizedXPath(String asPattern) throws EcmaScriptException {
        setupForXPathExecution();

        boolean lbUseJaxen = USE_JAXEN;
        if (tXMLDoc != null) {
            lbUseJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
        }

        if (lbUseJaxen) {
            return wrapJaxenObject(executeJaxen(asPattern, true));
        } else {
            return wrapXObject(execute(asPattern, true));
        }
    }

    public ESValue XPath(String asPattern) throws EcmaScriptException {
        setupForXPathExecution();

        boolean lbUseJaxen = USE_JAXEN;
        if (tXMLDoc != null) {
            lbUseJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
        }

        if (lbUseJaxen) {
            return wrapJaxenObject(executeJaxen(asPattern, false));
        } else {
            return wrapXObject(execute(asPattern, false));
        }
    }

    public static XObject evalXPath(Node aContextNode, String asPattern, boolean stopAtFirst)
            throws EcmaScriptException {
        return evalXPathPR(aContextNode, asPattern, null);
    }

    public static XObject evalXPath(Node aContextNode, String asPattern)
            throws EcmaScriptException {
        return evalXPathPR(aContextNode, asPattern, null);
    }

    public static XObject evalXPathPR(Node aContextNode, String asPattern, PrefixResolver aResolver)
            throws EcmaScriptException {
        ESValue le = null;

        try {
            Node lnRoot = null;
            if (aContextNode.getNodeType() == Node.DOCUMENT_NODE) {
                lnRoot = ((Document) aContextNode).getDocumentElement();
            } else {
                lnRoot = aContextNode.getOwnerDocument().getDocumentElement();
            }

            PrefixResolver lpDefault = aResolver;
            if (lpDefault == null) {
                lpDefault = new PrefixResolverDefault(lnRoot);
            }

            // Create an XPath object from the parameter pattern
            XPath lxP = new org.apache.xpath.XPath(asPattern, null, lpDefault, 0);

            // Ask the XPath to find the correct function
            // or throw the appropriate exception

            XPathContext lxContext = new org.apache.xpath.XPathContext();
            lxContext.setNamespaceContext(lpDefault);

            return lxP.execute(lxContext, aContextNode, lpDefault);
        } catch (Exception ex) {
            throw new EcmaScriptException(ex.getMessage(), ex);
        }
    }

    public static XObject evalXPathNS(Node aContextNode, String asPattern, boolean abIgnoreNS)
            throws EcmaScriptException {
        ESValue le = null;

        try {
            Node lnRoot = null;
            if (aContextNode.getNodeType() == Node.DOCUMENT_NODE) {
                lnRoot = ((Document) aContextNode).getDocumentElement();
            } else {
                lnRoot = aContextNode.getOwnerDocument().getDocumentElement();
            }

            GNVPrefixResolver lpDefault = new GNVPrefixResolver(lnRoot, abIgnoreNS);

            // Create an XPath object from the parameter pattern
            XPath lxP = new org.apache.xpath.XPath(asPattern, null, lpDefault, 0);

            // Ask the XPath to find the correct function
            // or throw the appropriate exception

            XPathContext lxContext = new org.apache.xpath.XPathContext();
            lxContext.setNamespaceContext(lpDefault);

            return lxP.execute(lxContext, aContextNode, lpDefault);
        } catch (Exception ex) {
            throw new EcmaScriptException(ex.getMessage(), ex);
        }
    }


    /**
     * Create the xpath and all elements in it between ., last element or attribute
     *
     * @param asPattern the path to create
     * @exception EcmaScriptException if the path cannot be created
     * @return the last created or found node, or null
     */
    public ESValue createXPath(String asPattern) throws EcmaScriptException {
        return createXPathInternal(asPattern, false);
    }

    /**
     * Create the xpath and leaf element in it between ., last element or attribute
     *
     * @param asPattern the path to create
     * @exception EcmaScriptException if the path cannot be created
     * @return the last created or found node, or null
     */
    public ESValue createXPathLeaf(String asPattern) throws EcmaScriptException {
        return createXPathInternal(asPattern, true);
    }

    /**
     * Create the xpath in it between ., last element or attribute
     *
     * @param asPattern the path to create
     * @param abAlwaysCreateLeaf whether the last element is always newly created
     * @exception EcmaScriptException if the path cannot be created
     * @return the last created or found node, or null
     */
    public ESValue createXPathInternal(String asPattern, boolean abAlwaysCreateLeaf)
            throws EcmaScriptException {
        if (asPattern == null || asPattern.length() == 0) {
            return ESNull.theNull;
        }

        String lsSubString = asPattern;
        Node lCurrentNode = (Node) this.getObject();
        Node lReturnNode = null;
        Document lDoc;

        if (lCurrentNode instanceof Document) {
            lDoc = (Document) lCurrentNode;
        } else {
            lDoc = lCurrentNode.getOwnerDocument();
        }

        if (lsSubString.length() == 0 || (lsSubString.charAt(0) == '.' && lsSubString.length() == 1)) {
            // '.' refers to the current node itself
            return this;
        }

        // Loop through with subString
        while (lsSubString != null) {
            String lsNodeName = null;
            boolean lbFindOrCreateAttr = false;
            int liIndexValue = 0;

            if (lsSubString.indexOf("/") != -1) {
                // We have a '/' in our xpath so get the first node
                lsNodeName = lsSubString.substring(0, lsSubString.indexOf("/"));
                lsSubString = lsSubString.substring(lsSubString.indexOf("/") + 1,
                                                    lsSubString.length());
            } else if (lsSubString.indexOf("@") != -1) {
                // We have a '@' in our xpath so get the attribute name
                lsNodeName = lsSubString.substring(lsSubString.indexOf("@") + 1,
                                                   lsSubString.length());
                lsSubString = null;
                lbFindOrCreateAttr = true;
            } else {
                // We have to node name so just get the full string
                lsNodeName = lsSubString;
                lsSubString = null;
            }

            // trim node name
            lsNodeName = lsNodeName.trim();

            // Separate node name from index
            if (lsNodeName.indexOf("[") != -1) {
                String lsSubIndex = lsNodeName.substring(lsNodeName.indexOf("[") + 1,
                                                         lsNodeName.length());
                lsNodeName = lsNodeName.substring(0, lsNodeName.indexOf("["));

                // Collect the index characters up to the closing ']'
                if (lsSubIndex != null && lsSubIndex.length() > 0) {
                    String lsIndexStr = "";
                    int liIndexOffset;
                    for (liIndexOffset = 0;
                            lsSubIndex.charAt(liIndexOffset) != ']';
                            liIndexOffset++) {
                        lsIndexStr += lsSubIndex.charAt(liIndexOffset);
                    }
                    liIndexOffset++;

                    if (!Character.isDigit(lsIndexStr.charAt(0))) {
                        // The subIndex given was not a digit
                        // Treat it as an evaluator variable or expression
                        String lsExprStr = "";

                        if (lsIndexStr.charAt(0) == '$') {
                            lsExprStr = (lsIndexStr.substring(1));
                        } else if (lsIndexStr.startsWith(XPathNameSpace+":")) {
                            lsExprStr = (lsIndexStr.substring(XPathNameSpace.length() + 1));
                        } else {
                            throw new EcmaScriptException(
                                    "Target XPath selection indices only support $, "+XPathNameSpace+" or integer constants");
                        }

                        Evaluator le = this.getCurrentEvaluator();
                        ESValue lValue = null;
                        try {
                            lValue = le.evaluate(lsExprStr);
                        } catch (EcmaScriptException ex) {
                            lValue = le.getValue(lsExprStr);
                        }
                        if (lValue instanceof FESI.Data.ESNumber) {
                            FESI.Data.ESNumber lESNum = (FESI.Data.ESNumber) lValue;
                            Double ld = new Double(lESNum.doubleValue());
                            liIndexValue = ld.intValue();
                        } else {
                            lsIndexStr = lValue.toString();
                            try {
                                liIndexValue = Integer.parseInt(lsIndexStr);
                            } catch (Exception ex) {
                                throw new EcmaScriptException("Invalid Index used " +
                                                               lsIndexStr);
                            }
                        }
                    } else {
                        try {
                            liIndexValue = Integer.parseInt(lsIndexStr);

                            if (liIndexValue < 1) { // Invalid Index Value
                                GNVException e = new GNVException("rt004306", new Object[] {
                                                                    new Integer(liIndexValue)});
                                throw new EcmaScriptException(e.getMessage());
                            }
                        } catch (NumberFormatException nex) {
                            GNVException e = new GNVException("rt004307");
                            throw new EcmaScriptException(e.getMessage(), nex);
                        }
                    }
                } // If no [] was given
            } // if we have a '[' in the string

            // If there is no node name, go on only when an attribute follows
            if (lsNodeName.length() == 0) {
                if (lsSubString == null || lsSubString.indexOf("@") == -1) {
                    GNVException e = new GNVException("rt004308");
                    throw new EcmaScriptException(e.getMessage());
                }
            } else {
                if (!lbFindOrCreateAttr) {
                    // We have what could be an Element object
                    Element lNewElem;
                    int liTotalNewElems = 1;

                    if (lCurrentNode.getNodeType() == Node.DOCUMENT_NODE) {
                        // At the document, use the document element
                        lNewElem = ((Document) lCurrentNode).getDocumentElement();
                    } else if (liIndexValue > 0) {
                        // If we have an index value, use the Nth matching element
                        // or append as many new ones as are missing
                        GNVNodeList lNodeList = GNVXMLDocument.getElementsByName(lCurrentNode,
                                                                                 lsNodeName);
                        if (lNodeList.getLength() >= liIndexValue) {
                            // Find the Nth element matching 'lsNodeName'
                            lNewElem = (Element) lNodeList.item(liIndexValue - 1);
                        } else {
                            lNewElem = null;
                            liTotalNewElems = liIndexValue - lNodeList.getLength();
                        }
                    } else {
                        // Find the Element which has already been created
                        lNewElem = (Element) GNVXMLDocument.findDescendentNode(lCurrentNode, lsNodeName, true);
                    }

                    // If the Element was not found create it
                    // If abAlwaysCreateLeaf and this is the last step, create it anyway
                    if (lNewElem == null || (abAlwaysCreateLeaf && lsSubString == null)) {
                        String lsNameSpaceURI = null;
                        String lsPrefix = "";

                        if (lsNodeName.indexOf(":") > 0) {
                            lsPrefix = lsNodeName.substring(0, lsNodeName.indexOf(":"));
                        }

                        // Lets first look for the Namespace
                        lsNameSpaceURI = findNameSpaceURI(lCurrentNode, lsPrefix);

                        for (int i = 0; i < liTotalNewElems; i++) {
                            // Create the Element
                            lNewElem = GNVXMLFactory.createElement(lDoc, lsNameSpaceURI, lsNodeName);

                            if (lCurrentNode != null) {
                                lCurrentNode.appendChild(lNewElem);
                            } else {
                                lDoc.appendChild(lNewElem);
                            }
                        }
                    }

                    lCurrentNode = lNewElem;
                    lReturnNode = lCurrentNode;
                } else {
                    NamedNodeMap lmMap = lCurrentNode.getAttributes();
                    Attr lAttr = (Attr) lmMap.getNamedItem(lsNodeName);

                    if (lAttr == null) {
                        // Create the Attr since it could not be found
                        String lsPrefix = "";

                        if (lsNodeName.indexOf(":") > 0) {
                            lsPrefix = lsNodeName.substring(0, lsNodeName.indexOf(":"));
                        }

                        Element lCurrentElem = (Element) lCurrentNode;
                        String lsNameSpaceURI = findNameSpaceURI(lCurrentElem, lsPrefix);

                        lAttr = GNVXMLFactory.createAttribute(lCurrentElem.getOwnerDocument(), lsNameSpaceURI, lsNodeName);

                        GNVXMLFactory.setAttr(lCurrentElem, lAttr);
                    }

                    lReturnNode = lAttr;
                }
            } // If we have a node name specified
        } // While loop through the substring

        if (lReturnNode == null) {
            return ESNull.theNull;
        } else if (lReturnNode instanceof Attr) {
            return new GNVESAttribute(this.getEvaluator(), (Attr) lReturnNode);
        } else {
            // We have an element
            return new GNVESElement(this.getEvaluator(), (Element) lReturnNode);
        }
    }

    private String findNameSpaceURI(Node aCurrentNode, String asPrefix) {
        Document lDoc = null;

        if (aCurrentNode instanceof Document) {
            lDoc = (Document) aCurrentNode;
        } else {
            lDoc = aCurrentNode.getOwnerDocument();
        }

        // Look up the prefix in the schema namespaces of the action component's document

        GNVESXPathExtension lExtension = (GNVESXPathExtension) evaluator.getExtension("com.syrorio.b2b.rt.fesibinding.GNVESXPathExtension");

        GNVESActionComponent lActionComp = (GNVESActionComponent) lExtension.mProperties.get("theComponent");

        Enumeration lSchemaEnum = null;
        if (lActionComp != null) {
            lSchemaEnum = lActionComp.getXMLDocument(lDoc).getSchemaInfoNameSpacesList();

            while (lSchemaEnum.hasMoreElements()) {
                com.syrorio.b2b.rt.GNVSchemaInfo lInfo = (GNVSchemaInfo) lSchemaEnum.nextElement();

                // if the prefix matches then return the namespace URI
                if (lInfo.getXMLNSPrefix().equals(asPrefix)) {
                    return lInfo.getURIValue();
                }
            }
        }

        // No matching prefix found
        return null;
    }

    public String uniqueID(GNVESNode aNode) {
        Node ln = (Node) aNode.getObject();
        String lsReturn = "";

        while (ln != null) {
            Node ln1 = ln;
            int n = 1;
            String lsTemp;

            while ((ln1 = ln1.getPreviousSibling()) != null) {
                n++;
            }

            lsTemp = ln.getNodeName() + "_" + Integer.toString(n);

            if (!lsReturn.equals("")) {
                lsTemp += "_";
            }

            lsTemp += lsReturn;
            lsReturn = lsTemp;
            ln = ln.getParentNode();
        }

        return lsReturn;
    }

    public String getXML() throws EcmaScriptException {
        return getXMLString((Node) this.getObject());
    }

    public static String getXMLString(Node aForNode) throws EcmaScriptException {
        try {
            CharArrayWriter lWriter = new CharArrayWriter();

            // Use the common code logic to convert to XML
            GNVXMLDocument.printWithFormat(lWriter, aForNode,
                                           GNVXMLDocument.DefaultEncoding,
                                           GNVXMLDocument.DefaultVersion);

            return lWriter.toString();
        } catch (Exception ex) {
            throw new EcmaScriptException(ex.getMessage(), ex);
        }

    }

    public static int getXpathcacheSize() {
        return 0;
    }

    public static synchronized void resetXpathcache() {
    }

    public static boolean getXPathOptimization(GNVESXPathExtension aExtension) {
        return false;
    }

    public static synchronized void setXPathOptimization(boolean abFlag) {
    }


    /**
     * This methods converts object to string in various situations
     * Nodes are converted to their text; for node lists the first node is used.
     * Any other object uses its toString() method, which covers java
     * primitives as well.
     */
    public static String convertObjectToString(Object aValue) {
        String lsReturnValue = "";

        if (aValue instanceof Node) {
            // Convert everything to text
            lsReturnValue = GNVXMLDocument.getNodeStringValue((Node) aValue);
        } else if (aValue instanceof NodeList) {
            // Use the first node of the list
            NodeList lNodeList = (NodeList) aValue;
            if (lNodeList.getLength() >= 1) {
                Node lNode = lNodeList.item(0);
                if (lNode instanceof Element ||
                    lNode instanceof Attr) {
                    lsReturnValue = GNVXMLDocument.getNodeStringValue(lNode);
                } else {
                    // Other node types give their node value
                    lsReturnValue = lNode.getNodeValue();
                }
            } else {
                lsReturnValue = "";
            }
        } else {
            lsReturnValue = aValue.toString();
        }

        return lsReturnValue;
    }
}

/*
 * Wraps a W3C DOM node so Rhino scripts can use it, serving DOM methods by numeric id through
 * execMethod and routing property reads and writes through the name tables used by get and put. It
 * also evaluates XPath against the wrapped node with Jaxen or with the Xalan-based engine, as the
 * owning XML document chooses. setupForXPathExecution must run before execute or executeJaxen,
 * because it fills the transient context node, component, document and prefix resolver fields
 * those methods read. The XPath context and function handlers are cached on the action component
 * registered as "theComponent" in the scope, and are rebound to this node on each call.
 * createXPath walks a simple slash path, finding or creating elements and an optional final
 * attribute, and the remaining helpers format numbers and indexes and compute positions and text.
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
import com.syrorio.b2b.rt.GNVActionComponent;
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
import java.util.List;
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
 * One instance wraps one node; the wrapped DOM object comes from getObject in the superclass and
 * is cast to Node, Element or Attr as each method needs.
 */
public class GNVRhinoNode extends GNVRhinoWrapper implements IGNVJSNode {		

    public static final boolean USE_JAXEN = true;
    /**
     * Used as both prefix and URI when the function handlers are built, as the extension namespace
     * registered with Xalan, and as the "userfunc:" form accepted inside createXPath indexes.
     */
    public static final String XPathNameSpace	= "userfunc";
    /**
     * Only stored and returned by setXSLScope and isXSLScope in this class.
     */
    private boolean mbXSLScope = false;
    private static Boolean mbUseJaxen = null;
    
    /**
     * These transient fields are written by setupForXPathExecution and read by execute and
     * executeJaxen; each XPath call overwrites them, so they hold only the values of the latest
     * evaluation on this wrapper.
     */
    private transient Document tOwnerDoc = null;
    private transient GNVRhinoActionComponent tActionComp = null;
    private transient GNVPrefixResolver tPrefixResolver = null;
    private transient GNVXMLDocument tXMLDoc = null;
    private transient Node tContextNode;
    
	/**
	 * Passes MAX_NODE_INSTANCE_ID, which is 40, to setMaxId, matching the highest method id
	 * declared in the id map below.
	 */
	public GNVRhinoNode(Scriptable aScope, Object aObject, Class aClass) {
		super(aScope, aObject, aClass);
		setMaxId(MAX_NODE_INSTANCE_ID);
	}
	
    /**
     * Elements give their string value from GNVXMLDocument and attributes their value; any other
     * node type, such as text or a document, gives the empty string.
     */
    public String getNodeTypedValue() {
        String lsNodeValue = "";

        if (getObject() instanceof Element) {
            Element lElem = (Element) getObject();
            lsNodeValue = GNVXMLDocument.getNodeStringValue(lElem);
        } else if (getObject() instanceof Attr) {
            Attr lAttr = (Attr) getObject();
            lsNodeValue = lAttr.getValue();
        }

        return lsNodeValue;
    }
    
    /**
     * Mirrors getNodeTypedValue: only elements and attributes are changed, and other node types
     * are left as they are.
     */
    public void setNodeTypedValue(String asNewValue) {
        if (getObject() instanceof Element) {
            Element lElem = (Element) getObject();
            GNVXMLDocument.setNodeStringValue(lElem, asNewValue);
        } else if (getObject() instanceof Attr) {
            Attr lAttr = (Attr) getObject();
            lAttr.setValue(asNewValue);
        }
    }
 
    public Node getNode() {
        return (Node) getObject();
    }

    public void setXSLScope(boolean abXSLScope) {
        mbXSLScope = abXSLScope;
    }

    public boolean isXSLScope() {
        return mbXSLScope;
    }

    public String getText() {
        return getNodeText((Node) getObject());
    }

    //this will recurse on all children retrieving the text from all text node's data
    private String getNodeText(Node aCurrentNode) {
        String lsResult = "";
        NodeList lChildList = aCurrentNode.getChildNodes();

        for (int i=0;i<lChildList.getLength();i++) {
            Node lChildNode = lChildList.item(i);
            // Only TEXT_NODE children count, so CDATA sections, comments and processing
            // instructions add nothing; for <a>x<b>y</b>z</a> the result is "xyz".
            if (lChildNode.getNodeType() == Node.TEXT_NODE) {
                lsResult += lChildNode.getNodeValue();
            } else if (lChildNode.getNodeType() == Node.ELEMENT_NODE) {
                //recurse on child element
                 lsResult += getNodeText(lChildNode);
            }
        }
        return lsResult;
    }

    public void setText(String asText) {
        //does nothing
    }
    
    /**
     * Reduces the format to its zero placeholders, rounds the number half-even to the format's
     * decimal places, then zero-pads the integer part to the placeholder count. For "#,##0.00" and
     * "1234.567" the format reduces to "0.00", the number rounds to 1234.57, and the result is
     * "1,234.57". A non-numeric asNumAsString makes the Double constructor throw
     * NumberFormatException.
     */
    public String formatNumber(String asNumAsString, String asFormat) {
        double ldNumber = new Double(asNumAsString).doubleValue();
        String lsNewFormat = asFormat; //will change
        
        boolean lbCommas = false;
        boolean lbPercent = false;
        // The comma and percent flags are read from the whole format before the '#' characters are
        // cut away, because the cut at the last '#' can remove the comma, as in "#,##0".
        if (lsNewFormat.indexOf(",") != -1) {
            lbCommas = true;
        }
        if (lsNewFormat.indexOf("%") != -1) {
            lbPercent = true;
        }
        
        //this code is to handle eliminating the # and putting the placeHolders
        //where needed to properly format the string
        if (lsNewFormat.indexOf(".") != -1) {
            // Before the point, everything up to the last '#' is dropped; after it, everything
            // from the first '#' on is dropped, so "#,##0.00##" becomes "0.00".
            String lsBeforeDecim = lsNewFormat.substring(0, lsNewFormat.indexOf("."));
            if (lsBeforeDecim.indexOf("#") != -1) {
                lsBeforeDecim = lsBeforeDecim.substring(lsBeforeDecim.lastIndexOf("#")+1, 
                    lsBeforeDecim.length());
            }
            String lsAfterDecim = lsNewFormat.substring(lsNewFormat.indexOf(".")+1, lsNewFormat.length());
            if (lsAfterDecim.indexOf("#") != -1) {
                lsAfterDecim = lsAfterDecim.substring(0, lsAfterDecim.indexOf("#"));
            }
            lsNewFormat = lsBeforeDecim;
            lsNewFormat += ".";
            lsNewFormat += lsAfterDecim;
        } else {
            // Without a point the same cut applies to the whole format, so "#,##0" becomes "0" and
            // "000" stays as it is.
            if (lsNewFormat.indexOf("#") != -1) {
                lsNewFormat = lsNewFormat.substring(lsNewFormat.lastIndexOf("#")+1, lsNewFormat.length());
            }
        }

        if (lbPercent) {
            ldNumber = new BigDecimal(Double.toString(ldNumber)).movePointRight(2).doubleValue(); // percent shows the value times 100
        }
        int liFormatDot = asFormat.indexOf(".");
        if (liFormatDot != -1) { // round to the decimal places the format allows
            // The scale counts every character after the point in the original format, '#'
            // included, less one for a '%' placed after the point: "#,##0.00" gives 2 and "0.0%"
            // gives 1.
            int liScale = asFormat.length() - liFormatDot - 1;
            if (asFormat.indexOf("%") > liFormatDot) liScale--;
            // Building the BigDecimal from Double.toString rounds the decimal text of the double
            // rather than its exact binary value, so 2.675 at scale 2 becomes 2.68, where the
            // binary value would give 2.67.
            ldNumber = new BigDecimal(Double.toString(ldNumber)).setScale(liScale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        } else { // no decimal places: round to a whole number
            ldNumber = new BigDecimal(Double.toString(ldNumber)).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }
        // The digits are written plainly without trailing fraction zeros, never in exponent form,
        // e.g. 5.0 gives "5" and 1.0E7 gives "10000000".
        String lsNumber = new BigDecimal(Double.toString(ldNumber)).stripTrailingZeros().toPlainString();
        String lsSubStr = "";
        String lsResult = "";
        // lsSubStr now holds the integer placeholders of the reduced format, and its length sets
        // the minimum number of integer digits.
        if (lsNewFormat.indexOf(".") != -1) {
            lsSubStr = lsNewFormat.substring(0, lsNewFormat.indexOf("."));
        } else {
            lsSubStr = lsNewFormat;
        }
        String lsBeforeDecimalNum;
        if (lsNumber.indexOf(".") != -1) {
            lsBeforeDecimalNum = lsNumber.substring(0, lsNumber.indexOf("."));
        } else {
            lsBeforeDecimalNum = lsNumber;
        }
        // Zero padding: with format "000" and the number 7 the difference is 2, giving "007"; a
        // longer integer part is never cut.
        int liDiff = lsSubStr.length() - lsBeforeDecimalNum.length();
        if (liDiff > 0) {
            for (int i=0; i<liDiff; i++) {
                lsResult += "0";
            }
        }
        lsResult += lsBeforeDecimalNum;

        //see if result should include commas
        if (lbCommas) {
            // A comma goes before each position after the first whose remaining length is a
            // multiple of three. With "1234" that is only before '2', giving "1,234".
            if (lsResult.length() > 3) {
                String lsTempResult = "";
                int liLen = lsResult.length();
                for (int i=0; i<liLen; i++) {
                    // The digit check keeps a comma from following a minus sign: "-123" has length
                    // 4, so position 1 qualifies, but the '-' before it blocks the comma.
                    if (((liLen - i) / 3) * 3 == (liLen - i) && i > 0 &&
                            Character.isDigit(lsResult.charAt(i - 1))) {
                        //need to put comma here
                        lsTempResult += ",";
                    }
                    lsTempResult += lsResult.charAt(i);
                }
                lsResult = lsTempResult;
            }
        }

        if (liFormatDot == -1) { // no decimal point in the format, so no fraction either
            return lbPercent ? lsResult + "%" : lsResult;
        }

        lsResult += ".";
        String lsAfterDecimalNum;
        // After stripTrailingZeros a whole number has no point, so its fraction starts empty and
        // is fully padded: 5 with "0.00" gives "5.00".
        if (lsNumber.indexOf(".") != -1) {
            lsAfterDecimalNum = lsNumber.substring(lsNumber.indexOf(".")+1, lsNumber.length());
        } else {
            lsAfterDecimalNum = "";
        }
        lsSubStr = lsNewFormat.substring(lsNewFormat.indexOf(".")+1, lsNewFormat.length());
        
        // For "0.0%" and "0.1234" the value becomes 12.34 and rounds to 12.3; the fraction "3" is
        // compared with "0%" for a difference of 1, the percent step lowers it to 0, and the
        // result is "12.3%".
        liDiff = lsSubStr.length() - lsAfterDecimalNum.length();
        if (liDiff > 0) {
            if (lbPercent) {
                //need to reduce the placeholders by one here because there are two 
                //zero holders when using percent
                liDiff--;
            }
            for (int i=0; i<liDiff; i++) {
                lsAfterDecimalNum += "0";
            }
        }
        lsResult += lsAfterDecimalNum;

        if (lbPercent) {
            lsResult += "%";
        }
        
        return lsResult;
    }
    
    /**
     * Returns, as a Long, the 1-based position of the node among all children of its parent,
     * counting text, comment and other node types alike. A node without a parent is looked for
     * among its own children, is not found there, and gives 0.
     */
    public Object absoluteChildNumber(Node aChildNode) {
        // position is counted among the children of the parent
        Node lCurrentNode = aChildNode.getParentNode();
        if (lCurrentNode == null) {
            lCurrentNode = aChildNode;
        }
        NodeList ln = lCurrentNode.getChildNodes();

        long llReturn = 0;
        for (int i=0; i<ln.getLength();i++) {
            if (ln.item(i) == aChildNode) {
                llReturn = i+1;
                break;
            }
        }
        Object lo;
        if (llReturn != 0) {
            lo = new Long(llReturn);
        } else {
            lo = new Long(0);
        }
        return lo;
    }
    
	/**
	 * Finds the nearest ancestor named asNodeName and numbers the child of that ancestor that lies
	 * on the path from aStartNode: 1 plus its preceding siblings with the same name. With
	 * <r><x/><x><y/></x></r>, the name "r" and start y, the path child is the second x and the
	 * result is 2. No matching ancestor gives Integer 0.
	 */
	public Object ancestorChildNumber(String asNodeName, Node aStartNode)	{
 	 	Node ln = aStartNode, lnParent = null;

		// The tricky bit - calculate the first parent the nodename of which
		// matches the parameter args:
		while (ln.getParentNode() != null)
		{
			if ( ln.getParentNode().getNodeName().equals(asNodeName) )
			{
				lnParent = ln.getParentNode();
				break;
			}
			ln = ln.getParentNode();
		}

		Object loRet;
		if (lnParent != null)
		{
			int n = 1;
			String lsName = ln.getNodeName();
			while ((ln = ln.getPreviousSibling()) != null)
				if ( ln.getNodeName().equals(lsName) )
					n++;
	        
			loRet = new Integer(n);
	        return loRet;
		} else
		{
			loRet = new Integer(0);
	        return loRet;
		}
	}
	
	/**
	 * Counts the node and its preceding siblings that share its node name, so text nodes between
	 * them (named "#text") do not shift the number.
	 */
	public int childNumber(Node aNode) 
    {
      	Node ln = aNode;
		int n = 1;
		String lsName = ln.getNodeName();

		while ((ln = ln.getPreviousSibling()) != null) {
			if ( ln.getNodeName().equals(lsName))
				n++;
        }
		return n;
	}

	/**
	 * Counts ancestors: a document gives 0, its document element 1, and an element directly under
	 * that 2. An attribute has no parent in DOM, so it also gives 0.
	 */
	public long Depth(Node aNode) {
		aNode.getOwnerDocument();
		Node ln = aNode;
		long llLevel=0;
		
		while (ln != null) {
			ln = ln.getParentNode();
			if (ln != null) llLevel++;
		}
		return llLevel;
	}

	public String formatDate(Object aDate, String asFormat, String aVarDestLocale) throws GNVException
	{
		// Function not implemented
		return aDate.toString();
	}
	
   	/**
   	 * Formats a position as roman numerals for 'I' or 'i', as digits for '1', or as repeated
   	 * letters for 'A' or 'a'; only the first character of asFormat is read. Doubles and numeric
   	 * strings are truncated toward zero, Longs are used as they are, and any other type counts as
   	 * 0.
   	 */
   	public String formatIndex(Object aObj, String asFormat) {
		long alIndex;

		if (aObj instanceof Double) {
     		double ldTemp = new Double(aObj.toString()).doubleValue();
  			alIndex = (long)ldTemp;
		} else if (aObj instanceof Long) {
			alIndex = Long.parseLong(aObj.toString());
		} else if (aObj instanceof String) {
			double ldTemp = new Double(aObj.toString()).doubleValue();
  			alIndex = (long)ldTemp;
		} else {
			alIndex = 0;
		}
  
		boolean lbFlag = false;
		String lsOnes = "";
		String lsTens = "";
		String lsHundreds = "";
		String lsThousands = "";
		
		char c = '\0';
		if ( asFormat != null )
			c = asFormat.charAt(0);
	
		switch (c) {
			// 'i' sets the lowercase flag and falls through into the shared 'I' code.
			case 'i':
				lbFlag = true;
			case 'I':
				// Roman output is empty for zero or negative indexes.
				if (alIndex < 1)
					return "";
			
				// Each decimal digit is looked up on its own and the parts are joined thousands
				// first, so 1994 gives "M", "CM", "XC", "IV" and thus "MCMXCIV".
				int li = (int)(alIndex % 10);			
				switch (li) {
					case 0: lsOnes = ""; break;
					case 1: lsOnes = "I"; break;
					case 2: lsOnes = "II"; break;
					case 3: lsOnes = "III"; break;
					case 4: lsOnes = "IV"; break;
					case 5: lsOnes = "V"; break;
					case 6: lsOnes = "VI"; break;
					case 7: lsOnes = "VII"; break;
					case 8: lsOnes = "VIII"; break;					
					case 9: lsOnes = "IX"; break;														
				}
				
				int liTens = (int)(Math.floor((double)(alIndex/10)) % 10);
				switch (liTens) {
					case 0: lsTens = ""; break;					
					case 1: lsTens = "X"; break;
					case 2: lsTens = "XX"; break;
					case 3: lsTens = "XXX"; break;
					case 4: lsTens = "XL"; break;
					case 5: lsTens = "L"; break;
					case 6: lsTens = "LX"; break;
					case 7: lsTens = "LXX"; break;
					case 8: lsTens = "LXXX"; break;
					case 9: lsTens = "XC"; break;
				}

				int liHundreds = (int)(Math.floor((double)(alIndex/100)) % 10);
				switch (liHundreds) {
					case 0: lsHundreds = ""; break;
					case 1: lsHundreds = "C"; break;												
					case 2: lsHundreds = "CC"; break;							
					case 3: lsHundreds = "CCC"; break;
					case 4: lsHundreds = "CD"; break;
					case 5: lsHundreds = "D"; break;
					case 6: lsHundreds = "DC"; break;
					case 7: lsHundreds = "DCC"; break;
					case 8: lsHundreds = "DCCC"; break;
					case 9: lsHundreds = "CM"; break;
				}

				// Only the thousands digit is used, so the count of 'M' is 0 to 9 and the
				// substring stays in range; digits from ten thousands up are dropped, and 12000
				// gives "MM".
				int liThousands = (int)(Math.floor((double)(alIndex/1000)) % 10);

				lsThousands = "MMMMMMMMM".substring(0,liThousands);
				
				String lsDigits =  lsThousands + lsHundreds + lsTens + lsOnes;
				if (lbFlag) 
					return lsDigits.toLowerCase();
				else 
					return lsDigits;

			case '1':
				return Long.toString(alIndex);
			
			case 'A':
			case 'a':
				// Letters cycle through 26 and repeat once more per full cycle: 28 gives n=1 and
				// r=1, so "BB" for 'A' or "bb" for 'a'.
				long n = (alIndex-1) % 26;
				//get the number of times required to repeat the alpha sequence
				int r = (int)Math.floor(((alIndex-1)/26));
				char cc = (char)(asFormat.charAt(0) + (char)n);
				String lsResult = "";
				for (int i=0;i<=r;i++) {
					lsResult +=cc;
				}
				return lsResult;

			default:
			break;
		}
		
      	// Reached through the default case, which includes a null format.
      	return	Long.toString( (alIndex) );
    }

    public String formatTime(Object aTime, String asFormat) {
		
       	return aTime.toString();
    }

	public String getDataType() {
		return "String";
	}
	
	public void setDataType(String asDataType) {
	
	}	
	
	public String getNodeTypedString() throws GNVException {			
        return this.toString();
    }	

	/**
	 * Runs the pattern with the Xalan-based evaluator whatever the document's processor setting
	 * is. For a node set the first node is returned wrapped for the script; other results, such as
	 * numbers or strings, go through wrapXObject.
	 */
	public Object selectSingleNode(String asPattern) throws GNVException
	{
		setupForXPathExecution();
	
		XObject lXObj = execute(asPattern, true);
	
		// The empty-result exception thrown inside this try is caught by the catch below, so
		// callers receive rt004302 both for an empty set and for other failures here.
		try {
			if(lXObj instanceof XNodeSet) {			
				NodeList lnNodeList = lXObj.nodelist();	
			
				if(lnNodeList.getLength() == 0)
				{
					GNVException e = new GNVException("rt004301");
					throw e;
				}
				
				Node lnRetNode = (Node) lnNodeList.item(0);
				return GNVRhinoWrapper.normalizeValue(lnRetNode, mScope);
			}
		} catch (Exception ex) {
			GNVException e = new GNVException("rt004302");
			throw e;
		}
		return wrapXObject(lXObj);
	}	


	/**
	 * Returns the whole node set as a script value; the exception for a result that is not a node
	 * set is thrown inside the try, so any failure here surfaces as rt004304.
	 */
	public Object selectNodes(String asPattern) throws GNVException
	{
		try {
			setupForXPathExecution();
	
            XObject lx = execute(asPattern, false);

            if(lx instanceof XNodeSet)
                return GNVRhinoWrapper.normalizeValue(((XNodeSet)lx).nodelist(), mScope);
			else {
				GNVException e = new GNVException("rt004303");
				throw e;
			}
       	} catch (Exception ex) {
			GNVException e = new GNVException("rt004304");
			throw e;
		}
	}
	
	/**
	 * Only the first element decides, so a list whose first element is a Node is wrapped as a
	 * whole; lists that start with a non-Node, and non-list results such as Jaxen's Double,
	 * Boolean or String, go straight to normalizeValue.
	 */
	public Object wrapJaxenObject(Object aObj) throws GNVException {
		if (aObj instanceof List) {
			//Jaxen results that are lists of Nodes (or empty lists) are wrapped as GNVArrayList.
        	boolean lbWrapAsJaxenArrayList = false;
        	List loObjList = (List) aObj;
        	if (loObjList.size() >= 1) {
        	    Object loObj = loObjList.get(0); 
        	    if (loObj instanceof org.w3c.dom.Node) {
        	        lbWrapAsJaxenArrayList = true;
        	    }
        	} else {
        	    lbWrapAsJaxenArrayList = true;
        	}
        	if (lbWrapAsJaxenArrayList) {
        		GNVArrayList ll = new GNVArrayList(loObjList);
        		aObj = ll;
        	}
        }
        return GNVRhinoWrapper.normalizeValue(aObj, mScope);
	}
	
	/**
	 * Maps each Xalan result type to a script value: node sets to a normalized NodeList, booleans
	 * to Boolean, strings to String and numbers to Double; anything else is normalized as it is.
	 * Any failure becomes rt004305.
	 */
	Object wrapXObject(XObject aXObj) throws GNVException {
		try {
			if(aXObj instanceof XNodeSet) {
				return GNVRhinoWrapper.normalizeValue((Object)aXObj.nodelist(), mScope);			
			} else if(aXObj instanceof XBoolean) {
				return new Boolean(aXObj.bool());
			} else if(aXObj instanceof XString) {
				return aXObj.toString();
			} else if(aXObj instanceof XNumber) {
				return new Double(aXObj.num());
			}
			return GNVRhinoWrapper.normalizeValue(aXObj, mScope);
		} catch (Exception ex) {
			GNVException e = new GNVException("rt004305");
			throw e;
		}
	}

	// Prepares context node, owner document, action component and prefix resolver for an XPath evaluation.
	private void setupForXPathExecution() {
		Node lnRoot = null;
		tContextNode = (Node) getObject(); 	
		// lnRoot, the document element, is the node given to the prefix resolver for namespace
		// lookups.
		if (tContextNode.getNodeType() == Node.DOCUMENT_NODE)
		{
			lnRoot = ((Document) tContextNode).getDocumentElement();
		} else {
			lnRoot = tContextNode.getOwnerDocument().getDocumentElement();
		}

		// The action component is registered in the script scope as "theComponent" and may be
		// wrapped by Rhino, so it is unwrapped before the cast.
		Object lo = GNVXObject.getRegisteredObject(mScope, "theComponent");
		if (lo instanceof NativeJavaObject) {
			lo = ((NativeJavaObject)lo).unwrap();
		}

		tActionComp = (GNVRhinoActionComponent)lo;
		tOwnerDoc = null;
		if (tContextNode instanceof Document) {
			tOwnerDoc = (Document)tContextNode;
		} else {
			tOwnerDoc = (Document)tContextNode.getOwnerDocument();
		}
		tPrefixResolver = null;
		tXMLDoc = null;
		// Without a component there is no XML document, so a new prefix resolver is built on each
		// call and nothing is cached.
		if (tActionComp != null)
		{
			// A resolver already held by the component's XML document is reused and rebound to
			// this document's root; otherwise a new one is built and stored on that document so
			// later calls reuse it.
			tXMLDoc = tActionComp.getXMLDocument(tOwnerDoc);
			if (tXMLDoc != null)
			{
				tPrefixResolver = tXMLDoc.getPrefixResolver();
			}
		} 
		if (tPrefixResolver == null)
		{
			tPrefixResolver = new GNVPrefixResolver(lnRoot, tXMLDoc);
			if(tXMLDoc != null)
			{
				tXMLDoc.setPrefixResolver(tPrefixResolver);
			}
		} else {
			tPrefixResolver.setContextNode(lnRoot);
		}

	}
	
	
	//Evaluates asPattern with the Xalan-based XPath engine against the current context node.
	private XObject execute(String asPattern, boolean stopAtFirst) throws GNVException
	{
		Object le = null;
		try {
			GNVRhinoXPathContext lxContext = null;
			GNVRhinoFuncHandler lFuncHandler = null;
			// The XPath context and the function handler are cached on the action component and
			// shared by every node wrapper that uses it, so each call reconfigures them for this
			// node and scope.
			if (tActionComp != null)
			{
				lxContext = (GNVRhinoXPathContext)tActionComp.getXPathContext();
				lFuncHandler = (GNVRhinoFuncHandler)tActionComp.getXalanFuncHandler();
			}
			if (lxContext != null)
			{
				// Releasing all DTMs drops the document models from the previous evaluation before
				// the context is reused; the Jaxen path does not do this.
				lxContext.releaseAllDTM();
				lxContext.setScope(mScope);
			} else {
				lxContext = new GNVRhinoXPathContext(mScope);
				if (tActionComp != null)
				{
					tActionComp.setXPathContext(lxContext);
				}
			}

			lxContext.setNamespaceContext(tPrefixResolver);

			if (lFuncHandler == null) {
				Context lc = null;
				GNVActionComponent la = null;
				if (tActionComp != null)
				{
					la = tActionComp.getComponent();
					lc =  la.getScriptContext();
				}
				lFuncHandler = new GNVRhinoFuncHandler(XPathNameSpace, XPathNameSpace, this, mScope, lc);
				if (tActionComp != null)
				{
					tActionComp.setXalanFuncHandler(lFuncHandler);
				}
			}
			// The handler may have been created for another node, so the current node and scope
			// are set again before each run.
			lFuncHandler.setThisNode(this);
			lFuncHandler.setScope(mScope);
			// Registering the handler under "userfunc" lets patterns call script functions with
			// that prefix.
			lxContext.getExtensionsTable().addExtensionNamespace(XPathNameSpace, lFuncHandler);
	
			// The pattern is compiled anew on every call; no compiled XPath is kept between calls.
			XPath lXPath = new XPath(asPattern, null, tPrefixResolver, XPath.SELECT);

			return lXPath.execute(lxContext, tContextNode,tPrefixResolver);
		} catch(Exception ex) {
			// Every failure, including a parse error in the pattern, becomes rt008301 carrying the
			// pattern and this node's name, with the original exception passed along.
			throw new GNVException("rt008301", new Object[] {asPattern, getNode().getNodeName()} , ex);
		}
	}

	//Evaluates asPattern with Jaxen against the current context node.
	private Object executeJaxen(String asPattern, boolean stopAtFirst) throws GNVException
	{
		Object le = null;
		try {
			GNVRhinoXPathContext lxContext = null;
			GNVJaxenFuncHandler lFuncHandler = null;
			// Jaxen compiles the pattern before the cached context and handler are fetched, so a
			// syntax error leaves the component untouched.
			org.jaxen.XPath lx = new DOMXPath(asPattern);
			if (tActionComp != null)
			{
				lxContext = (GNVRhinoXPathContext)tActionComp.getXPathContext();
				lFuncHandler = (GNVJaxenFuncHandler)tActionComp.getJaxenFuncHandler();
			}

			if (lxContext == null)
			{
			    lxContext = new GNVRhinoXPathContext(mScope);
			    if (tActionComp != null)
				{
			        tActionComp.setXPathContext(lxContext);
				}				
			} else {
				lxContext.setScope(mScope);
			}

			if(lFuncHandler == null) {
				GNVActionComponent la = null;
				Context lc = null;
				if (tActionComp != null)
				{
					la = tActionComp.getComponent();
					lc = la.getScriptContext();
				}
				lFuncHandler = new GNVJaxenFuncHandler(XPathNameSpace, XPathNameSpace, this, mScope, lc);
				if (tActionComp != null)
				{
					tActionComp.setJaxenFuncHandler(lFuncHandler);
				}
				
			}
			lFuncHandler.setThisNode(this);
			lFuncHandler.setScope(mScope);

			lx.setFunctionContext(lFuncHandler);
			// The shared GNVRhinoXPathContext also serves as Jaxen's variable context, while the
			// Jaxen function handler is kept on the component separately from the Xalan one.
			lx.setVariableContext(lxContext);
			lx.setNamespaceContext(tPrefixResolver);
	
			// Jaxen returns a List for node sets and a Double, Boolean or String otherwise;
			// wrapJaxenObject converts the result.
			return lx.evaluate(tContextNode);
		} catch (Exception ex) {
			throw new GNVException("rt008301", new Object[] {asPattern, getNode().getNodeName()} , ex);
		}
	}

	/**
	 * Behaves like XPath apart from the stopAtFirst flag it passes; scripts that call
	 * OptimizedXPath reach XPath through execMethod instead.
	 */
	public Object OptimizedXPath(String asPattern) throws GNVException
	{
		setupForXPathExecution();
		// Jaxen is the default when the component holds no XML document for this node's owner
		// document; otherwise that document's flag decides.
		boolean lbUseJaxen = true;
		if (tXMLDoc != null)
		{
			lbUseJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
		}
		if (lbUseJaxen)
		{
			return wrapJaxenObject(executeJaxen(asPattern, true));
		} else {
			return wrapXObject(execute(asPattern, true));
		}
	}
	
	
	//Evaluates asPattern against this node, using Jaxen unless the owning document selects the other processor.
	public Object XPath(String asPattern) throws GNVException
	{
		setupForXPathExecution();
		boolean lbUseJaxen = true;
		if (tXMLDoc != null)
		{
			lbUseJaxen = tXMLDoc.getUseJaxenForXPathProcessor();
		}
		if (lbUseJaxen)
		{
			return wrapJaxenObject(executeJaxen(asPattern, false));
		} else {
			return wrapXObject(execute(asPattern, false));
		}
	}

	/**
	 * Both overloads delegate with no resolver, so evalXPathPR builds a PrefixResolverDefault on
	 * the document element.
	 */
	public static XObject evalXPath(Node aContextNode, String asPattern, boolean stopAtFirst) throws GNVException {
		return evalXPathPR(aContextNode, asPattern, null);
	}
		
	public static XObject evalXPath(Node aContextNode, String asPattern) throws GNVException {
		return evalXPathPR(aContextNode, asPattern, null);
	}

	/**
	 * Static evaluation that needs no wrapper or scope: it builds a fresh XPathContext on each
	 * call, so no userfunc extensions or script variables are available, and any failure becomes
	 * rt008301 with the pattern and the context node's name.
	 */
	public static XObject evalXPathPR(Node aContextNode, String asPattern, PrefixResolver aResolver) throws GNVException {
		Object le = null;
		try {
			Node lnRoot = null;
			if (aContextNode.getNodeType() == Node.DOCUMENT_NODE)
			{
				lnRoot = ((Document) aContextNode).getDocumentElement();
			} else {
				lnRoot = aContextNode.getOwnerDocument().getDocumentElement();
			}
			PrefixResolver lpDefault = aResolver;
			if (lpDefault == null)
			{
				lpDefault = new PrefixResolverDefault(lnRoot);
			}
		
			XPath lxP = new XPath(asPattern, null, lpDefault, XPath.SELECT);
			XPathContext lxContext = new XPathContext();
		
			lxContext.setNamespaceContext(lpDefault);
		
			return lxP.execute(lxContext, aContextNode, lpDefault);
		} catch (Exception ex) {
			throw new GNVException("rt008301", new Object[] {asPattern, aContextNode.getNodeName()} , ex);
		}
	}

	/**
	 * Like evalXPathPR, but always uses a GNVPrefixResolver built on the document element with the
	 * abIgnoreNS flag.
	 */
	public static XObject evalXPathNS(Node aContextNode, String asPattern, boolean abIgnoreNS) throws GNVException {
		try {
			Node lnRoot = null;
			if (aContextNode.getNodeType() == Node.DOCUMENT_NODE)
			{
				lnRoot = ((Document) aContextNode).getDocumentElement();
			} else {
				lnRoot = aContextNode.getOwnerDocument().getDocumentElement();
			}
			GNVPrefixResolver lpDefault = new GNVPrefixResolver(lnRoot, abIgnoreNS);
		
			XPath lxP = new XPath(asPattern, null, lpDefault, XPath.SELECT);
			XPathContext lxContext = new XPathContext();
		
			lxContext.setNamespaceContext(lpDefault);
		
			return lxP.execute(lxContext, aContextNode, lpDefault);
		} catch (Exception ex) {
			throw new GNVException("rt008301", new Object[] {asPattern, aContextNode.getNodeName()} , ex);
		}		
	}
	
	public Object createXPath(String asPattern) throws GNVException {
		return createXPathInternal(asPattern, false);
	}
	/**
	 * Forces a new element for the final step even when a matching one exists, so each call with
	 * "a/b" adds a new b.
	 */
	public Object createXPathLeaf(String asPattern) throws GNVException {
		return createXPathInternal(asPattern, true);
	}

	public Object createXPathInternal(String asPattern, boolean abAlwaysCreateLeaf) throws GNVException
	{
		return createXPathNSInternal(asPattern, abAlwaysCreateLeaf, null);
	}
	
	
	
	/**
	 * Applies asLeafNameSpaceURI only to an element created for the last step, and declares it
	 * there with an xmlns attribute when no ancestor already binds the prefix to that URI.
	 */
	public Object createXPathNS(String asPattern, String asLeafNameSpaceURI) throws GNVException {
		return createXPathNSInternal(asPattern, false, asLeafNameSpaceURI);
	}
	
	public Object createXPathNSInternal(String asPattern, boolean abAlwaysCreateLeaf, String asLeafNameSpaceURI) throws GNVException
	{
		Node lReturnNode = null;

		if (asPattern == null || asPattern.length() == 0)
		{
			return null;
		}
		
		String lsSubString = asPattern;

		Node lCurrentNode = (Node)getObject();
		Document lDoc = null;

		if (lCurrentNode instanceof Document)
		{
			lDoc = (Document) lCurrentNode;
		} else {
			lDoc = lCurrentNode.getOwnerDocument();
		}

		if (lsSubString.length() == 0 || (lsSubString.charAt(0) == '.' && lsSubString.length() == 1))
		{
			return this;
		}

		while (lsSubString != null)
		{
			String lsNodeName;
			boolean lbFindOrCreateAttr = false;
			int liIndexValue = 0;
			
			// Steps are split at the first '/', and an '@' is looked for only when no '/' remains,
			// so "a/@id" gives step "a" and then attribute "id", while "a@id" is read as attribute
			// "id" on the current node.
			if (lsSubString.indexOf("/") != -1)
			{
				lsNodeName = lsSubString.substring(0, lsSubString.indexOf("/"));
				lsSubString = lsSubString.substring(lsSubString.indexOf("/")+1, lsSubString.length());
			} else if (lsSubString.indexOf("@") != -1)
			{
				lsNodeName = lsSubString.substring(lsSubString.indexOf("@")+1, lsSubString.length());
				lsSubString = null;
				lbFindOrCreateAttr = true;
			} else {
				lsNodeName = lsSubString;
				lsSubString = null;
			}

			lsNodeName = lsNodeName.trim();
			
			// For "item[2]" the name becomes "item", and the text up to the first ']' becomes the
			// index string "2".
			if (lsNodeName.indexOf("[") != -1)
			{
				String lsSubIndex = lsNodeName.substring(lsNodeName.indexOf("[")+1, lsNodeName.length());
				lsNodeName = lsNodeName.substring(0, lsNodeName.indexOf("["));

				if (lsSubIndex != null && lsSubIndex.length() > 0)
				{
					//collect the index text up to the closing bracket
					int liIndexOffset = 0;
					String lsIndexStr = "";
					while (lsSubIndex.charAt(liIndexOffset) != ']')
					{
						lsIndexStr += lsSubIndex.charAt(liIndexOffset);
						liIndexOffset++;
					}
					liIndexOffset++;  //move past closebrace

					// A leading digit selects a literal index; anything else must be a $ variable
					// or a userfunc: expression, so "[-1]" ends in rt008302 and "[0]" in rt004306.
					if (!Character.isDigit(lsIndexStr.charAt(0)))
					{
						//the index is a $variable or a userfunc: expression evaluated by the component
						String lsExprStr = "";
						// "[$pos]" hands "pos", and "[userfunc:f()]" hands "f()", to the
						// component's evaluateObjectExpression.
						if (lsIndexStr.charAt(0) == '$') {
							lsExprStr = lsIndexStr.substring(1);
						} else if (lsIndexStr.startsWith(XPathNameSpace + ":")) {
							lsExprStr = lsIndexStr.substring(XPathNameSpace.length()+1);
						} else {
							throw new GNVException("rt008302", new Object[] {XPathNameSpace});
						}

                        // The same "theComponent" lookup as in setupForXPathExecution supplies the
                        // component that evaluates the index; without it, or without its
                        // GNVActionComponent, the step fails with rt008304.
                        Object loComp = GNVXObject.getRegisteredObject(mScope, "theComponent");
                        if(loComp instanceof NativeJavaObject)
                            loComp = ((NativeJavaObject) loComp).unwrap();

                        GNVRhinoActionComponent lActionComp = (GNVRhinoActionComponent) loComp;
						
						if (lActionComp == null) {
							throw new GNVException("rt008304", new Object[] {asPattern, getNode().getNodeName()});
						}

						GNVActionComponent la = lActionComp.getComponent();
						if (la == null) {
							throw new GNVException("rt008304", new Object[] {asPattern, getNode().getNodeName()});
						}

						Object lo = null;
						try
						{
							// A failure here is reported as an invalid index. The index is then taken
							// from a Double via intValue, or from the numeric string otherwise.
							lo = la.evaluateObjectExpression(lsExprStr);
						} catch (Exception ex) {	
							throw new GNVException("rt008303", new Object[] { lsIndexStr }, ex);
						} 
						lsIndexStr = lo.toString();
						try 
						{  //the evaluated index may be a Double or a numeric string
							if(lo instanceof Double) {
								Double ld = (Double) lo;
								liIndexValue = ld.intValue();
							} else {
								liIndexValue = Integer.parseInt(lsIndexStr);
							}
						} catch(Exception ex) {
							throw new GNVException("rt008303", new Object[] { lsIndexStr });
						}
					} else
					{
						//numeric index
						try 
						{  
							// A value such as "2a" fails Integer.parseInt and gives rt004307; the
							// range check below throws its own rt004306, which the
							// NumberFormatException catch does not intercept.
							liIndexValue = Integer.parseInt(lsIndexStr);
							if (liIndexValue < 1)
							{
								throw new GNVException("rt004306", new Object[] { new Integer(liIndexValue)});
							} 
						} catch(NumberFormatException nex) {
							throw new GNVException("rt004307");
						}
					}
				}
			}
			
			// A leading '/' makes an empty first step, which is allowed only when an attribute
			// step follows, so "/a" fails with rt004308.
			if (lsNodeName.length() == 0) {
			    if ( lsSubString !=null && lsSubString.indexOf("@") != -1) {
			        //an empty step before an attribute step (e.g. "/@att1") is skipped
				} else {
					throw new GNVException("rt004308");
				}
			} else {
				if (!lbFindOrCreateAttr)
				{
				    int liTotalNewElems = 1;
					Element lNewElem;
					// Under a document node the first step takes the existing document element
					// without comparing its name; only a document without one gets a new element.
					if (lCurrentNode.getNodeType() == Node.DOCUMENT_NODE)
					{
					    lNewElem = ((Document) lCurrentNode).getDocumentElement();
					} else {
					    //if has index, handle the special case here.
					    if (liIndexValue>0) {  //have index
						    // With an index, the n-th element of that name is reused if it exists;
						    // otherwise the shortfall is created, so with one existing item,
						    // "item[3]" appends two new items and continues from the last.
						    GNVNodeList lNodeList = GNVXMLDocument.getElementsByName(lCurrentNode, lsNodeName);
						    if (lNodeList.getLength() >= liIndexValue) {
						        lNewElem = (Element)lNodeList.item(liIndexValue -1);
						    } else {
						        lNewElem = null;
						        liTotalNewElems = liIndexValue -lNodeList.getLength();
						    }
					    } else {  //no index
							lNewElem = (Element) GNVXMLDocument.findDescendentNode(lCurrentNode, lsNodeName , true);  //try to find it first
					    }
					}
					// An element is created when none was found, or for the last step when
					// abAlwaysCreateLeaf is set.
					if (lNewElem == null || (abAlwaysCreateLeaf && lsSubString == null))
					{
					    String lsNameSpaceURI = null;
						String lsPrefix = "";
						// The prefix is the text before ':' only when ':' is not the first
						// character: "ns:x" gives "ns" and "x" gives "".
						if (lsNodeName.indexOf(":") > 0)
						{
							lsPrefix = lsNodeName.substring(0, lsNodeName.indexOf(":"));
						}

						boolean lbFindOrCreateXMLNS = false;
					    // A given leaf URI is used only for the last step, which alone also gets
					    // an xmlns declaration. Otherwise the URI comes from the nearest element
					    // in this node's ancestor-or-self chain with the same prefix, and then
					    // from the schema namespace list of the component's XML document.
					    if (asLeafNameSpaceURI != null && (asLeafNameSpaceURI == null || lsSubString == null))
						{
							lsNameSpaceURI = asLeafNameSpaceURI;
							if (lsSubString == null)
							{
								lbFindOrCreateXMLNS = true;
							}
						} else {						
							if (lCurrentNode instanceof Element)
							{
								lsNameSpaceURI = findNSURIFromParentOrAncestor((Element)lCurrentNode, lsPrefix);
							}
							if (lsNameSpaceURI == null)
							{
								lsNameSpaceURI = findNameSpaceURI(lCurrentNode, lsPrefix);
							}
						}
						// The elements of a shortfall are appended in order to the current node;
						// lNewElem ends as the last of them and becomes the new current node.
						for (int i=0; i<liTotalNewElems; i++)  {
						    lNewElem = GNVXMLFactory.createElement(lDoc, lsNameSpaceURI, lsNodeName);
							if (lCurrentNode != null)
							{
								lCurrentNode.appendChild(lNewElem);
							} else {
								lDoc.appendChild(lNewElem);
							}
						}
						if (lbFindOrCreateXMLNS)
						{
							addNSAttributeToElement(lNewElem, lsPrefix, lsNameSpaceURI);
						}
					}

					lCurrentNode = lNewElem;
					lReturnNode = lCurrentNode;
				} else {	
					// An attribute step looks the name up with getNamedItem and creates the
					// attribute only when it is absent; its namespace comes from the schema list
					// alone, not from ancestor elements.
					NamedNodeMap lmMap = lCurrentNode.getAttributes();
					Attr lAttr = (Attr) lmMap.getNamedItem(lsNodeName);
					if (lAttr == null)
					{
						String lsPrefix = "";
						if (lsNodeName.indexOf(":") > 0)
						{
							lsPrefix = lsNodeName.substring(0, lsNodeName.indexOf(":"));
						}
						Element lCurrentElem = (Element)lCurrentNode;
						String lsNameSpaceURI = findNameSpaceURI(lCurrentNode, lsPrefix);
						lAttr = GNVXMLFactory.createAttribute((Document)lCurrentElem.getOwnerDocument(), lsNameSpaceURI, lsNodeName);
						GNVXMLFactory.setAttr(lCurrentElem, lAttr);
					}
					// lReturnNode now points at the attribute; lsSubString is null, so the loop
					// ends here.
					lReturnNode = lAttr;
				}
			}
		}

		if (lReturnNode == null)
		{
			return null;
		}
		
		// Each call builds a new wrapper object, so two calls that reach the same node return
		// different wrappers.
		if (lReturnNode instanceof Attr)
		{
			return new GNVRhinoAttribute(mScope, (Attr)lReturnNode);
		} else {
			return new GNVRhinoElement(mScope, (Element)lReturnNode);
		}
	}

    /**
     * Walks up from the new element's parent while ancestors are elements, and stops at the first
     * one whose prefix equals asPrefix; the declaration is skipped only when that ancestor also
     * has the same namespace URI. Otherwise an attribute named "xmlns" or "xmlns:prefix", with the
     * URI as its value, is set on the new element.
     */
    private void addNSAttributeToElement(Element aNewElem, String asPrefix, String asNameSpaceURI) {
        boolean lbCreateNS = true;
        Document lDoc = aNewElem.getOwnerDocument();
        if (aNewElem.getParentNode().getNodeType() == Node.ELEMENT_NODE)
        {
            Element lParent = (Element)aNewElem.getParentNode();
            
			while (lParent != null)
            {
            	if (asPrefix.equals(lParent.getPrefix()))
				{
					if (asNameSpaceURI.equals(lParent.getNamespaceURI()))
					{
						lbCreateNS = false;
					}
					break;
				}
				
    	        if (lParent.getParentNode().getNodeType() != Node.ELEMENT_NODE)
        	    {
        	    	break;
        	    }
            	lParent = (Element)lParent.getParentNode();
            }
        }
            
        if (lbCreateNS)
        {
			String lsQualifiedName = (asPrefix.length() == 0) ? "xmlns" : "xmlns:" + asPrefix;
			// createAttribute is the non-namespace DOM call, so the declaration attribute carries
			// no namespace URI of its own.
			Attr la = lDoc.createAttribute(lsQualifiedName);
            la.setValue(asNameSpaceURI);
			aNewElem.setAttributeNode(la);
        }
    }
	
	/**
	 * The search starts at aCurrentNode itself and moves up through element parents only; the
	 * first element with the same prefix supplies its namespace URI, and reaching a document or
	 * other non-element parent ends the search with null.
	 */
	private String findNSURIFromParentOrAncestor(Element aCurrentNode, String asPrefix) {
		
		//go up tree until we reach a node that is not an element
		String lsURI = null;
		Element lParent = aCurrentNode;
		while (lParent != null)
		{
			if (asPrefix.equals(lParent.getPrefix()))
			{
				lsURI = lParent.getNamespaceURI();
				break;
			}
			
			if (lParent.getParentNode() == null || lParent.getParentNode().getNodeType() != Node.ELEMENT_NODE)
			{
				break;
			}
			lParent = (Element)lParent.getParentNode();
		}
		return lsURI;

	}

	/**
	 * Looks the prefix up in the schema namespace list of the XML document that the component
	 * holds for this node's document, and the first matching entry wins. The result is null when
	 * no "theComponent" is registered, when the component has no XML document for it, or when no
	 * entry's prefix matches.
	 */
	private String findNameSpaceURI(Node aCurrentNode, String asPrefix) {
		Document lDoc = null;
		
		if (aCurrentNode instanceof Document)
		{
			lDoc = (Document) aCurrentNode;
		} else {
			lDoc = aCurrentNode.getOwnerDocument();
		}
							
	    Object lo = GNVXObject.getRegisteredObject(mScope, "theComponent");
        if(lo instanceof NativeJavaObject)
            lo = ((NativeJavaObject) lo).unwrap();
            
        if (lo == null) {
            return null;
        }    
		GNVRhinoActionComponent lRhinoActionComp = (GNVRhinoActionComponent)lo;
		Enumeration lSchemaEnum = null;
		if (lRhinoActionComp != null)
		{
			if (lRhinoActionComp.getXMLDocument(lDoc) == null)
			{
				return null;
			}
			
			lSchemaEnum = lRhinoActionComp.getXMLDocument(lDoc).getSchemaInfoNameSpacesList();

			GNVSchemaInfo lInfo;
			do {
				if (!lSchemaEnum.hasMoreElements())
				{
					return null;
				}
				lInfo = (GNVSchemaInfo)lSchemaEnum.nextElement();
			} while (!lInfo.getXMLNSPrefix().equals(asPrefix));
			
			return lInfo.getURIValue();
		} 
		return null;
	}

	
    /**
     * Builds an identifier from the root down, writing each level as name_position, where the
     * position counts all preceding siblings of any node type; the node comes from aNode, not from
     * this wrapper. For element b as second child of root element a the result is
     * "#document_1_a_1_b_2", and a doctype or comment before a shifts its number.
     */
    public String uniqueID(GNVRhinoNode aNode) {

  	  	Node ln = (Node)aNode.getObject();
		String lsReturn = "";

		while (ln != null) {
			Node ln1 = ln;
      		int n = 1;
      	
	  		while ((ln1 = ln1.getPreviousSibling()) != null) {
			n++;
     		}		
     		String  lsTemp = ln.getNodeName()+ "_" + Integer.toString( n);

     		if ( !lsReturn.equals("") ){
     			lsTemp = lsTemp + "_";
     		}

     		lsTemp = lsTemp + lsReturn;
     		lsReturn = lsTemp;

			ln = ln.getParentNode();
		}	
		return lsReturn;
	}


	public String getXML() throws GNVException
	{
		return getXMLString((Node)getObject());
	}


	/**
	 * Serializes the node and its subtree into memory with the default encoding and version from
	 * GNVXMLDocument; any failure becomes rt008305 with the node's name.
	 */
	public static String getXMLString(Node aForNode) throws GNVException
	{
		try {
			CharArrayWriter lWriter = new CharArrayWriter();
	
            GNVXMLDocument.printWithFormat(lWriter, aForNode, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
			return lWriter.toString();
		} catch(Exception ex) {
			throw new GNVException("rt008305", new Object[] { aForNode.getNodeName() });
		}
	}
	
	public static int getXpathcacheSize()
	{	
		return 0;
	}
	
	public static synchronized void resetXPathCache()
	{
	}
	
	public static boolean getXPathOptimization()
	{
		return false;
	}
	
	public static synchronized void setXPathOptimization(boolean abFlag) 
	{
	}
	
	/**
	 * Turns a value into text: a node gives its string value, a list gives its first node (the
	 * string value for elements and attributes, the node value for others such as text), an empty
	 * list gives "", and anything else gives its toString.
	 */
	public static String convertObjectToString(Object aValue)
	{
		String lsReturnValue = "";
		if(aValue instanceof Node)
		{
			lsReturnValue = GNVXMLDocument.getNodeStringValue((Node)aValue);
		} else if(aValue instanceof NodeList)
		{
			NodeList lNodeList = (NodeList)aValue;
			if(lNodeList.getLength() >= 1)
			{
				Node lNode = lNodeList.item(0);
	            if(lNode instanceof Element || lNode instanceof Attr)
				{
					lsReturnValue = GNVXMLDocument.getNodeStringValue(lNode);
				} else {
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


	public void setCDataValue(String asValue) throws GNVException
	{
	}	
	
    /**
     * Sets the same id limit as the public constructor but passes no scope or object to the
     * superclass.
     */
    protected GNVRhinoNode() {
        setMaxId(MAX_NODE_INSTANCE_ID);
     }

    /**
     * Rhino reports this as the script-visible class name.
     */
    public String getClassName() {
        return "Node";
    }

// #string_id_map#
    
    protected static final int
        Id_constructor           = 8,
		Id_xpath                 = 9, 
        Id_createxpath   		= 10,
        Id_optimizedxpath       = 11,
		Id_haschildnodes		= 12,
		Id_getxml				= 13,
		Id_getnodename			= 14,
		Id_getnodevalue			= 15,
		Id_setnodevalue			= 16,
		Id_getnodetype			= 17,
		Id_getparentnode		= 18,
		Id_getchildnodes		= 19,
		Id_getfirstchild		= 20,
		Id_getlastchild			= 21,
		Id_getprevioussibling	= 22,
		Id_getnextsibling		= 23,
		Id_getattributes		= 24,
		Id_getownerdocument		= 25,
		Id_insertbefore			= 26,
		Id_replacechild			= 27,
		Id_removechild			= 28,
		Id_appendchild			= 29,
		Id_clonenode			= 30,
		Id_getnamespaceuri		= 31,
		Id_getprefix			= 32,
		Id_setprefix			= 33,
		Id_getlocalname			= 34,
		Id_hasattributes		= 35,
		Id_tostring				= 36,
		Id_setcdatavalue		= 37,
		Id_normalize			= 38,
		Id_issupported			= 39,
		Id_gettext				= 40,
        MAX_NODE_PROTOTYPE_ID    = 40;

    /**
     * MAX_NODE_INSTANCE_ID is the value both constructors pass to setMaxId.
     */
    protected static final int      

		ConstructorId_fromCharCode = -1,

        Id_length             = 1,
        MAX_NODE_INSTANCE_ID     = 40;

    /**
     * Only XPath and createXPath declare one argument here; every other id takes the superclass
     * arity.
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
     * Dispatches script calls by id. Arguments that arrive as Rhino wrappers are unwrapped to the
     * DOM objects or strings underneath, and DOM results go through normalizeValue so scripts get
     * wrappers back. A GNVException becomes a JavaScriptException carrying its text; other
     * exceptions, such as a DOMException or a ClassCastException from a wrong argument type, pass
     * through unchanged. Ids not handled here go to the superclass.
     */
    public Object execMethod(int methodId, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    throws JavaScriptException
    {
		try {
			switch (methodId) {
			case Id_xpath:
		    // OptimizedXPath from script runs the same XPath method as XPath.
		    case Id_optimizedxpath:
				return XPath(args[0].toString());

			case Id_createxpath:
				return createXPath(args[0].toString());
	
		    case Id_haschildnodes:
		    	return new Boolean(((org.w3c.dom.Node)getObject()).hasChildNodes());
	
		    case Id_getxml:
		    	return getXML();
	
		    case Id_getnodename:
		    	return getNodeName();
	
		    case Id_getnodevalue:
		    	return getNodeValue();
	
		    case Id_setnodevalue:
				Object lo=args[0];
                if(args[0] instanceof Wrapper)
					lo = ((Wrapper)args[0]).unwrap();
		    	setNodeValue( (String)lo );
		    	return Boolean.TRUE;
	
		    case Id_getnodetype:
		    	return new Short(getNodeType());
	
		    case Id_getparentnode:
		    	return normalizeValue(getParentNode(), mScope);
	
		    case Id_getchildnodes:
		    	return normalizeValue(getChildNodes(), mScope);
	
		    case Id_getfirstchild:
		    	return normalizeValue(getFirstChild(), mScope);
	
		    case Id_getlastchild:
		    	return normalizeValue(getLastChild(), mScope);
	
		    case Id_getprevioussibling:
		    	return normalizeValue(getPreviousSibling(), mScope);
	
		    case Id_getnextsibling:
		    	return normalizeValue(getNextSibling(), mScope);
	
		    case Id_getattributes:
		    	return normalizeValue(getAttributes(), mScope);
	
		    case Id_getownerdocument:
		    	return normalizeValue(getOwnerDocument(), mScope);
	
		    case Id_insertbefore:
				Object lo1=args[0];
                if(args[0] instanceof Wrapper)
					lo1 = ((Wrapper)args[0]).unwrap();
				Object l1=args[1];
                if(args[1] instanceof Wrapper)
					l1 = ((Wrapper)args[1]).unwrap();
		    	return normalizeValue(insertBefore((org.w3c.dom.Node)lo1, (org.w3c.dom.Node)l1), mScope);
	
		    case Id_replacechild:
				Object lo2=args[0];
                if(args[0] instanceof Wrapper)
					lo2 = ((Wrapper)args[0]).unwrap();
				Object l2=args[1];
                if(args[1] instanceof Wrapper)
					l2 = ((Wrapper)args[1]).unwrap();
		    	return normalizeValue(replaceChild((org.w3c.dom.Node)lo2, (org.w3c.dom.Node)l2), mScope);
	
		    case Id_removechild:
				Object lo3=args[0];
                if(args[0] instanceof Wrapper)
					lo3 = ((Wrapper)args[0]).unwrap();
		    	return normalizeValue(removeChild((org.w3c.dom.Node)lo3), mScope);
	
		    case Id_appendchild:
				Object lo4=args[0];
                if(args[0] instanceof Wrapper)
					lo4 = ((Wrapper)args[0]).unwrap();
		    	return normalizeValue(appendChild((org.w3c.dom.Node)lo4), mScope);
	
		    case Id_clonenode:
				Object lo5=args[0];
                if(args[0] instanceof Wrapper)
					lo5 = ((Wrapper)args[0]).unwrap();
		    	// cloneNode needs a Boolean once unwrapped, and per DOM the copy it returns has no
		    	// parent.
		    	return normalizeValue(cloneNode(((Boolean)lo5).booleanValue()), mScope);
	
		    case Id_getnamespaceuri:
		    	return getNamespaceURI();
	
		    case Id_getprefix:
		    	return getPrefix();
	
		    case Id_setprefix:
				Object lo6=args[0];
                if(args[0] instanceof Wrapper)
					lo6 = ((Wrapper)args[0]).unwrap();
		    	setPrefix((String)lo6);
		    	return Boolean.TRUE;
	
		    case Id_getlocalname:
		    	return getLocalName();
	
		    case Id_hasattributes:
		    	return new Boolean(hasAttributes());
	
		    case Id_tostring:
	    		return toString();
	
		    case Id_setcdatavalue:
		    	setCDataValue( (String)args[0].toString() );
		    	return Boolean.TRUE;
	
		    case Id_normalize:
		    	normalize();
		    	return Boolean.TRUE;
	
		    case Id_issupported:
		    	return new Boolean(isSupported( args[0].toString(), args[1].toString() ));

			}
			return super.execMethod(methodId, f, cx, scope, thisObj, args);
		} catch (GNVException ex)
        {
			throw new JavaScriptException(ex.toString());
        }
    }

    /**
     * Maps each id handled here to its script name; unknown ids give null.
     */
    protected String getIdName(int id) {
        switch (id) {
          	case Id_xpath :   return "XPath";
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

    /**
     * Picks a candidate by name length and one or two probe characters, then confirms it with a
     * full string compare, so a name of the same length that matches the probes but not the text
     * gives 0. For "getNodeName", length 11, 'e' at index 1 and 'N' at index 7 select
     * Id_getnodename. Names not found here, such as "getPrefix" or "setPrefix", are left to the
     * superclass lookup.
     */
    protected int mapNameToId(String s) {
        int id= 0;
        String X = null;

        switch (s.length()) {
        case 5:  { int c=s.charAt(0);
            if (c=='X') { X="XPath";id=Id_xpath; }

            } break;
        case 6:  { int c=s.charAt(0);
            if (c=='g') { X="getXML";id=Id_getxml; }

            } break;

        case 7:  { int c=s.charAt(0);
            if (c=='g') { X="getText";id=Id_gettext; }

            } break;
       case 8:  { int c=s.charAt(0);
            if (c=='t') { X="toString";id=Id_tostring; }

            } break;

        case 9:  { int c=s.charAt(0);
            if (c=='n') { X="normalize";id=Id_normalize; }

          } break;

        case 11:  { int c=s.charAt(0);
            if (c=='i') { X="isSupported";id=Id_issupported; }
            else {
                c=s.charAt(1); int c3;
                if ((c=='r' && (c3=s.charAt(7))=='P')) { X="createXPath";id=Id_createxpath; }
                else if ((c=='e' && (c3=s.charAt(7))=='N')) { X="getNodeName";id=Id_getnodename; }
                else if ((c=='e' && (c3=s.charAt(7))=='T')) { X="getNodeType";id=Id_getnodetype; }
                else if ((c=='e' && (c3=s.charAt(7))=='h')) { X="removeChild";id=Id_removechild; }
                else if ((c=='p' && (c3=s.charAt(7))=='h')) { X="appendChild";id=Id_appendchild; }
            }} break;
        case 12:  { int c=s.charAt(0); int c3;
            if ((c=='g' && (c3=s.charAt(7))=='V')) { X="getNodeValue";id=Id_getnodevalue; }
            else if ((c=='s' && (c3=s.charAt(7))=='V')) { X="setNodeValue";id=Id_setnodevalue; }
            else if ((c=='g' && (c3=s.charAt(7))=='T')) { X="getNodeType";id=Id_getnodetype; }
            else if ((c=='g' && (c3=s.charAt(7))=='C')) { X="getLastChild";id=Id_getlastchild; }
            else if ((c=='i' && (c3=s.charAt(7))=='e')) { X="insertBefore";id=Id_insertbefore; }
            else if ((c=='r' && (c3=s.charAt(7))=='C')) { X="replaceChild";id=Id_replacechild; }
			else if ((c=='g' && (c3=s.charAt(7))=='l')) { X="getLocalName";id=Id_getlocalname; }
            } break;
        case 13:  { int c=s.charAt(0); int c3;
            if ((c=='h' && (c3=s.charAt(9))=='o')) { X="hasChildNodes";id=Id_haschildnodes; }
            else if ((c=='g' && (c3=s.charAt(9))=='N')) { X="getParentNode";id=Id_getparentnode; }
            else if ((c=='g' && (c3=s.charAt(9))=='o')) { X="getChildNodes";id=Id_getchildnodes; }
            else if ((c=='g' && (c3=s.charAt(9))=='h')) { X="getFirstChild";id=Id_getfirstchild; }
			else if ((c=='h' && (c3=s.charAt(9))=='u')) { X="hasAttributes";id=Id_hasattributes; }
            else if ((c=='g' && (c3=s.charAt(9))=='u')) { X="getAttributes";id=Id_getattributes; }
            } break;

        case 14:  { int c=s.charAt(3);
           	if ((c=='N')) { X="getNextSibling";id=Id_getnextsibling; }
			else if ((c=='i')) { X="OptimizedXPath";id=Id_optimizedxpath; }
	    } break;

        case 15:  { int c=s.charAt(0);
           	if ((c=='g')) { X="getNamespaceURI";id=Id_getnamespaceuri; }
	    } break;

        case 16:  { int c=s.charAt(0);
           	if ((c=='g')) { X="getOwnerDocument";id=Id_getownerdocument; }
	    } break;


        case 18:  { int c=s.charAt(0);
           	if ((c=='g')) { X="getPreviousSibling";id=Id_getprevioussibling; }
	    } break;

        }
        // X!=s is a reference check that skips equals when the same string object was passed in.
        if (X!=null && X!=s && !X.equals(s)) id= 0;

	 	if (id>0)
	 	{
            return id;
        }

        return super.mapNameToId(s);
   	}

	//resolves DOM-style property reads (nodeName, childNodes, ...) and getXXX/isXXX wrapper methods
	public Object get(String name, Scriptable start) 
	{
		// Anything the superclass resolves wins; only a UniqueTag, Rhino's marker for a missing
		// property, lets the lookups below run.
		Object lo = super.get(name, start);
		if (!(lo instanceof UniqueTag))
        {
			return lo;
		}
	
		// The exact name is tried before its lower-case form, so "NodeName" and "NODENAME" both
		// reach getNodeName through the "nodename" key.
		Integer lIDobj = (Integer) sAttributesGetterMapping.get(name);
		if(lIDobj == null) {
			lIDobj = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
		}
	
  	    if(lIDobj != null) {
			try {
       	 		// Getters run with a null argument array; a failure is swallowed and the lookup
       	 		// falls through to the wrapper-method checks below.
       	 		return execMethod(lIDobj.intValue(), null, null, start, this, null);
			} catch (Exception ex) { }
		}	            
	 	
	 	//first check for referencing defined method with dom name
	 	Object lo1 = checkWrapperMethod(name);
	 	if (lo1 != null) return lo1;

	 	if (lo1 == null) 
		{
			//second attempt popular implementations with getXXX or isXXX
			lo1 = checkWrapperMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			if (lo1 == null) {
				lo1 = checkWrapperMethod("is" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			}
			if (lo1 != null) {
	
				GNVRhinoMethod lnm = (GNVRhinoMethod) lo1;
				try
				{				
					lo1 =  lnm.call(null, start, start, new Object[0]);
				} catch(Exception ex) {
				}
			}
		}

        // NOT_FOUND tells Rhino that the property does not exist.
        if (lo1 == null) return NOT_FOUND;
		return lo1;
	}  
	/**
	 * Maps DOM property names to getter ids; get tries the exact name and then its lower-case
	 * form, so both the camel-case and the lower-case entries are reachable.
	 */
	private static Hashtable sAttributesGetterMapping = null;
	static 
	{
		// The static initializer runs once per class load, so the table is built once.
		if (sAttributesGetterMapping == null){
			sAttributesGetterMapping = new Hashtable();
			sAttributesGetterMapping.put("attributes", new Integer(Id_getattributes));
			sAttributesGetterMapping.put("childNodes", new Integer(Id_getchildnodes));
			sAttributesGetterMapping.put("childnodes", new Integer(Id_getchildnodes));
			sAttributesGetterMapping.put("firstChild", new Integer(Id_getfirstchild));
			sAttributesGetterMapping.put("firstchild", new Integer(Id_getfirstchild));
			sAttributesGetterMapping.put("lastChild", new Integer(Id_getlastchild));
			sAttributesGetterMapping.put("lastchild", new Integer(Id_getlastchild));
			sAttributesGetterMapping.put("nextSibling", new Integer(Id_getnextsibling));
			sAttributesGetterMapping.put("nextsibling", new Integer(Id_getnextsibling));
			sAttributesGetterMapping.put("nodeName", new Integer(Id_getnodename));
			sAttributesGetterMapping.put("nodename", new Integer(Id_getnodename));
			sAttributesGetterMapping.put("nodeType", new Integer(Id_getnodetype));
			sAttributesGetterMapping.put("nodetype", new Integer(Id_getnodetype));
			sAttributesGetterMapping.put("nodeValue", new Integer(Id_getnodevalue));
			sAttributesGetterMapping.put("nodevalue", new Integer(Id_getnodevalue));
			sAttributesGetterMapping.put("ownerDocument", new Integer(Id_getownerdocument));
			sAttributesGetterMapping.put("ownerdocument", new Integer(Id_getownerdocument));
			sAttributesGetterMapping.put("parentNode", new Integer(Id_getparentnode));
			sAttributesGetterMapping.put("parentnode", new Integer(Id_getparentnode));
			sAttributesGetterMapping.put("previousSibling", new Integer(Id_getprevioussibling));
			sAttributesGetterMapping.put("previoussibling", new Integer(Id_getprevioussibling));
			sAttributesGetterMapping.put("XML", new Integer(Id_getxml));
			sAttributesGetterMapping.put("xml", new Integer(Id_getxml));
			sAttributesGetterMapping.put("namespaceURI", new Integer(Id_getnamespaceuri));
			sAttributesGetterMapping.put("namespaceuri", new Integer(Id_getnamespaceuri));
			sAttributesGetterMapping.put("prefix", new Integer(Id_getprefix));
			sAttributesGetterMapping.put("text", new Integer(Id_gettext));
			sAttributesGetterMapping.put("localName", new Integer(Id_getlocalname));
			sAttributesGetterMapping.put("localname", new Integer(Id_getlocalname));
			
		}
	}


	//maps DOM-style property names to their setter method ids
	private static Hashtable sAttributesSetterMapping = null;
	static 
	{
		if (sAttributesSetterMapping == null){
			sAttributesSetterMapping = new Hashtable();
			sAttributesSetterMapping.put("nodeValue", new Integer(Id_setnodevalue));
			sAttributesSetterMapping.put("nodevalue", new Integer(Id_setnodevalue));
			sAttributesSetterMapping.put("prefix", new Integer(Id_setprefix));

		}
	}

	//resolves DOM-style property writes and setXXX wrapper methods
	public void put(String name, Scriptable start, Object value) 
	{
		// Only nodeValue and prefix map to setters here. The value is passed as the single
		// argument, failures are printed and then ignored, and a mapped name is never stored as a
		// plain property.
		Integer lIDobj = (Integer) sAttributesSetterMapping.get(name);
		if(lIDobj == null) {
			lIDobj = (Integer) sAttributesSetterMapping.get(name.toLowerCase());
		}
		if(lIDobj != null) {
			try {
				execMethod(lIDobj.intValue(), null, null, start, this, new Object[] {value});
			} catch (Exception ex) {ex.printStackTrace();
			}
	
		}
		// For unmapped names a setFoo wrapper method is called with the value; only when there is
		// none does the value become an ordinary script property through the superclass.
		if(lIDobj == null) {  //if failed to map to a setter, then we try a setXXX wrapper method
			Object lo = checkWrapperMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			if(lo != null) {
				GNVRhinoMethod lnm = (GNVRhinoMethod) lo;
				try
				{
					lnm.call(Context.getCurrentContext(),start,  start, new Object[] {value});
				} catch (Exception ex) { 
				}
				} else {
					super.put(name, start, value);
				}
		}
	}


// #/string_id_map#

// Begin Node specific properties and methods.

    public String getNodeName() {
    	// The DOM methods from here on forward straight to the wrapped node, so changes made
    	// through them act on that node directly.
    	return ((Node) getNode()).getNodeName();
    }

    public String getNodeValue()
    throws DOMException {
    	return ((Node) getNode()).getNodeValue();
    }

    /**
     * execMethod unwraps the script argument and casts it to String before calling this.
     */
    public void setNodeValue(String value)
    throws DOMException {
    	((Node) getNode()).setNodeValue(value);
    }

    public short getNodeType() {
    	return ((Node) getNode()).getNodeType();
    }

    public Node getParentNode() {
    	return ((Node) getNode()).getParentNode();
    }

    public NodeList getChildNodes() {
    	return ((Node) getNode()).getChildNodes();
    }

    public Node getFirstChild() {
    	return ((Node) getNode()).getFirstChild();
    }

    public Node getLastChild() {
    	return ((Node) getNode()).getLastChild();
    }

    public Node getPreviousSibling() {
    	return ((Node) getNode()).getPreviousSibling();
    }

    public Node getNextSibling() {
    	return ((Node) getNode()).getNextSibling();
    }

    public NamedNodeMap getAttributes() {
    	return ((Node) getNode()).getAttributes();
    }

    public Document getOwnerDocument() {
    	return ((Node) getNode()).getOwnerDocument();
    }

    public Node insertBefore(Node newChild, Node refChild)
    throws DOMException {
    	// Per DOM, a null refChild appends newChild at the end.
    	return ((Node) getNode()).insertBefore(newChild, refChild);
    }

    public Node replaceChild(Node newChild, Node oldChild)
    throws DOMException {
    	return ((Node) getNode()).replaceChild(newChild, oldChild);
    }

    public Node removeChild(Node oldChild)
    throws DOMException {
    	// Per DOM, removing a node that is not a child of this node throws a DOMException.
    	return ((Node) getNode()).removeChild(oldChild);
    }

    public Node appendChild(Node newChild)
    throws DOMException {
    	// Per DOM, appending a node that already has a parent first removes it from its old place.
    	return ((Node) getNode()).appendChild(newChild);
    }

    public boolean hasChildNodes() {
    	return ((Node) getNode()).hasChildNodes();
    }

    public Node cloneNode(boolean deep) {
    	return ((Node) getNode()).cloneNode(deep);
    }

    public void normalize() {
    	((Node) getNode()).normalize();
    }

    public boolean isSupported(String feature,
    	String version) {
    	return ((Node) getNode()).isSupported(feature, version);
    }

    public String getNamespaceURI() {
    	return ((Node) getNode()).getNamespaceURI();
    }

    public String getPrefix() {
    	return ((Node) getNode()).getPrefix();
    }

    public void setPrefix(String prefix)
    throws DOMException {
    	((Node) getNode()).setPrefix(prefix);
    }

    public String getLocalName() {
    	return ((Node) getNode()).getLocalName();
    }

    public boolean hasAttributes() {
    	return ((Node) getNode()).hasAttributes();
    }

// End Node specific properties and methods.



    }

/*
 * Walks a DOM tree that describes an EDI message layout, checking repeat counts and segment-group
 * structure, filling in attributes, and collecting the errors it finds. performLogicalTest
 * recurses through the tree and optionally repairs bad repeat attributes. It stamps each data
 * element with an "elementid" of its segment id plus a two-digit position, and adds "syntax" and
 * "codes" values from two lookup maps given to the constructor. The position counter and current
 * segment are instance state that every recursive call saves and restores. The static
 * validateRule, validateFormat and fixupChoiceElements check element-id rules and field formats
 * and fill in default repeat limits on Choice elements.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.MecResourceBundle;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDILogicalTester extends LogicalTester {

	protected static String MIN_REPEAT_FIXUP = "1";
	protected static String MAX_REPEAT_FIXUP = "1";	
	protected static MecResourceBundle RB;
	private String msCurrentSegment;
	/**
	 * Position counter for the element being numbered; it is set to -1 before descending into a
	 * node whose children are not a group, and to 0 inside a DataElementGroup.
	 */
	private int miCurrentElementID; 
	
	private HashMap mCodesList = null;
	private HashMap mSyntaxList = null;
	
	/**
	 * Leaves both lookup maps null, so no "syntax" or "codes" attributes are ever added.
	 */
	public GNVEDILogicalTester() throws GNVEDIException{
		super();
	}
	
	/**
	 * Constructor with codes list for code values matching from external
	 * resource.
	 * 
	 * @param aCodesList
	 *            HashMap keyed by Data Element name (without its first
	 *            character). Each value of the map is set as the "codes"
	 *            attribute of the matching Data Element.
	 *   @param aSyntaxList
	 *   		  HashMap keyed by Segment id or Data Element Group name. Each
	 *            value of the map is a syntax value.
	 *         
	 */

	public GNVEDILogicalTester(HashMap aCodesList, HashMap aSyntaxList){

		mCodesList = aCodesList;
		mSyntaxList = aSyntaxList;
	}
	
	
	/**
	 * A maxRepeat of 0 counts as wrong even when minRepeat is also 0.
	 */
	protected void errorWrongRepeat(Element e) throws GNVEDIParserException {
		if (Tags.getMaxRepeat(e) == 0 || Tags.getMinRepeat(e) > Tags.getMaxRepeat(e)) {
			throw new GNVEDIParserException("minrepeat.gt.maxrepeat",new Object[] {Tags.getNodePath(e)});
		}
	}
	
	/**
	 * The order matters: a maxRepeat of 0 is first raised to MAX_REPEAT_FIXUP and only then
	 * compared with minRepeat, so minRepeat 2 and maxRepeat 0 becomes maxRepeat 1 and then 2.
	 */
	protected void fixWrongRepeat(Element e) {
		if (Tags.getMaxRepeat(e) == 0) {
			e.setAttribute("maxRepeat",MAX_REPEAT_FIXUP);
		}
		if (Tags.getMinRepeat(e) > Tags.getMaxRepeat(e)) {
			e.setAttribute("maxRepeat",e.getAttribute("minRepeat"));
		}
	}
	
	/**
	 * Only the first child element tagged "Segment" is changed; other element kinds before it are
	 * skipped, and the loop stops after that segment whether or not it was changed.
	 */
	protected void fixFirstElementIsntMandatory(Element grp) {
		NodeList nodes;
		if (grp.getTagName().equals("SegmentGroup")) {
			nodes = grp.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE && ((Element) nodes.item(i)).getTagName().equals("Segment")) {
					Element s = (Element) nodes.item(i);
					if (Tags.getMinRepeat(s) == 0) {
						s.setAttribute("minRepeat",MIN_REPEAT_FIXUP);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Performs "logical" tests checking that element which is under the cursor
	 * are correct
	 * 
	 * @return Vector with errors if any occured; empty otherwise
	 */
	public Vector performLogicalTest(Node aNode, boolean fix) throws GNVEDIParserException {
		Vector v = new Vector();
		Element e;
		String prefix = null;
		
		// Errors from every level are gathered in one Vector; an exception thrown by a check that
		// is not caught here ends the whole walk.
		if (aNode.hasChildNodes()) {
			NodeList nodes = aNode.getChildNodes();
			
		    for (int j = 0; j < nodes.getLength(); j++ ) {
		    	if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
		    		e = (Element)nodes.item(j);
		    		ensureProperNameAttribute(e);
		    		
		    		try {
		    			// A failed repeat check is recorded and, if fix is set, repaired, and the
		    			// walk goes on.
		    			errorWrongRepeat(e);
		    		} catch (GNVEDIParserException x) {
		    			v.add(x);
		    			if (fix) {
		    				fixWrongRepeat(e);
		    			}
		    		}

		    		if (e.getTagName().equals("SegmentGroup")) {
		    			try {
		    				errorFirstElementIsntMandatory(e);
		    			} catch (GNVEDIParserException x) {
		    				v.add(x);
		    				if (fix) {
		    					fixFirstElementIsntMandatory(e);
		    				}
		    			}
		    			errorIdentifiersAreNotEqual(e);
		    		} else if (e.getTagName().equals("Segment")) {
		    			segmentDelimiterError(e);		    			
		    			msCurrentSegment = e.getAttribute("id");
		    			// Resets numbering for the new segment; the value saved before recursion
		    			// is taken after this line, so the new segment id also applies to the
		    			// siblings that follow.
		    			miCurrentElementID = 0;
		    			String syntax = getSyntaxValueByName(msCurrentSegment);
		    			if(syntax != null ){
		    				e.setAttribute("syntax", syntax);
		    			}
		    			
		    		}else if(e.getTagName().equals("DataElement") || 
		    				e.getTagName().equals("DataElementGroup")){
		    			miCurrentElementID++;
		    			StringBuffer elementId = null;
		    			// Inside a segment the counter starts at -1, so the first DataElement or
		    			// DataElementGroup child reaches 0 and gets no elementid; the next ones
		    			// become, for segment "BGM", "BGM01", "BGM02", and so on.
		    			if(miCurrentElementID > 0){
		    				String elementNum = Integer.toString(miCurrentElementID);
		    				// A position of more than two digits keeps only its first two digits.
		    				if(elementNum.length() > 2){
		    					elementNum = elementNum.substring(0,2);
		    				}
			    			
			    			// element id is the segment id followed by a two-digit position
			    			String zeroStr = "0";
			    			elementId = new StringBuffer(msCurrentSegment);
			    			String temp = GNVStringUtil.repeatStr(zeroStr,2-elementNum.length());
			    			elementId.append(temp);
			    			elementId.append(elementNum);
			    			e.setAttribute("elementid", elementId.toString());
		    			}
		    			
		    			if(e.getTagName().equals("DataElementGroup")){
		    				String name = e.getAttribute("name");
		    				// Children of a group are numbered under this prefix, so the first
		    				// element of group "BGM02" gets "BGM02-01".
		    				prefix = elementId.toString()+"-";
		    				String syntaxValue = getSyntaxValueByName(name);
		    				if(syntaxValue != null){
		    					e.setAttribute("syntax", syntaxValue);
		    				}
		    			}else{
		    				prefix = null;
		    				String name = e.getAttribute("name");
		    				// The codes map is keyed by the element name without its first
		    				// character.
		    				name = name.substring(1);
		    				String codeValue = getCodeValueByName(name);
		    				if(codeValue != null){
		    					e.setAttribute("codes", codeValue);
		    				}
		    			}
		    		}
		    	}
		    	
		    	// Runs for every child node, text nodes included; the counter and segment are
		    	// saved here and restored after the recursive call so that numbering among
		    	// siblings continues where it left off.
		    	int tempElementId = miCurrentElementID;
		    	String tempSegmentNum = msCurrentSegment;
		    	if(prefix != null){
		    		msCurrentSegment = prefix;
		    		miCurrentElementID = 0;
		    	}else{
		    		miCurrentElementID = -1;
		    	}
				v.addAll(performLogicalTest(nodes.item(j), fix));  
				miCurrentElementID = tempElementId;
				msCurrentSegment = tempSegmentNum;
				prefix = null;
		    }

			
		}
		return v;
	}
	
	/**
	 * Returns null when no codes map was given or the key is absent.
	 */
	private final String getCodeValueByName(String xPath){
		String code = null;
		
		if(mCodesList != null){
			code = (String)mCodesList.get(xPath);
		}
		
		return code;
	}
	
	private final String getSyntaxValueByName(String xPath){
		String syntaxValue = null;
	
		if(mSyntaxList != null){
			syntaxValue = (String)mSyntaxList.get(xPath);
		}
	
		return syntaxValue;
	}
	
	 /**
	  * Only child elements of parent that have a non-empty elementid and real content count as
	  * present; an empty rule string skips the check.
	  */
	 public static void validateRule(String rule, Element parent) throws GNVEDIParserException {
		 if (rule.length() == 0) {
			 return;
		 }
		 NodeList nodes = parent.getChildNodes();
		 Element e;
		 String elementid;
		 Vector elementids = new Vector();
		 for (int i = 0; i < nodes.getLength(); i++) {
			 Node n = nodes.item(i);
			 if (n.getNodeType() == Node.ELEMENT_NODE) {
				 e = (Element)n;
				 elementid = e.getAttribute("elementid");
				 if (elementid.length() > 0 && ! isElementEmpty(e)) {
					 elementids.addElement(elementid);
				 }
			 }
		 }
		 Vector rules = new Vector();
		 
		 // a letter starts a new rule; its arguments follow as two-digit positions
		 StringBuffer value = new StringBuffer();
		 // Splits at each letter, so "P0203C040506" becomes the rules "P0203" and "C040506".
		 value.append(rule.charAt(0));
		 for (int i = 1; i < rule.length(); i++) {
			 if (Character.isLetter(rule.charAt(i))) {
				 rules.addElement(new Rule(value.toString()));
				 value = new StringBuffer(); 
			 }
			 value.append(rule.charAt(i));
		 }
		 rules.addElement(new Rule(value.toString()));
		 Enumeration en = rules.elements();
		 Rule r;
		boolean checkRule = true;
			while (en.hasMoreElements()) {
				r = (Rule) en.nextElement();
				// A fresh Enumeration is made for each rule, because Rule.validateRule reads it to
				// the end.
				checkRule = r.validateRule(elementids.elements());
				if (!checkRule) {
					throw new GNVEDIParserException(
							"Rule validation failure. Rule:" + r.getRule());
				}
			}		
	  }
	
	 /**
	  * A DataElement is empty when its text value is ""; any other element is empty when every
	  * element under it is empty, including when it has none.
	  */
	 private static boolean isElementEmpty(Element e) {
		 if (Tags.getElementType(e).equals("DataElement")) {
			 return GNVXMLDocument.getNodeStringValue(e).equals("");
		 }
		 NodeList nodes = e.getChildNodes();
		 Node n;
		 for (int i = 0; i < nodes.getLength(); i++) {
			 n = nodes.item(i);
			 if (n.getNodeType() == Node.ELEMENT_NODE) {
				 if ( ! isElementEmpty((Element)n)) {
					 return false;
				 }
			 }
		 }
		 return true;		 		 
	}

	public static void validateFormat(String value, Element e) throws GNVEDIParserException {		
		 String type = Tags.getType(e);
		 StringTokenizer tok;
		 String temp;
		 char t[];
		 int year;
		 int month;
		 int day;
		 int sec;
		 int min;
		 int hour;
		 // A date may be a range such as "20240101-20240131"; a value of only dashes or an empty
		 // value yields no tokens and passes.
		 if (type.equals("DT")) {
			 tok = new StringTokenizer(value, "-");
			 String datePrev = null;
			 while (tok.hasMoreTokens()) {
				 temp = tok.nextToken();
				 if (temp.length() != 6 && temp.length() != 8) {
					 throw new GNVEDIParserException("Invalid date length");
				 }
				 t = temp.toCharArray();
				 for (int i = 0; i < t.length; i++) {
					 if (!Character.isDigit(t[i])) {
						 throw new GNVEDIParserException("Non-digit symbol in date field: " + temp);
					 }
				 }
				 
				  if(datePrev != null){
					 // Each later date must match the first in length and must not sort before the
					 // one before it; with equal-length digit strings, text order is date order.
					 if(temp.length() != datePrev.length() || temp.compareTo(datePrev) < 0){
						 throw new GNVEDIParserException("Invalid range in date field: " + value);
					 }
				 }
				 
				 // Eight digits are read as CCYYMMDD and six as YYMMDD.
				 if (temp.length() == 8) {
					 year = Integer.valueOf(temp.substring(0,4));
					 month = Integer.valueOf(temp.substring(4,6));
					 day = Integer.valueOf(temp.substring(6));
				 } else {
					 year = Integer.valueOf(temp.substring(0,2));
					 month = Integer.valueOf(temp.substring(2,4));
					 day = Integer.valueOf(temp.substring(4));
				 }
				 if (month < 1 || month > 12) {
					 throw new GNVEDIParserException("Invalid month value: " + String.valueOf(month));
				 }
				 // February allows 29 days when the year is divisible by 4 and 28 otherwise;
				 // April, June, September and November allow 30, and the rest allow 31, so
				 // "20230229" fails with day 29.
				 if (day < 1 || 
						 (month == 2 && ((year % 4 != 0 && day > 28) ||
								 		 (year % 4 == 0 && day > 29)
								 ))
						 || ((month < 8 && month % 2 == 0) || (month > 7 && month % 2 != 0)) && day > 30
						 || ((month < 8 && month % 2 != 0) || (month > 7 && month % 2 == 0)) && day > 31) {
					 throw new GNVEDIParserException("Invalid day value: " + String.valueOf(day));
				 }
				 
				 datePrev = temp;
			 }
			 return;
		 }
		 if (type.equals("TM")) {
			 t = value.toCharArray();
			 for (int i = 0; i < t.length; i++) {
				 if (!Character.isDigit(t[i])) {
					 throw new GNVEDIParserException("Non-digit symbol in time field" + value);
				 }
			 }
			 
			 // Four digits are HHMM; six to eight digits must have valid seconds at positions 4-5,
			 // and any further digits are not checked.
			 switch (t.length) {
			 case 4:
				 break;
			 case 6:
			 case 7:
			 case 8:
				 sec = Integer.valueOf(value.substring(4,6));
				 if (sec < 0 || sec > 59) {
					 throw new GNVEDIParserException("Invalid second value: " + String.valueOf(sec));
				 }
				 break;
			 default:
				 throw new GNVEDIParserException("Invalid time field length: " + value);
			 }
			 min = Integer.valueOf(value.substring(2,4));
			 if (min < 0 || min > 59) {
				 throw new GNVEDIParserException("Invalid minute value: " + String.valueOf(min));
			 }
			 hour = Integer.valueOf(value.substring(0,2));
			 if (hour < 0 || hour > 23) {
				 throw new GNVEDIParserException("Invalid hour value: " + String.valueOf(hour));
			 }
			 return;
		 }
		 if (type.equals("N")) {
			 // EDIFACT numbers may use a comma as the decimal mark and may carry a sign, because
			 // BigDecimal parses the value after the comma becomes a dot; other standards allow
			 // digits only.
			 if(e.getOwnerDocument().getDocumentElement().getAttribute("standard").equals("EDIFACT")){
				 try{
					 new BigDecimal(value.replace(',','.'));
				 }catch(NumberFormatException nfe){
					 throw new GNVEDIParserException("Invalid symbol in numeric field: " + value);
				 }
			 }else{
				 t = value.toCharArray();
				 for (int i = 0; i < t.length; i++) {
					 if (!Character.isDigit(t[i])) {
						 throw new GNVEDIParserException("Non-digit symbol in numeric field: " + value);
					 }
				 }
			 }
		 }
	}

	 /**
	  * Finds every Choice element in the document and gives a missing minRepeat the value "0" and
	  * a missing maxRepeat the value "99999"; the same element is always returned, and any failure
	  * is rethrown as GNVEDIException "rtEDI001701".
	  */
	 public static Element fixupChoiceElements(Element docElm) throws GNVEDIException{
			try{
				XObject xObj = GNVESNode.evalXPath(docElm, "//Choice");

				if(xObj != null){
					XNodeSet nset = (XNodeSet)xObj;
					NodeList nodeList = nset.nodelist();

					if(nodeList != null){
						int numNodes = nodeList.getLength();
						Element tempElm = null;
						
						for(int i=0;i<numNodes;i++){
							if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
								tempElm = (Element)nodeList.item(i);
								
								if(tempElm.getAttribute("minRepeat").length()==0){
									tempElm.setAttribute("minRepeat","0");
								}
								if(tempElm.getAttribute("maxRepeat").length()==0){
									tempElm.setAttribute("maxRepeat","99999");
								}								
							}
						}
						return docElm;
					}
				}
			}catch(Exception ex){
				throw new GNVEDIException("rtEDI001701");
			}
			return docElm;
		}
	/**
	 * One rule letter followed by two-digit positions, each of which is matched as a suffix of an
	 * elementid.
	 */
	static class Rule {
		 private String msRule;
		 private char mcRuleType;
		 private String[] mRuleArgs;
		 
		 Rule(String s) {
			 msRule = s;
			 mcRuleType = s.charAt(0);
			 // For "C040506" the length 7 gives 3 argument slots, filled with "04", "05" and "06".
			 mRuleArgs = new String[s.length() / 2];
			 for (int i = 1, j = 0; i < s.length(); i += 2, j++) {
				 mRuleArgs[j] = s.substring(i, i + 2);
			 }
		 }
		 
		 String getRule() {
			 return msRule;
		 }
		 
		 boolean validateRule(Enumeration elementids) throws GNVEDIParserException {
			 boolean[] check = new boolean[mRuleArgs.length];
			 String element;
			 while (elementids.hasMoreElements()) {
				 element = (String) elementids.nextElement();
				 for (int j = 0; j < mRuleArgs.length; j++) {
					 // Each present element marks at most one argument, the first whose position
					 // it ends with.
					 if (element.endsWith(mRuleArgs[j])) {
						 check[j] = true;
						 break;
					 }
				 }
			 }
			 switch (mcRuleType) {
			 // If the first listed element is present, all the others are required too.
			 case 'C':
				 if (!check[0]) { 
					 return true; 
				 } else {
					 boolean res = true;
					 for (int k = 1; k < check.length; k++) {
						 res = res & check[k];
					 }
					 return res;
				 } 
			 // Either every listed element is present or none is.
			 case 'P':
				 if (check.length == 0) { return true; }
				 boolean res = check[0];
				 if (res) {
					 for (int k = 1; k < check.length; k++) {
						 res = res & check[k];
					 }
					 return res;
				 } else {
					 res = true;
					 for (int k = 1; k < check.length; k++) {
						 res = res & ! check[k];
					 }
					 return res;
				 }
			 // At most one of the listed elements may be present.
			 case 'E':
				 int k = 0;
				 for (int j = 0; j < check.length; j++) {
					 if (check[j]) {
						 k++;
					 }
				 }
				 return k <= 1;
			 // At least one listed element must be present.
			 case 'R':
				 res = false;
				 for (int i = 0; i < check.length; i++) {
					 res = res | check[i];
				 }
				 return res;
			 // If the first listed element is present, at least one of the others must be too.
			 case 'L':
				 if (!check[0]) { 
					 return true; 
				 } else {
					 res = false;
					 for (int i = 1; i < check.length; i++) {
						 res = res | check[i];
					 }
					 return res;
				 }
			 default:
				 throw new GNVEDIParserException("Invalid rule");
			 }			 
		 }
	}
}

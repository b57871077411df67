/*
 * Checks and repairs EDI rule-definition XML, and validates parsed values against those rules.
 * performLogicalTest walks the rules tree depth first and collects one GNVEDIParserException per
 * repeat or segment-group problem; when asked, it repairs the element in place. Along the way it
 * fills in elementid, syntax and codes attributes from the two lookup maps. The walk keeps the
 * current segment prefix and element counter in instance fields, so one instance should not run
 * two walks at once. The static validateRule, validateFormat and fixupChoiceElements methods work
 * on elements and values and use no instance state.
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDILogicalTester extends LogicalTester
{
  /**
   * Value written into minRepeat when the first Segment of a SegmentGroup is optional.
   * MAX_REPEAT_FIXUP below replaces a maxRepeat of 0.
   */
  protected static String MIN_REPEAT_FIXUP = "1";
  protected static String MAX_REPEAT_FIXUP = "1";
  protected static MecResourceBundle RB;
  /**
   * Prefix for generated elementid values during the walk: a segment id such as "BGM", or a group
   * prefix such as "BGM03-" inside a DataElementGroup.
   */
  private String msCurrentSegment;
  /**
   * Position of the last DataElement or DataElementGroup among its siblings; it is saved and
   * restored around each recursive call.
   */
  private int miCurrentElementID;
  /**
   * Maps a data element name, minus its first character, to a value for its codes attribute; null
   * means no lookup.
   */
  private HashMap mCodesList = null;
  /**
   * Maps a Segment id or DataElementGroup name to a value for its syntax attribute; null means no
   * lookup.
   */
  private HashMap mSyntaxList = null;

  /**
   * Leaves both lookup maps null, so the walk never adds syntax or codes attributes.
   */
  public GNVEDILogicalTester() throws GNVEDIException {
  }

  public GNVEDILogicalTester(HashMap aCodesList, HashMap aSyntaxList) {
    mCodesList   = aCodesList;
		mSyntaxList  =	aSyntaxList;	 
  }
/**
 * Method errorWrongRepeat throws an exception if the repeat values
 * aren't valid.
 */
protected void errorWrongRepeat(Element element) throws com.syrorio.b2b.ee.edi.rt.GNVEDIParserException {

  // Fails when maxRepeat is 0 or minRepeat exceeds it; for example min 2 and max 1 is rejected.
  if (((Tags.getMaxRepeat(element)) == 0) ||
    ((Tags.getMinRepeat(element)) > (Tags.getMaxRepeat(element)))) {

    throw new GNVEDIParserException("minrepeat.gt.maxrepeat",
                new Object[]{Tags.getNodePath(element)});

  }

}


  /**
   * Fixup method for wrongRepeat error
   * @param element Element
   */
protected void fixWrongRepeat (Element element) {

  // The maxRepeat-of-0 case is handled first. The min-versus-max check then compares against the
  // updated value, so min 2 with max 1 ends with maxRepeat "2".
  if ((Tags.getMaxRepeat(element)) == 0) {
    element.setAttribute("maxRepeat", MAX_REPEAT_FIXUP);
  }
  if ((Tags.getMinRepeat(element)) > (Tags.getMaxRepeat(element))) {
    element.setAttribute("maxRepeat", element.getAttribute("minRepeat"));
  }

}

  /**
   * Fixup method for firstElementMandatory error
   * @param element SegmentGroup element
   */
protected void fixFirstElementIsntMandatory (Element element) {

  // Acts only on SegmentGroup elements and changes only the first Segment child. Any non-Segment
  // children before it are skipped, and later segments are left as they are.
  if (element.getTagName().equals("SegmentGroup")) {
    NodeList nodeList = element.getChildNodes();
    Element lElement;

    for (int i = 0; i < nodeList.getLength(); i++) {
      if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE &&
          ((Element)nodeList.item(i)).getTagName().equals("Segment")) {
        lElement = (Element)nodeList.item(i);
        if (Tags.getMinRepeat(lElement) == 0) {
          lElement.setAttribute("minRepeat", MIN_REPEAT_FIXUP);
        }
        // Stops after the first Segment, whether or not minRepeat was changed.
        return;
      }
    }

    return;
  }

}

  /**
   * Main logical tester method
   */
public Vector performLogicalTest(Node rulesNode, boolean abFix) throws GNVEDIParserException {

  // Errors from every depth are added in document order. Fixes are applied in place, but the error
  // is still reported.
  Vector lErrors = new Vector();
  NodeList nodeList;
  Element element;
  String lsSaveSegment;
  int liSaveCount;
  String lsElementGroupIDTag = null;

  if (rulesNode.hasChildNodes()) {
    nodeList = rulesNode.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
      if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
        element = (Element)nodeList.item(i);

        // Runs before the repeat checks for every child element, whatever its tag.
        ensureProperNameAttribute(element);

        try {
          errorWrongRepeat(element);
        } catch (GNVEDIParserException ex) {
          lErrors.add(ex);
          // With abFix false, the tree is only checked. Elementid, syntax and codes attributes are
          // still written either way.
          if (abFix) {
            fixWrongRepeat(element);
          }
        }
        if (element.getTagName().equals("SegmentGroup")) {
          try {
            errorFirstElementIsntMandatory(element);
          } catch (GNVEDIParserException ex) {
            lErrors.add(ex);
            if (abFix) {
              fixFirstElementIsntMandatory(element);
            }
          }
           
          errorIdentifiersAreNotEqual(element);

        } else if (element.getTagName().equals("Segment")) {

          segmentDelimiterError(element);
          // Starts numbering for this segment. The counter is later set to -1 before descending,
          // so the segment's first DataElement or DataElementGroup child reaches 0 and gets no
          // elementid, and the second becomes "<id>01".
          msCurrentSegment = element.getAttribute("id");
          miCurrentElementID = 0;

          //set syntax value if necessary
					String lsValue = getSyntaxValueByName(msCurrentSegment);
					// The syntax attribute is set only when the map has an entry; otherwise any
					// existing value stays.
					if (lsValue != null)
						element.setAttribute("syntax", lsValue);
					
        } else if (element.getTagName().equals("DataElement") ||
          element.getTagName().equals("DataElementGroup")) {
          // The id is the prefix plus the counter padded to two digits. In segment "BGM", count 3
          // gives "BGM03". A count of 123 keeps only its first two digits, "12".
          miCurrentElementID++;
          StringBuffer lsbSequence = null;
          if (miCurrentElementID>0) {
            String 	lsSequence = Integer.toString(miCurrentElementID);
                      
            if (lsSequence.length() > 2) {
                lsSequence = lsSequence.substring(0, 2);
            } 
                      
            lsbSequence = new StringBuffer(msCurrentSegment)
              .append(GNVStringUtil.repeatStr("0", 2-lsSequence.length()))
              .append(lsSequence);
                      
            element.setAttribute("elementid", lsbSequence.toString());
          }

          if (element.getTagName().equals("DataElementGroup")) {
						// Children of a group are numbered under "<groupid>-", so the first child
						// of "BGM03" becomes "BGM03-01".
						lsElementGroupIDTag = new StringBuffer(lsbSequence.toString()).append("-").toString();
						
						//set syntax value if necessary
						String lsValue = getSyntaxValueByName(element.getAttribute("name"));
						if (lsValue != null)
							element.setAttribute("syntax", lsValue);

          } else {
						// Codes are looked up by the name without its first character; a name
						// "X1234" is looked up as "1234".
						lsElementGroupIDTag = null;
											
						//set codes if necessary
						String lsValue = getCodeValueByName(element.getAttribute("name").substring(1));
						if ( lsValue != null)
							element.setAttribute("codes", lsValue);				
						
          }
        }
      }

      // Runs for every child node, text nodes included. The counter and prefix are saved so that
      // numbering of later siblings continues after the subtree is done.
      liSaveCount = miCurrentElementID;
      lsSaveSegment = msCurrentSegment;
      // Only a group's children restart at 0 under the group prefix. Other subtrees start at -1,
      // so a first nested element gets no elementid.
      if (lsElementGroupIDTag != null) {
        msCurrentSegment    = lsElementGroupIDTag;
        miCurrentElementID = 0;
      } else
        miCurrentElementID = -1;

      // Recursion goes into this child's subtree using the adjusted prefix and counter.
      lErrors.addAll(performLogicalTest(nodeList.item(i), abFix));

      // Restoring here lets the next sibling continue from this child's number.
      miCurrentElementID = liSaveCount;

      msCurrentSegment = lsSaveSegment;
      lsElementGroupIDTag = null;
    }
  }
  return lErrors;
}

/**
 * Returns Code for tags that don't have codes attribute
 * @param asCodeName String
 * @return String
 */
private final String getCodeValueByName(String asCodeName)
{
	// Returns null when the map is absent or has no entry; the caller then leaves the codes
	// attribute alone.
	String lval = null;
	if (mCodesList != null) {
		lval = (String)mCodesList.get(asCodeName);
	}
	
	return lval;
}
/**
 * Returns Syntax for segments and dataelementgroups that don't have syntax attribute
 * @param asRuleName String
 * @return String
 */
private final String getSyntaxValueByName(String asRuleName)
{
	// Same null behaviour as the codes lookup, keyed by segment id or group name.
	String lval = null;
	if (mSyntaxList != null) {
		lval = (String)mSyntaxList.get(asRuleName);
	}
	
	return lval;
}


/**
 * One syntax rule: a type letter followed by two-character element positions. "C030405" is type C
 * with positions 03, 04 and 05.
 */
static class Rule {
  private String msRule;
  private char mcRuleType;
  private String[] mRuleArgs;

  Rule(String asRule) {
    msRule = asRule;
    mcRuleType = asRule.charAt(0);
    // The array length is rule length / 2, which for "P0102" (length 5) gives 2 slots, one per
    // two-character position.
    mRuleArgs = new String[asRule.length()/2];
    for (int i = 1, j = 0; i < asRule.length(); i=i+2, j++) {
      mRuleArgs[j] = asRule.substring(i,i+2);
    }
  }

  String getRule() {
    return msRule;
  }

  /**
   * A position counts as present when some supplied elementid ends with it; "BGM02" matches "02".
   * Each id marks at most the first position that matches.
   */
  boolean validateRule(Enumeration aElementIDs) throws GNVEDIParserException {
    boolean[] lbElemPresent = new boolean[mRuleArgs.length];

    String lsElementID;
    while (aElementIDs.hasMoreElements()) {
      lsElementID = (String)aElementIDs.nextElement();

      for (int i = 0; i < mRuleArgs.length; i++) {
        if (lsElementID.endsWith(mRuleArgs[i])) {
          // element is present
          lbElemPresent[i] = true;
          break;
        }
      }
    }

    boolean lbResult;
    switch (mcRuleType) {
    // For example, with positions 01 and 02, only one of them present fails; both present or
    // neither present passes.
    case 'P':
      //either all elements are present or none of them
      if (lbElemPresent.length == 0)
        return true;

      // If the first position is absent, the rule passes only when all the others are absent too.
      lbResult = lbElemPresent[0];
      if (lbResult) {
        for (int i = 1; i < lbElemPresent.length; i++) {
          lbResult &= lbElemPresent[i];
        }
        return lbResult;
      } else {
        lbResult = true;
        for (int i = 1; i < lbElemPresent.length; i++) {
          lbResult &= !lbElemPresent[i];
        }
        return lbResult;
      }

    case 'R':
      //at least one element is required
      lbResult = false;
      for (int i = 0; i < lbElemPresent.length; i++) {
        lbResult |= lbElemPresent[i];
      }
      return lbResult;

    // Passes with zero or one position present; two or more fail.
    case 'E':
      //at most one element may be present
      int j = 0;
      for (int i = 0; i < lbElemPresent.length; i++) {
        if (lbElemPresent[i])
          j++;
      }
      if (j <= 1) {
        return true;
      } else {
        return false;
      }

    // Conditional: an absent first position satisfies the rule whatever follows.
    case 'C':
      //if first element is present then others must be present
      if (!lbElemPresent[0])
        return true;

      lbResult = true;
      for (int i = 1; i < lbElemPresent.length; i++) {
        lbResult &= lbElemPresent[i];
      }
      return lbResult;

    // Passes when the first position is absent, or when at least one later position is present.
    case 'L':
      //if first element is present then at least one of the others is required
      if (!lbElemPresent[0])
        return true;

      lbResult = false;
      for (int i = 1; i < lbElemPresent.length; i++) {
        lbResult |= lbElemPresent[i];
      }
      return lbResult;

    // An unknown type letter aborts validation of the whole rule set.
    default:
      throw new GNVEDIParserException("Invalid rule");
    }
  }
}

/**
 * Throws on the first failing rule.
 */
public static void validateRule(String asRule, Element aElement)
                               throws GNVEDIParserException {
  validateRule(asRule, aElement, false);
}

/**
 * Checks a concatenated rule string against the non-empty children of aElement that carry an
 * elementid. With abSkipErrors it collects failures instead of throwing.
 */
public static void validateRule(String asRule, Element aElement, boolean abSkipErrors)
                               throws GNVEDIParserException {
  boolean lbGotError = false;
  ArrayList lErrorArrayList = new ArrayList();

  // An empty rule string checks nothing.
  if (asRule.length() == 0)
    return;

  NodeList lList = aElement.getChildNodes();
  Vector lElementIDs = new Vector();

  for (int i = 0; i < lList.getLength(); i++) {
    Node lNode = lList.item(i);
    if (lNode.getNodeType() == Node.ELEMENT_NODE) {
      Element lElement = (Element)lNode;
      String lsElementID = lElement.getAttribute("elementid");
      // Children with an empty value count as absent, so a present but blank element cannot
      // satisfy a rule.
      if (lsElementID.length() > 0 && !isElementEmpty(lElement))
        lElementIDs.addElement(lsElementID);
    }
  }

  Vector lRules = new Vector();
  StringBuffer lBuffer = new StringBuffer();
  // Each letter after the first starts a new rule, so "P0102C030405" splits into "P0102" and
  // "C030405".
  lBuffer.append(asRule.charAt(0));
  for (int i = 1; i < asRule.length(); i++) {
    if (Character.isLetter(asRule.charAt(i))) {
      lRules.addElement(new Rule(lBuffer.toString()));
      lBuffer = new StringBuffer();
    }
    lBuffer.append(asRule.charAt(i));
  }
  // The last rule has no following letter, so it is added once the loop ends.
  lRules.addElement(new Rule(lBuffer.toString()));
  Enumeration lEnum = lRules.elements();

  while (lEnum.hasMoreElements()) {
    Rule lRule = (Rule)lEnum.nextElement();

    if (!lRule.validateRule(lElementIDs.elements())) {
      // In skip mode, every failing rule is recorded and checking goes on with the next rule.
      if (abSkipErrors) {
        lbGotError = true;
        lErrorArrayList.add(new StringBuffer("Rule validation failure. Rule:").append(lRule.getRule()).append(" in rule set ").append(asRule).toString());
      } else
        throw new GNVEDIParserException(new StringBuffer("Rule validation failure. Rule:").append(lRule.getRule()).toString());
    }
  }

  // The failures are attached as one EDISkipErrors child of aElement, holding one EDISkipError per
  // failure.
  if (lbGotError && abSkipErrors) {
    Element lErrorList = aElement.getOwnerDocument().createElement("EDISkipErrors");
    Element lErrorElement = aElement.getOwnerDocument().createElement("EDISkipError");
    Iterator lErrors = lErrorArrayList.iterator();
    String lsError = "";
    while (lErrors.hasNext()) {
      lsError = (String)lErrors.next();
      lErrorElement.setAttribute("SyntaxError", lsError);
      // A clone is appended each time because the same template element is reused with a new
      // SyntaxError attribute.
      lErrorList.appendChild(lErrorElement.cloneNode(true));
    }
    aElement.appendChild(lErrorList);
  }
}

/**
 * A DataElement is empty when its string value is "". Any other element is empty only when every
 * element child is empty, so one with no element children counts as empty.
 */
private static boolean isElementEmpty(Element aElement) {
  if (Tags.getElementType(aElement).equals("DataElement"))
    return GNVXMLDocument.getNodeStringValue(aElement).equals("");
  else {
    NodeList lList = aElement.getChildNodes();
    for (int i = 0; i < lList.getLength(); i++) {
      Node lNode = lList.item(i);
      if (lNode.getNodeType() == Node.ELEMENT_NODE &&
          !isElementEmpty((Element)lNode))
        return false;
    }
    return true;
  }
}

/**
 * Checks asValue against the format named by the element's type: DT dates, TM times and N
 * numerics. Other types pass without checks.
 */
public static void validateFormat(String asValue, Element aElement)
    throws GNVEDIParserException {

  String lsType = Tags.getType(aElement);

  if (lsType.equals("DT")) {
    //validate date
    //Date format is either CCYYMMDD or YYMMDD
    //possible date ranges are concatenated with dash
    String lsToken;
    char[] lValue;
    // Each dash-separated token is checked on its own. Within a range, each token must have the
    // same length as the one before it and must not sort below it.
    StringTokenizer lTokenizer = new StringTokenizer(asValue, "-");
    String lsPreviousToken = null;

    while (lTokenizer.hasMoreTokens()) {
      lsToken = lTokenizer.nextToken();
      if (lsToken.length() != 6 && lsToken.length() != 8)
        throw new GNVEDIParserException("Invalid date length");

      lValue = lsToken.toCharArray();
      for (int i = 0; i < lValue.length; i++) {
        if (!Character.isDigit(lValue[i]))
          throw new GNVEDIParserException(new StringBuffer("Non-digit symbol in date field: ").append(lsToken).toString());
      }
      //check date range
      if (lsPreviousToken != null) {
        // Tokens are fixed-width digits, so string comparison orders them like numbers.
        if ((lsToken.length() == lsPreviousToken.length()) &&
          (lsToken.compareTo(lsPreviousToken) >= 0))
        {
            ;  //ok
        } else
          throw new GNVEDIParserException(new StringBuffer("Invalid range in date field: ").append(asValue).toString());
      }

      int liYear, liMonth, liDay;

      // A token of 8 characters reads a four-digit year; one of 6 characters reads two digits.
      if (lsToken.length() == 8) {	//CCYYMMDD
        liYear  = Integer.valueOf(lsToken.substring(0,4)).intValue();
        liMonth = Integer.valueOf(lsToken.substring(4,6)).intValue();
        liDay   = Integer.valueOf(lsToken.substring(6)).intValue();
      } else {	//YYMMDD
        liYear  = Integer.valueOf(lsToken.substring(0,2)).intValue();
        liMonth = Integer.valueOf(lsToken.substring(2,4)).intValue();
        liDay   = Integer.valueOf(lsToken.substring(4)).intValue();
      }

      if (liMonth < 1 || liMonth > 12)
        throw new GNVEDIParserException(new StringBuffer("Invalid month value: ").append(String.valueOf(liMonth)).toString());

      // February allows 29 days when the year is divisible by 4, and 28 otherwise. Even months up
      // to 7 and odd months from 8 allow 30 days, so April and September stop at 30. The other
      // months allow 31, so July and August both reach 31.
      if (liDay < 1 ||
              (liMonth == 2 &&
                ((liYear % 4 != 0 && liDay > 28) ||
                  (liYear % 4 == 0 && liDay > 29)
                )
              ) ||
         ((((liMonth < 8 && liMonth % 2 == 0) ||
			       (liMonth > 7 && liMonth % 2 != 0)) && liDay > 30) ||
           (((liMonth < 8 && liMonth % 2 != 0) ||
             (liMonth > 7 && liMonth % 2 == 0)) && liDay > 31)))
        throw new GNVEDIParserException(new StringBuffer("Invalid day value: ").append(String.valueOf(liDay)).toString());

      lsPreviousToken = lsToken;
    }
  } else if (lsType.equals("TM")) {
    
    //validate time
    //Time format is HHMM [ss[cc]]
    char[] lValue = asValue.toCharArray();
    // Only digits are allowed, so an empty value passes this loop and is then rejected by the
    // length switch.
    for (int i = 0; i < lValue.length; i++) {
      if (!Character.isDigit(lValue[i]))
        throw new GNVEDIParserException(new StringBuffer("Non-digit symbol in time field").append(asValue).toString());
    }
    int liHour, liMin, liSec;
    // Length 4 is HHMM. Lengths 6 to 8 add seconds, whose range is checked; the seventh and eighth
    // digits are only checked for being digits.
    switch (lValue.length) {
    	case 4: 
    		    break;
    	case 6:
    	case 7:
    	case 8:
    		    liSec = Integer.valueOf(asValue.substring(4,6)).intValue();
    		    if (liSec < 0 || liSec > 59)
    		      throw new GNVEDIParserException(new StringBuffer("Invalid second value: ").append(String.valueOf(liSec)).toString());
    		    break;
    	default:
    		throw new GNVEDIParserException(new StringBuffer("Invalid time field length: ").append(asValue).toString());
    }

    // Minutes and hours are always in characters 0–3, which every accepted length has.
    liMin = Integer.valueOf(asValue.substring(2,4)).intValue();
    if (liMin < 0 || liMin > 59)
      throw new GNVEDIParserException(new StringBuffer("Invalid minute value: ").append(String.valueOf(liMin)).toString());


    liHour = Integer.valueOf(asValue.substring(0,2)).intValue();
    if (liHour < 0 || liHour > 23)
      throw new GNVEDIParserException(new StringBuffer("Invalid hour value: ").append(String.valueOf(liHour)).toString());

  } else if (lsType.equals("N")) {
    // The decimal rule depends on the standard attribute of the nearest element that carries it
    // (the merged data tree, or the rules root). Non-EDIFACT numerics must be plain digits, so
    // signs and decimal points are rejected.
    Element lStandardElement = aElement;
    // If no element up to the top carries the attribute, the standard reads as "", so the
    // plain-digit check applies.
    while (!lStandardElement.hasAttribute("standard") && lStandardElement.getParentNode() instanceof Element)
      lStandardElement = (Element)lStandardElement.getParentNode();
    String lsStandard = lStandardElement.getAttribute("standard");
    if (!lsStandard.equals("EDIFACT")) {
      char[] lValue = asValue.toCharArray();
      for (int i = 0; i < lValue.length; i++) {
        if (!Character.isDigit(lValue[i]))
          throw new GNVEDIParserException(new StringBuffer("Non-digit symbol in numeric field: ").append(asValue).toString());
      }
    } else {
      //EDIFACT allows a comma as the decimal mark
      try {
        // BigDecimal accepts a leading sign and exponent notation, so "-12,5" passes as -12.5. The
        // parsed value is used only as a test.
        BigDecimal ldValue = new BigDecimal(asValue.replace(',','.'));
      } catch (NumberFormatException ex) {
        throw new GNVEDIParserException(new StringBuffer("Invalid symbol in numeric field: ").append(asValue).toString());
      }
    }
  }
}


/**
 * Fills in missing repeat attributes on Choice elements in place, and returns the same element it
 * was given.
 */
public static Element fixupChoiceElements(Element aDocElement) throws GNVEDIException
{
  //Get list of the Choice tags and set missing MinRepeat and MaxRepeat
  //attributes to their default values 0..99999
  
  NodeList lNodeList = null;
  Element lChoiceElement	= null;
  int length							= 0;
  	
  String lsXpath = "//Choice";
	try
	{
		// The XPath "//Choice" selects Choice elements anywhere in the document that holds
		// aDocElement, not only below it.
		XObject lXObject = com.syrorio.b2b.rt.js.fesibinding.GNVESNode.evalXPath(aDocElement, lsXpath);
		if (lXObject != null)
		{
			lNodeList = ((XNodeSet)lXObject).nodelist();
			if (lNodeList != null)
			{
			  length = lNodeList.getLength();
			
				for (int i = 0; i < length; i++)
				{
	
					if (lNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) 
				  {	
				    lChoiceElement = (Element)lNodeList.item(i);
				    
						// An attribute that is present but empty is treated as missing and
						// replaced.
						if (lChoiceElement.getAttribute("minRepeat").length() == 0)
							lChoiceElement.setAttribute("minRepeat", "0");
						if (lChoiceElement.getAttribute("maxRepeat").length() == 0)
							lChoiceElement.setAttribute("maxRepeat", "99999");
				  }	
	 
				}
			}
		}
		 
		return aDocElement;
	 }
	 catch (Exception ee)
	 {
	 	// Any failure during evaluation, casting or update is reported as this single error code,
	 	// and the cause is not kept.
	 	throw new GNVEDIException("rtEDI001701"); 
	 }
}

}

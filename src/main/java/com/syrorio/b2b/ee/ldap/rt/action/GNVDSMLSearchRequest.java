/*
 * Holds the settings of one LDAP search and converts them between three forms. readFromDOM and
 * writeObjectToDOM handle the product's own XML, the copy constructor and clone make in-memory
 * copies, and writeDSMLRequest produces a DSML 2.0 searchRequest element. Values are kept as
 * entered strings. When DSML is written, the DN always passes through the action component's
 * evaluateExpression, while the size and time limits do so only when their expression flags are
 * set. GNVFilter handles the filter in both XML forms, and attribute names keep their insertion
 * order.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVDSMLSearchRequest 
  implements IGNVDSMLRequest, IGNVDSMLConstants, IGNVXObjectConstants {

  /**
   * Set by writeDSMLRequest for expression evaluation and not copied by the copy constructor.
   */
  GNVDSMLCreateAction mAction = null;
  private String  msDn = "";
  /**
   * These defaults are written verbatim as the DSML scope and derefAliases values.
   */
  private String  msScope = "baseObject";
  private String  msDrefAlias = "derefAlways";
  /**
   * Limits are strings so they can hold expressions; a stored "0" means no limit attribute is
   * written to DSML.
   */
  private String  msSizeLimit = "0";
  private String  msTimeLimit = "0";
  /**
   * When true, the matching limit string is evaluated through the action's component before it is
   * written to DSML.
   */
  private boolean mbSizeLimitExpr = false;
  private boolean mbTimeLimitExpr = false;
  private boolean mbTypesOnly = false;
  private GNVFilter  mFilter = null;
  private Vector  mAttributes = new Vector();


  public GNVDSMLSearchRequest(){
  }

  /**
   * The attribute Vector is cloned, so adding names to the copy leaves the source list unchanged,
   * but both requests share the same GNVFilter object.
   */
  public GNVDSMLSearchRequest(GNVDSMLSearchRequest aDSMLRequest) {
    this.setDN(aDSMLRequest.getDN());
    this.setScope(aDSMLRequest.getScope());
    this.setSizeLimit(aDSMLRequest.getSizeLimit());
    this.setTimeLimit(aDSMLRequest.getTimeLimit());
    this.setSizeLimitExpr(aDSMLRequest.isSizeLimitExpr());
    this.setTimeLimitExpr(aDSMLRequest.isTimeLimitExpr());
    this.setDrefAlias(aDSMLRequest.getDrefAlias());
    this.setTypesOnly(aDSMLRequest.getTypesOnly());
    this.setFilter(aDSMLRequest.getFilter());
    this.setAttributes((Vector) aDSMLRequest.getAttributes().clone());
  }

  public Object clone(){
    return new GNVDSMLSearchRequest(this);
  }


// Read request properties from DOM using standard XObject API

  public boolean readFromDOM(Element aSearchElement){

    // The expression flags below change only when an "expression" attribute is present; otherwise
    // they keep their current values.
    setDN(GNVBase.getSubElementString(aSearchElement, "DN"));
    setScope(GNVBase.getSubElementString(aSearchElement, "SCOPE"));
    setSizeLimit(GNVBase.getSubElementString(aSearchElement, "SIZE_LIMIT"));
    setTimeLimit(GNVBase.getSubElementString(aSearchElement, "TIME_LIMIT"));

    Element lSizeLimit = GNVBase.getSubElement(aSearchElement, "SIZE_LIMIT");
    Element lTimeLimit = GNVBase.getSubElement(aSearchElement, "TIME_LIMIT");

    if(lSizeLimit.hasAttribute("expression")) {
      // new Boolean(String) gives true only for "true" in any letter case, so a value such as
      // "yes" clears the flag.
      setSizeLimitExpr(new Boolean(lSizeLimit.getAttribute("expression")).booleanValue());
    }
    if(lTimeLimit.hasAttribute("expression")) {
      setTimeLimitExpr(new Boolean(lTimeLimit.getAttribute("expression")).booleanValue());
    }

    setDrefAlias(GNVBase.getSubElementString(aSearchElement, "DREF_ALIAS"));
    setTypesOnly(new Boolean(GNVBase.getSubElementString
      (aSearchElement, "TYPES_ONLY")).booleanValue());

    // Without a FILTER element the previously set filter stays in place.
    Element lFilterElem = GNVBase.getSubElement(aSearchElement,"FILTER");
    if(lFilterElem != null) {
      mFilter = new GNVFilter(lFilterElem);
    }

    Element lAttrListElem = GNVBase.getSubElement(aSearchElement,"ATTRIBUTE_LIST");
    if(lAttrListElem != null) {
      // Names are appended through addAttribute, so existing attributes are kept, not replaced.
      Element[] lAttrs = GNVBase.getSubElements(lAttrListElem, "ATTRIBUTE");
      for(int i=0; i<lAttrs.length; i++) {
        Element lElem = lAttrs[i];
        addAttribute(GNVBase.getElementString(lElem));
      }
      return true;
    }


    return true;
  }

  // write request properties to DOM using standard XObject API

  public boolean writeObjectToDOM(Element aSearchElement) {
    GNVBase.createSubElement(aSearchElement, "DN", this.getDN());
    GNVBase.createSubElement(aSearchElement, "SCOPE", this.getScope());

    // Both limit elements always get an "expression" attribute of "true" or "false", which
    // readFromDOM reads back into the flags.
    Element lSizeLimit = GNVBase.createSubElement(aSearchElement, "SIZE_LIMIT", getSizeLimit());
    Element lTimeLimit = GNVBase.createSubElement(aSearchElement, "TIME_LIMIT", getTimeLimit());

    lSizeLimit.setAttribute("expression", String.valueOf(isSizeLimitExpr()));
    lTimeLimit.setAttribute("expression", String.valueOf(isTimeLimitExpr()));

    GNVBase.createSubElement(aSearchElement, "DREF_ALIAS", this.getDrefAlias());
    GNVBase.createSubElement
      (aSearchElement, "TYPES_ONLY", new Boolean(this.getTypesOnly()).toString());

    if(mFilter != null) {
      mFilter.writeFilterToDOM(aSearchElement);
    }

    if(!mAttributes.isEmpty()) {
      Element lAttrListElem = GNVBase.createSubElement(aSearchElement,"ATTRIBUTE_LIST");
      Enumeration lEnum = mAttributes.elements();
      while(lEnum.hasMoreElements()) {
        String lsAttr = (String) lEnum.nextElement();
        GNVBase.createSubElement(lAttrListElem, "ATTRIBUTE", lsAttr);
      }
      return true;
    }
    return true;
  }

  public boolean writeDSMLRequest(GNVDSMLCreateAction aAction, Element aDSML) throws GNVException {
	// Must be stored first, because every later evaluateExpression call goes through
	// mAction.getComponent().
	mAction = aAction;
	String lsDN;
    // create root request element
    Element lSearchElem = GNVXmlUtils.createSubElementNS
        ("urn:oasis:names:tc:DSML:2:0:core", aDSML, "searchRequest");

    // add search request attributes
 	    // create the dn using the expression if necessary
	  lsDN = mAction.getComponent().evaluateExpression(getDN());
    // Unlike the limits, the DN is evaluated unconditionally.
    lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "dn", lsDN);

    lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "scope", getScope());
    lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "derefAliases", getDrefAlias());

    String lsTypesOnly = (getTypesOnly()) ? "true" : "false";
    lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "typesOnly", lsTypesOnly);

    // The test uses the stored string before evaluation. A literal "0" omits sizeLimit, "100" is
    // written as sizeLimit="100", and an expression is evaluated only after passing this test.
    if(!getSizeLimit().equals("0")) {
    	    String lsSize = getSizeLimit();
			if ( isSizeLimitExpr() ){
				lsSize = mAction.getComponent().evaluateExpression(lsSize);
			}
          lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "sizeLimit", lsSize);
    }
    if(!getTimeLimit().equals("0")) {
    	    String lsTime = getTimeLimit();
    			if ( isTimeLimitExpr() ){
    				lsTime = mAction.getComponent().evaluateExpression(lsTime);
    			}
          lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "timeLimit", lsTime);
    }

    // add filter if specified
    if(mFilter != null) {
      // Appended before writeDSMLAttributes runs, so the filter child precedes the attributes
      // child.
      mFilter.writeDSMLToDOM(mAction.getComponent(), lSearchElem);
    }

    // add request attributes subelement
    writeDSMLAttributes(lSearchElem);

    return true;
  }

  /**
   * Write the current attributes properties as DSML sub-elements.
   * @param aSearchElem The element to write the DSML attributes to.
   */
  private void writeDSMLAttributes(Element aSearchElem) {
    // Names "cn" and "mail" give one attributes element with two attribute children, name="cn"
    // then name="mail"; an empty list writes nothing.
    if(!mAttributes.isEmpty()) {
      Element lAttrListElem = GNVXmlUtils.createSubElementNS
        ("urn:oasis:names:tc:DSML:2:0:core", aSearchElem, "attributes");

      Element lAttrElem = null;
      Enumeration lEnum = mAttributes.elements();

      while(lEnum.hasMoreElements()) {
        lAttrElem = GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", lAttrListElem, "attribute");
        String lsItem = (String) lEnum.nextElement();
        lAttrElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "name", lsItem);
      }
    }
  }

  public String getDN() {
    return msDn;
  }

  public void setDN(String asDN) {
    msDn = asDN;
  }

  public String getScope() {
    return msScope;
  }

  public void setScope(String asScope) {
    msScope = asScope;
  }

  public void setDrefAlias(String asDrefAlias) {
    msDrefAlias = asDrefAlias;
  }

  public String getDrefAlias() {
    return msDrefAlias;
  }

  public String getSizeLimit() {
    return msSizeLimit;
  }

  public void setSizeLimit(String asSizeLimit) {
    msSizeLimit = asSizeLimit;
  }

  public String getTimeLimit() {
    return msTimeLimit;
  }

  public void setTimeLimit(String asTimeLimit) {
    msTimeLimit = asTimeLimit;
  }

  public boolean isTimeLimitExpr() {
	return mbTimeLimitExpr;
  }
  
  public void setTimeLimitExpr(boolean abIsExpr) {
	mbTimeLimitExpr = abIsExpr;
  }

  public boolean isSizeLimitExpr() {
	return mbSizeLimitExpr;
  }
  
  public void setSizeLimitExpr(boolean abIsExpr) {
	mbSizeLimitExpr = abIsExpr;
  }

  public boolean getTypesOnly() {
    return mbTypesOnly;
  }

  public void setTypesOnly(boolean abTypesOnly) {
    mbTypesOnly = abTypesOnly;
  }

  public GNVFilter getFilter(){
    return mFilter;
  }

  public void setFilter(GNVFilter aFilter){
    mFilter = aFilter;
  }

  /**
   * Returns the live Vector, so caller changes alter this request; setAttributes likewise keeps
   * the given Vector itself.
   */
  public Vector getAttributes(){
    return mAttributes;
  }

  public void setAttributes(Vector aAttributes){
    mAttributes = aAttributes;
  }

  public void addAttribute(String aAttribute){
    mAttributes.addElement(aAttribute);
  }


}

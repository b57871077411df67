package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Implements a search request used by the LDAP Action
 * to generate a response.
 */
public class GNVDSMLSearchRequest implements IGNVDSMLRequest, 
											 IGNVDSMLConstants,
											 IGNVXObjectConstants {



    /**
     * This is set on each writeDSMLRequest call and is null before the first one.
     */
    GNVDSMLCreateAction mAction = null;
	
	// attributes
	private String msDn = "";
	/**
	 * The defaults are DSML searchRequest values: scope baseObject and derefAlways.
	 */
	private String msScope = "baseObject";
	private String msDrefAlias = "derefAlways";
	/**
	 * "0" means no limit. writeDSMLRequest leaves out sizeLimit and timeLimit when the stored text
	 * is exactly "0".
	 */
	private String msSizeLimit = "0";
	private String msTimeLimit = "0";
	private boolean mbSizeLimitExpr = false;
	private boolean mbTimeLimitExpr = false;
	private boolean mbTypesOnly = false;
	
	// filter
	private GNVFilter mFilter = null;
	
	// attributes to return
	private Vector mAttributes = new Vector();

	/**
	 * Creates a GNVDSMLSearchRequest object
	 */
	public GNVDSMLSearchRequest() {}



    /**
     * GNVDSMLSearchRequest 
     *
     * @param aDSMLRequest The DSML search request.
     */
    public GNVDSMLSearchRequest(GNVDSMLSearchRequest aDSMLRequest) {
        // set the properties
        setDN(aDSMLRequest.getDN());
        setScope(aDSMLRequest.getScope());
        setSizeLimit(aDSMLRequest.getSizeLimit());
        setTimeLimit(aDSMLRequest.getTimeLimit());
        setSizeLimitExpr(aDSMLRequest.isSizeLimitExpr());
        setTimeLimitExpr(aDSMLRequest.isTimeLimitExpr());
        setDrefAlias(aDSMLRequest.getDrefAlias());
        setTypesOnly(aDSMLRequest.getTypesOnly());
        // The filter is shared between the copy and the original, not duplicated. The attribute
        // Vector is cloned shallowly, so its String elements are shared.
        setFilter(aDSMLRequest.getFilter());
        setAttributes((Vector)aDSMLRequest.getAttributes().clone());                
    	}



	/**
	 * Creates a clone of this GNVDSMLSearchRequest
	 *
	 * @return Object the clone created. 
	 */	
	public Object clone() {

		return new GNVDSMLSearchRequest(this);
	}

  /**
   * Read from DOM
   * @param aSearchElement the element to read from
   */
	public boolean readFromDOM(Element aSearchElement){

		// SIZE_LIMIT and TIME_LIMIT must exist, because their elements are read directly for the
		// expression attribute.
		setDN(GNVBase.getSubElementString(aSearchElement, "DN"));
		setScope(GNVBase.getSubElementString(aSearchElement, "SCOPE"));
		setSizeLimit(GNVBase.getSubElementString(aSearchElement, "SIZE_LIMIT"));
		setTimeLimit(GNVBase.getSubElementString(aSearchElement, "TIME_LIMIT"));
		Element lSizeLimit = GNVBase.getSubElement(aSearchElement,"SIZE_LIMIT");
		Element lTimeLimit = GNVBase.getSubElement(aSearchElement,"TIME_LIMIT");
		// If the attribute is missing, the current expression flag stays unchanged.
		if(lSizeLimit.hasAttribute("expression")){
			setSizeLimitExpr(Boolean.valueOf(lSizeLimit.getAttribute("expression")).booleanValue());
		}
		if(lTimeLimit.hasAttribute("expression")){
			setTimeLimitExpr(Boolean.valueOf(lTimeLimit.getAttribute("expression")).booleanValue());
		}
		setDrefAlias(GNVBase.getSubElementString(aSearchElement, "DREF_ALIAS"));
		setTypesOnly(Boolean.valueOf(GNVBase.getSubElementString(aSearchElement, "TYPES_ONLY")).booleanValue());
				
		// read the search filter
		Element lFilterElem = GNVBase.getSubElement(aSearchElement, "FILTER");
		// Without a FILTER element, any filter already held is kept.
		if(lFilterElem != null){
			mFilter = new GNVFilter(lFilterElem);
		}
		
		// read the attribute list
		Element lAttrListElem = GNVBase.getSubElement(aSearchElement, "ATTRIBUTE_LIST");
		// Attributes are appended to the current list, not put in its place. Reading twice into
		// the same object duplicates entries.
		if (lAttrListElem != null){ 
			Element [] lAttrs = GNVBase.getSubElements(lAttrListElem, "ATTRIBUTE");
			
			for(int i=0; i<lAttrs.length ; i++) {
				Element lElem =  lAttrs[i];
				addAttribute(GNVBase.getElementString(lElem));
			}
			return true;
		}

		
		return true;
	}
	
    /**
	 * Write to DOM
	 * @param aSearchElement the element to write to
	 */
	public boolean writeObjectToDOM(Element aSearchElement){
		GNVBase.createSubElement(aSearchElement, "DN", getDN());
		GNVBase.createSubElement(aSearchElement, "SCOPE", getScope());
		Element lSizeLimit = GNVBase.createSubElement(aSearchElement, "SIZE_LIMIT", getSizeLimit());
		Element lTimeLimit = GNVBase.createSubElement(aSearchElement, "TIME_LIMIT", getTimeLimit());
		lSizeLimit.setAttribute("expression", String.valueOf(isSizeLimitExpr()));
		lTimeLimit.setAttribute("expression", String.valueOf(isTimeLimitExpr()));
		
		GNVBase.createSubElement(aSearchElement, "DREF_ALIAS", getDrefAlias());
		// "true" or "false" is written so that Boolean.valueOf in readFromDOM restores the flag.
		GNVBase.createSubElement(aSearchElement, "TYPES_ONLY", new Boolean(getTypesOnly()).toString());
		
		// write the filter
		if(mFilter != null){
			mFilter.writeFilterToDOM(aSearchElement);
		}
		
		if(!mAttributes.isEmpty()){
			Element lAttrListElem = GNVBase.createSubElement(aSearchElement, "ATTRIBUTE_LIST");
		
			Enumeration lEnum = mAttributes.elements();
			while(lEnum.hasMoreElements()) {
				String lsAttr = (String)lEnum.nextElement();
				GNVBase.createSubElement(lAttrListElem, "ATTRIBUTE", lsAttr);
			}
			return true;
		}
		return true;

	}
	
	/**
	 * Write DSML Element
	 *
	 * @param aAction The DSML action
	 * @param aDSML The DSML request
	 * @return true if able to write request, false if unable to write request
	 */
	public boolean writeDSMLRequest(GNVDSMLCreateAction aAction,Element aDSML) throws GNVException
	{
		mAction = aAction;
		
		Element lSearchElem = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",aDSML, "searchRequest");
		// Only the DN is evaluated as an expression here. Scope and derefAliases are sent as
		// stored.
		String lsDN = mAction.getComponent().evaluateExpression(getDN());
		lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","dn",lsDN);
		lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","scope",getScope());
		lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","derefAliases",getDrefAlias());
		String lsTypesOnly = (getTypesOnly() ? "true" : "false");		
		lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","typesOnly", lsTypesOnly);
		// The "0" test runs on the raw text before evaluation. An expression that evaluates to "0"
		// is still written, and so is literal text such as "00".
		if(!getSizeLimit().equals("0")){			
			String lsSize = getSizeLimit();
			if(isSizeLimitExpr()){
				lsSize = mAction.getComponent().evaluateExpression(lsSize);
			}
			lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","sizeLimit",lsSize);
		}
		if(!getTimeLimit().equals("0")){
			String lsTime = getTimeLimit();
			if(isTimeLimitExpr()){
				lsTime = mAction.getComponent().evaluateExpression(lsTime);
			}
			lSearchElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","timeLimit",lsTime);
		}
		
		// The filter is written before the attributes element because the DSML searchRequest
		// schema requires that order.
		if(mFilter != null){
			mFilter.writeDSMLToDOM(mAction.getComponent(), lSearchElem);
		}
		writeDSMLAttributes(lSearchElem);
		return true;	
	}

	/**
	 * Write DSML Attributes Element
	 *
	 * @param aSearchElem The search element for this request
	 */
	private void writeDSMLAttributes(Element aSearchElem)
	{
		// An empty list leaves out the attributes element entirely. In LDAP, no attribute list
		// asks for all user attributes.
		if (!mAttributes.isEmpty())
		{		
		  Element lAttrListElem = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",aSearchElem, "attributes");
		  Element lAttrElem = null;
		  Enumeration lEnum = mAttributes.elements();
		  String lsItem = null;
		  while(lEnum.hasMoreElements()) {
		  	lAttrElem = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",lAttrListElem,"attribute");
		  	lsItem = (String)lEnum.nextElement();
		  	lAttrElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","name",lsItem); 
		  }		
		}
		return;
	}

	// get/set methods
	
	/**
	 * @return the DN.
	 */
	public String getDN() {
		return msDn;
	}

	/**
	 * Set the DN to search at
	 */
	public void setDN(String asDN) {
		msDn = asDN;
	}

	/**
	 * @return the search scope.
	 */
	public String getScope() {
		return msScope;
	}

	/**
	 * Set the search scope.
	 */
	public void setScope(String asScope) {
		msScope = asScope;
	}
	
	/**
	 * Set Deref Alias
	 */
	public void setDrefAlias(String asDrefAlias) {
		msDrefAlias = asDrefAlias;
	}
	
	/**
	 * @return Deref Alias
	 */
	public String getDrefAlias() {
		return msDrefAlias;
	}	
	
	/**
	 * @return size limit
	 */
	public String getSizeLimit() {
		return msSizeLimit;
	}

    /**
     * Set size limit
     */
	public void setSizeLimit(String asSizeLimit) {
		msSizeLimit = asSizeLimit;
	}

	/**
	 * @return time limit
	 */
	public String getTimeLimit() {
		return msTimeLimit;
	}
    
    	/**
     * Set time limit
     */
	public void setTimeLimit(String asTimeLimit) {
		msTimeLimit = asTimeLimit;
	}	
	
	/**
     * @return true if time limit is an expression, otherwise it's a constant value
     */
	public boolean isTimeLimitExpr() {
		return mbTimeLimitExpr;
	}
    
    	/**
     * Set the TimeLimit expression
     */
	public void setTimeLimitExpr(boolean abIsExpr) {
		mbTimeLimitExpr = abIsExpr;
	}	


	/**
     * @return true if size limit is an expression, otherwise it's a constant value
     */
	public boolean isSizeLimitExpr() {
		return mbSizeLimitExpr;
	}
    
    /**
     * Set the SizeLimit expression
     */
	public void setSizeLimitExpr(boolean abIsExpr) {
		mbSizeLimitExpr = abIsExpr;
	}		
	
	/**
	 * @return types only flag.
	 */
	public boolean getTypesOnly() {
		return mbTypesOnly;
	}
	
    /**
     * Set the types only flag. Set to true to only return types
     * in the search result
     */
	public void setTypesOnly(boolean abTypesOnly) {
		mbTypesOnly = abTypesOnly;
	}
	
	/**
	 * @return the search filter.
	 */
	public GNVFilter getFilter() {
		return mFilter;
	}
	
    /**
     * Set the search filter
     */
	public void setFilter(GNVFilter aFilter) {
		mFilter = aFilter;
	}
	
	/**
	 * Return the attributes to include in the search results.
	 */
	public Vector getAttributes() {
		return mAttributes;
	}

	/**
	 * Set the attributes to include in the search results.
	 */
	public void setAttributes(Vector aAttributes) {
		// The Vector is stored by reference, so later changes by the caller show through.
		mAttributes = aAttributes;
	}

	/**
	 * Add an attribute to include in the search results.
	 */
	public void addAttribute(String aAttribute) {
		mAttributes.addElement(aAttribute);
	}
}

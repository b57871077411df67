package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

/**
 * This class implements an RENAME action request used by the 
 * LDAP Action to generate a response.
 *  
 */
public class GNVDSMLRenameRequest implements IGNVDSMLRequest, IGNVDSMLConstants, IGNVXObjectConstants {
	
	/**
	 * Defaults hold until the setters or readFromDOM replace them. The old-RDN deletion flag
	 * starts true.
	 */
	private String msOldDN = "";
	private String msNewRDN = "";
	private boolean mbNewRDNExpr = false;
	private boolean mbDelOldRDN = true;
	private String msNewParentDN = "";
	

	//========================================================================
	// Public Methods
	//========================================================================	

	/**
	 * GNVDSMLRenameRequest - Constructor
	 */ 
	public GNVDSMLRenameRequest(){}
		

	/**
	 * GNVDSMLRenameRequest 
	 *
	 * @param aDSMLRequest The DSML rename request.
	 */
	public GNVDSMLRenameRequest(GNVDSMLRenameRequest aDSMLRequest) {
        // copy new values
    	setOldDN(aDSMLRequest.getOldDN());
    	// Strings are copied by reference. This is enough for an independent clone because String
    	// is immutable.
    	setNewRDN(aDSMLRequest.getNewRDN());
    	setNewRDNExpression(aDSMLRequest.isNewRDNExpression());
    	setNewParentDN(aDSMLRequest.getNewParentDN());
    	setDelOldRDN(aDSMLRequest.isDelOldRDN());
	}

	/**
	 * Creates a clone of this GNVDSMLRenameRequest
	 *
	 * @return Object the clone created of this object. 
	 */	
	public Object clone()
	{
		return new GNVDSMLRenameRequest(this);
	}


	/**
	 * The NEW_RELATIVE_DN element must be present, because its expression attribute is read
	 * directly from the element that getSubElement returns.
	 */
	public boolean readFromDOM(Element aRequestElement){
		setOldDN(GNVBase.getSubElementString(aRequestElement, "OLD_DN"));
		setNewRDN(GNVBase.getSubElementString(aRequestElement, "NEW_RELATIVE_DN"));
		Element lNewRDN = GNVBase.getSubElement(aRequestElement,"NEW_RELATIVE_DN");
		// If the attribute is absent, the current expression flag is kept rather than reset.
		if(lNewRDN.hasAttribute("expression")){
			setNewRDNExpression(Boolean.valueOf(lNewRDN.getAttribute("expression")).booleanValue());
		}
		setNewParentDN(GNVBase.getSubElementString(aRequestElement, "NEW_PARENT_DN"));
		// Boolean.valueOf gives true only for "true" in any case. Any other text, or no value,
		// sets deletion off, overriding the default of true.
		setDelOldRDN(Boolean.valueOf(GNVBase.getSubElementString(aRequestElement, "DEL_OLD_DN")).booleanValue());
		return true;
	}


	/**
	 * Write the object into a DOM
	 */
	public boolean writeObjectToDOM(Element aRequestElement){

		GNVBase.createSubElement(aRequestElement, "OLD_DN", getOldDN());
		Element lNewRDN = GNVBase.createSubElement(aRequestElement, "NEW_RELATIVE_DN", getNewRDN());
        // The flag is stored as an attribute so readFromDOM can restore it. Without it, a reload
        // keeps whatever flag the object already had.
        lNewRDN.setAttribute("expression", String.valueOf(isNewRDNExpression()));
		GNVBase.createSubElement(aRequestElement, "NEW_PARENT_DN", getNewParentDN());
		String lsDelOldDN = ( isDelOldRDN() ? "true" : "false");
		GNVBase.createSubElement(aRequestElement, "DEL_OLD_DN", lsDelOldDN);
		return true;
	}
	
	/**
	 * Write the object to a DSML request
	 */
	public boolean writeDSMLRequest(GNVDSMLCreateAction aAction,Element aDSML) throws GNVException
	{
		String lsOldDN; 
		Element lRenameElem = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",aDSML, "modDNRequest");
		// The old DN is always evaluated as an expression. The new RDN below is evaluated only
		// when its flag is set, and is otherwise sent literally.
		lsOldDN = aAction.getComponent().evaluateExpression(getOldDN());
		lRenameElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","dn",lsOldDN); 
		String lsNewRDN = getNewRDN();
		if(isNewRDNExpression()){
			lsNewRDN = aAction.getComponent().evaluateExpression(lsNewRDN);
		}
		lRenameElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","newrdn", lsNewRDN);		
		String lsDelOldDN = ( isDelOldRDN() ? "true" : "false");
		lRenameElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","deleteoldrdn", lsDelOldDN);
		// An empty parent DN means the entry stays under its current parent, so newSuperior is
		// left out. A non-empty value is always evaluated.
		if(!getNewParentDN().equals("")){
		  	String lsNewDN = aAction.getComponent().evaluateExpression(getNewParentDN());
		  	lRenameElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core","newSuperior",lsNewDN);		
		}
		return true;
	}
	
	
	/**
	 * @return the old dn.
	 */
	public String getOldDN() {
		return msOldDN;
	}

	/**
	 * Set the old dn. 
	 * 
	 * @param asDN DN attribute
	 */
	public void setOldDN(String asDN) {
		msOldDN = asDN;
	}
	
	/**
	 * @return the new RDN.
	 */
	public String getNewRDN() {
		return msNewRDN;
	}

	/**
	 * Set the new RDN. 
	 * 
	 * @param asRDN new RDN
	 */
	public void setNewRDN(String asRDN) {
		msNewRDN = asRDN;
	}
	
	
	/**
	 * @return the new RDN expression flag.
	 */
	public boolean isNewRDNExpression() {
		return mbNewRDNExpr;
	}

	/**
	 * Set the new RDN expression flag. 
	 * 
	 * @param abIsExpr new RDN expr flag
	 */
	public void setNewRDNExpression(boolean abIsExpr) {
		mbNewRDNExpr = abIsExpr;
	}

	
	/**
	 * @return the new Parent DN.
	 */
	public String getNewParentDN() {
		return msNewParentDN;
	}

	/**
	 * Set the new Parent DN. 
	 * 
	 * @param asDN new Parent DN.
	 */
	public void setNewParentDN(String asDN) {
		msNewParentDN = asDN;
	}
		
	
	/**
	 * @return boolean value for old DN deletion (default is "true").
	 */
	public boolean isDelOldRDN() {
		return mbDelOldRDN;
	}
	
	/**
	 * Set boolean value for old DN deletion. 
	 * 
	 * @param asDel  boolean value for old DN deletion.
	 */
	public void setDelOldRDN(boolean asDel) {
		mbDelOldRDN = asDel;
	}
	
}

package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * GNVFilter represents the main search filter used in a search request.
 *
 *  
 */
public class GNVFilter implements IGNVDSMLConstants, IGNVXObjectConstants{

	// list of GNVFilterGroups
	protected ArrayList mFilterGroups = new ArrayList();
	
	// Group Operator
	protected String msGroupOperator = "And";


	//========================================================================
	// Public Methods
	//========================================================================	
	/**
	 * GNVFilter - Constructor
	 */
	public GNVFilter(){}


	/**
	 * Creates a GNVFilter instance from a filter 
	 * represented by an XML object.
	 * @param aElem The filter element in XML format
	 */
	public GNVFilter(Element aElem)
	{
		// LOGICAL_OP replaces the "And" default even when the attribute is absent. Only the exact
		// value "And" is later written as an and element.
		readFilterFromDOM(aElem);	
	}

	/**
	 * Reads a filter from the DOM
	 *
	 * @param aFilterElem The filter element
	 * @return True if read successful, else false.
	 */
	public boolean readFilterFromDOM(Element aFilterElem){
		// get the group operator
		setGroupOperator(aFilterElem.getAttribute("LOGICAL_OP"));
		
		// get a list of groups
		Element[] lGroupList = GNVBase.getSubElements(aFilterElem, "FILTER_GROUP");


		// Loop through group list and construct groups
		for(int i=0; i<lGroupList.length ; i++) {
			// Groups are appended to any already held, so reading twice into one filter duplicates
			// them.
			Element lGroupElem =  lGroupList[i];
			// create new FilterGroup
			GNVFilterGroup lFilterGroup = new GNVFilterGroup(lGroupElem);
			
			// add to list of filters
			addFilterGroup(lFilterGroup);
		}		
	
		return true;		
	}

	/**
	 * Adds a filter group to the list of filter groups
	 *
	 * @param aFilterGroup The filter group to be added.
	 */
	public void addFilterGroup(GNVFilterGroup aFilterGroup)
	{
		mFilterGroups.add(aFilterGroup);
	}


	/**
	 * Removes a filter group from the list of filter groups
	 *
	 * @param aFilterGroup The filter group to be removed.
	 */
	public void removeFilterGroup(GNVFilterGroup aFilterGroup)
	{
		// Removal uses the group's equals method and removes only the first match.
		mFilterGroups.remove(aFilterGroup);
	}

	/**
	 * Returns a collection of filter groups
	 */
	public Collection getGNVFilterGroups(){
		return mFilterGroups;
	}

	/**
	 * Set group operator
	 * @param asGroupOperator the group operator
	 */
	public void setGroupOperator(String asGroupOperator) {
		msGroupOperator= asGroupOperator;
	}

	/**
	 * Get the group operator.
	 */
	public String getGroupOperator() {
		return msGroupOperator;
	}

	/**
	 * Writes the configuration to a DOM document.
	 * @param aElement The DOM element that will be the parent of the filter
	 * @return true if successfully written, false if unable to write.
	 */
	public boolean writeFilterToDOM(Element aElement){
		// create filter element
		Element lFilterElem = GNVBase.createSubElement(aElement, "FILTER");
		// group operator
		lFilterElem.setAttribute("LOGICAL_OP", msGroupOperator);
		
		// get a list of the groups
		Iterator lEnum = mFilterGroups.iterator();
		
		while(lEnum.hasNext()) {
			GNVFilterGroup lGroup = (GNVFilterGroup) lEnum.next();
			
			lGroup.writeGroupToDOM(lFilterElem);
		}	
		return true;
	}
	
	
	/**
	 * Write DSML Filter Element
	 *
	 * @param aActionComp The action component
	 * @param aElement The parent DSML element
	 */
	public void writeDSMLToDOM(GNVActionComponent aActionComp, Element aElement) throws GNVException
	{
		// add filter to request
		Element lFilterElem = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", aElement, "filter");
		Element lPrefixOp = null;
		// The and or or wrapper is added only for two or more groups. A single group goes straight
		// under filter, and no groups leaves an empty filter element.
		if(mFilterGroups.size() > 1)
		{
			// The comparison is case-sensitive. Any other operator value, including "and",
			// produces "or".
			if("And".equals(msGroupOperator))
			{
				lPrefixOp = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", lFilterElem, "and");
			}
			else
			{
				lPrefixOp = (Element)GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", lFilterElem, "or");
			}
		}
		Element lRoot = (lPrefixOp == null) ? lFilterElem : lPrefixOp;
		// get a list of the groups
		Iterator lEnum = mFilterGroups.iterator();
		GNVFilterGroup lGroup = null;
		while(lEnum.hasNext()) 
		{
			lGroup = (GNVFilterGroup) lEnum.next();
			
			lGroup.writeGroupDSMLToDOM(aActionComp, lRoot);
		}
	}
}

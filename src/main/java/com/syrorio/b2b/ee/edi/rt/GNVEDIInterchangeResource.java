/*
 * Metadata resource for EDI interchanges. Its XPath filter selects every SegmentGroup and every
 * Segment except the envelope segments of the given standard. The two-argument constructor uses
 * the filter name Untitled.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVXObjectFactory;

public class GNVEDIInterchangeResource extends GNVEDIResource
{
    public GNVEDIInterchangeResource(GNVXObjectFactory xFactory, String resourceName)
    {
        super(xFactory, resourceName, "Untitled");
    }
    
    public GNVEDIInterchangeResource(GNVXObjectFactory xFactory, String resourceName, String filterName)
    {
        super(xFactory, resourceName, filterName);
    }
    
    protected String getXPathFilterExpr(String sStandard){
    	
    	String sFilterExpr = "";
    	
    	// The standard is matched ignoring case, and any standard other than ANSIX12 or EDIFACT
    	// gets an empty filter.
    	if(sStandard.equalsIgnoreCase("ANSIX12")){
    		sFilterExpr = new String("//*[local-name()='SegmentGroup'] | //*[local-name()='Segment'][not(@name='ISA' or @name='GS' or @name='GE' or @name='IEA')]");
    	}else if(sStandard.equalsIgnoreCase("EDIFACT")){
    		sFilterExpr = new String("//*[local-name()='SegmentGroup'] | //*[local-name()='Segment'][not(@name='UNA' or @name='UNB' or @name='UNZ')]");
    		
    	}
    	
    	return sFilterExpr;  	
    }
}

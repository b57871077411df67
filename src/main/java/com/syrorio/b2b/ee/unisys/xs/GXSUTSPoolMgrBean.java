/*
 * Specializes the Unisys pool manager for UTS logon pools. The returned type label limits which
 * pools the inherited reset, refill and info actions touch, and the resource key selects the
 * display graphic.
 */
package com.syrorio.b2b.ee.unisys.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;

@SuppressWarnings("serial")

public class GXSUTSPoolMgrBean extends GXSUnisysPoolMgrBean
{


    /**
     * Default constructor
     */
    public GXSUTSPoolMgrBean() {
        super();
    }
    
    public String getPoolType()
    {
        return "UTS Logon Connection";
    }
    
    public String getResourceKey()
    {
        return "utslogon";
    }

    public String getVersionName()
    {
    	String versionName = null;
    	try
    	{
    		GNVConfig config = new GNVConfig();
    		// Reads ENABLER_VERSION under the uts element. A configuration error prints its trace
    		// and leaves the result null.
    		versionName = config.getChildNodeString("ENABLER_VERSION", config.getXObjectElement("uts"), true);
    	}
    	catch(GNVException gnvex)
    	{
    		gnvex.printStackTrace();
    	}
    	return versionName;
    }
}

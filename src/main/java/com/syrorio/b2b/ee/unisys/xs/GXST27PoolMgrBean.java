/*
 * Specializes the Unisys pool manager for T27 logon pools. The returned type label limits which
 * pools the inherited actions touch, and the resource key selects the display graphic.
 */
package com.syrorio.b2b.ee.unisys.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;

@SuppressWarnings("serial")
public class GXST27PoolMgrBean extends GXSUnisysPoolMgrBean
{
    public GXST27PoolMgrBean() {
        super();
    }
    
    public String getPoolType()
    {
        return "T27 Logon Connection";
    }
    
    public String getResourceKey()
    {
        return "t27logon";
    }
    
    public String getVersionName()
    {
    	String versionName = null;
    	try
    	{
    		GNVConfig config = new GNVConfig();
    		// Reads ENABLER_VERSION under the t27 element. On a configuration error the trace is
    		// printed and null is returned.
    		versionName = config.getChildNodeString("ENABLER_VERSION", config.getXObjectElement("t27"), true);
    	}
    	catch(GNVException gnvex)
    	{
    		gnvex.printStackTrace();
    	}
    	return versionName;
    }
}

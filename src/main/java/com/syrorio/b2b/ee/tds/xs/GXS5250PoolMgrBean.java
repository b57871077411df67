/*
 * Gives the base pool manager the 5250 pool type, display name and configured enabler version. The
 * base class passes the pool type to getObjectListByType to pick which pools it resets, refills or
 * reports.
 */
package com.syrorio.b2b.ee.tds.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

public class GXS5250PoolMgrBean extends GXSTDSPoolMgrBean {

	public GXS5250PoolMgrBean() {
		super();
	}	
	/**
	 * Returns the Pool type handler
	 */
	public String getPoolType(){
		// A pool is found only if it was registered under exactly this string.
		return "5250 Logon Connection";
	}
	
	public String getVersionName(){
		String sName=null;
		// Cleared first, so hasErrors and getErrors describe only this call.
		this.mErrors.clear();
		try{
			GNVConfig iConfig = new GNVConfig();
		    sName = iConfig.getChildNodeString("ENABLER_VERSION", iConfig.getXObjectElement("5250"), true);
		}catch (Throwable ex){
			GNVMsgDebug.printError("!5250! Exception getting version !5250!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		// Stays null if the config lookup threw.
		return sName;
	}


	/**
	 * Gets the name to display for this 5250 connection enabler. 
	 */
	public String getDisplayName() {
		return "5250";
	}

}

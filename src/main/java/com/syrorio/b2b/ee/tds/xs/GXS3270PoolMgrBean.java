package com.syrorio.b2b.ee.tds.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

public class GXS3270PoolMgrBean extends GXSTDSPoolMgrBean{
	/**
	 * Returns the Pool type handler
	 */
	public String getPoolType(){
		// The pool manager methods in the base class look up pools by this exact string, so it
		// must match the type the pools are registered under.
		return "3270 Logon Connection";
	}
	
	/**
	 * Returns the Version of the enabler
	 */
	public String getVersionName(){
		String sName=null;
		// Errors are cleared on each call, so getErrors reports only the latest operation.
		this.mErrors.clear();
		try{
			GNVConfig iConfig = new GNVConfig();
		    // On any failure sName stays null, the message goes into mErrors, and null is
		    // returned.
		    sName = iConfig.getChildNodeString("ENABLER_VERSION", iConfig.getXObjectElement("3270"), true);
		}catch (Throwable ex){
			GNVMsgDebug.printError("!3270! Exception getting version !3270!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		return sName;
	}

	/**
	 * Gets the name to display for this 3270 connection enabler. 
	 */
	public String getDisplayName() {
		return "3270";
	}
}

/*
 * Lists and manages pools of type SAP_CONNECTION_POOL through the global connection list manager.
 * Every public operation except getPoolType, getErrors and hasErrors first clears mList. It then
 * catches any failure, logs it, adds the exception message to mList and returns a default (null,
 * false, or what was gathered so far). Callers must read hasErrors or getErrors right after a
 * call, because the next call wipes the list.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.ee.sap.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.sap.rt.pool.IGNVListManager;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class GXSSAPPoolMgrBean implements Serializable 
{

	/**
	 * Holds error messages from the most recent operation only; a null exception message is stored
	 * as a null element but still counts toward hasErrors.
	 */
	private Vector mList = null;

	public GXSSAPPoolMgrBean() {
		mList = new Vector();
	}
	
	/**
	 * Protected so a subclass can supply a different manager.
	 */
	protected IGNVListManager getConnectionListManager(){
		return GNVConnectionPoolManager.getConnectionPoolManager();	
	
	}
	
	
	/**
	 * This string filters getObjectListByType in getPoolInfo, so overriding it changes which pools
	 * are reported.
	 */
	public String getPoolType(){
		return "SAP_CONNECTION_POOL";
	}	

	/**
	 * Reads the ENABLER_VERSION child of the "sap" element; on a configuration failure it returns
	 * null and leaves the message in mList.
	 */
	public String getVersionName()
	{
		mList.clear();
		String sVersionName = null;
		
		try
		{
			GNVConfig config = new GNVConfig();
			sVersionName = config.getChildNodeString("ENABLER_VERSION", config.getXObjectElement("sap"), true);
			
		}
		catch(GNVException e)
		{
			GNVMsgDebug.printError("!SAP! Exception during version number retrieval !SAP!");
			GNVMsgDebug.printError((Throwable) e); 
			mList.add(e.getMessage());
		}
		return sVersionName;
	}
	
	public Enumeration getErrors()
	{
		return mList.elements();
	}
	
	public boolean resetPoolByName(String sPoolName, int maxPoolSize)
	{
		mList.clear();
		boolean bResult = false;
		IGNVListManager mgr = null;
		try
		{
			mgr = getConnectionListManager();
			// Throwing here gives the caught failure a readable message in mList instead of a bare
			// NullPointerException from the call below.
			if (mgr == null) {
				throw new NullPointerException("Global List manager is null");	
			}
			// False can come either from reset itself or from a caught failure; only hasErrors
			// distinguishes the two.
			bResult = mgr.reset(sPoolName, maxPoolSize);
		}
		catch(Throwable e)
		{
			GNVMsgDebug.printError("!SAP! Exception resetting pool !SAP!");
			GNVMsgDebug.printError(e); 
			mList.add(e.getMessage());
		}
		return bResult;
	}

	/**
	 * A null props is dereferenced outside any try, so its NullPointerException reaches the caller
	 * and is not recorded in mList.
	 */
	public boolean resetPoolByName(GXSSAPPropsBean props)
	{
		return resetPoolByName(props.getPoolName(), props.getMaxPoolSize());
	}

	public boolean recreatePoolByName(String sPoolName, int maxPoolSize)
	{
		mList.clear();
		boolean bResult = false;
		IGNVListManager mgr = null;
		
		try
		{
			mgr = getConnectionListManager();
			if (mgr == null) {
				throw new NullPointerException("Global List manager is null");	
			}
			mgr.recreate(sPoolName, maxPoolSize);
			// True only means recreate threw nothing, since it returns no result.
			bResult = true;
		}
		catch(Throwable e)
		{
			GNVMsgDebug.printError("!SAP! Exception recreating a pool !SAP!");
			GNVMsgDebug.printError(e); 
			mList.add(e.getMessage());
		}
		return bResult;
	}

	public boolean recreatePoolByName(GXSSAPPropsBean props)
	{
		return recreatePoolByName(props.getPoolName(), props.getMaxPoolSize());
	}


	public Enumeration getPoolInfo()
	{
		Vector poolInfo = new Vector();
		mList.clear();
		
		try
		{
			Object pool = null;
			IGNVListManager mgr = getConnectionListManager();
			// A null manager is not checked here; the resulting exception is caught, and the pools
			// added before any failure are still returned.
			Enumeration eList = mgr.getObjectListByType(getPoolType());
			
			// A null enumeration is treated as no pools.
			while (eList!=null && eList.hasMoreElements())
			{
				pool = eList.nextElement();
				poolInfo.add(new GXSSAPPoolInfoBean(pool));
			}
		} 
		catch (Throwable e) 
		{
			mList.add(e.getMessage());
			GNVMsgDebug.printError("!SAP! Exception in the getPoolInfo() method !SAP!");
			GNVMsgDebug.printError(e);
		}
		
		return poolInfo.elements();
	}

	public boolean hasErrors()
	{
		return mList.size() > 0;
	}
	
}

package com.syrorio.b2b.ee.tds.xs;

import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.tds.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.tds.rt.pool.IGNVObjectManager;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the parent class of connection pool manager beans.
 */
public abstract class GXSTDSPoolMgrBean implements Serializable {
	
	/**
	 * Stores the error messages from this bean.
	 */
	protected Vector mErrors = null;
	
	/**
	 * Constructs the bean.
	 */
	public GXSTDSPoolMgrBean(){
		super();
		// Every public operation clears and refills this vector, so it only holds the errors of
		// the last call.
		mErrors = new Vector();
	}
	
	/**
	 * Gets the handler to the connection pool manager.
	 */
	protected IGNVListManager getConnectionListManager(){
		return GNVConnectionManager.getConnectionManager();
	}
	
	/**
	 * Abstract method to be implemented by class instances.
	 * This method gets the Pool type descriptor.
	 */
	public abstract String getPoolType();
	
	/**
	 * Gets the version name or null.
	 */
	public abstract String getVersionName();

	/**
	 * Gets the name to display for this connection enabler. Subclasses must override this method to
	 * specify their own display name.
	 */
	public abstract String getDisplayName();
	
	/**
	 * Gets any errors that have occurred in this bean.
	 * 
	 * @return Enumeration of String objects.
	 */
	public Enumeration getErrors() {
		// Reflects only the most recent operation, because each operation clears the errors first.
		return mErrors.elements();
	}
	
	/**
	 * Reset the connections within the Connection Pool identified by the name parameter.
	 */
	public boolean resetPoolByName(String iPoolName){
		Enumeration iPools;
		IGNVObjectManager iTmpMgr;
		boolean bResult=false;
		this.mErrors.clear();
		try{
			
				IGNVListManager iMgr = this.getConnectionListManager();

			// Turns a missing manager into an exception that lands in mErrors rather than
			// escaping.
			if (iMgr == null)
				throw new NullPointerException("Global List manager is null");			
						
			iPools = iMgr.getObjectListByType(this.getPoolType());
			while((iPools!=null) && iPools.hasMoreElements()){
					iTmpMgr = (IGNVObjectManager)iPools.nextElement();
					// A null iPoolName never matches, so the method returns false. A pool entry
					// with a null name throws, and the error is recorded.
					if(iTmpMgr.getName().equals(iPoolName)){
						((IGNVListManager)iTmpMgr).cleanUp();
						bResult=true;
						// Only the first pool with the matching name is affected.
						break;
					}
				}
		}catch (Throwable ex){
			GNVMsgDebug.printError("!Telnet! Exception resetting pool !Telnet!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		
		return bResult;
	}
	
	/**
	 * Reset the connections within the Connection Pool identified by the name parameter.
	 */
	public boolean resetPoolByName(GXSTDSPropsBean iProps){
		return this.resetPoolByName(iProps.getPoolName());
	}
	
	
	/**
	 * Preinitializes the connections within the Connection Pool named by the properties.
	 */
	public boolean preinitializePool(GXSTDSPropsBean iProps){
		return this.preinitializePool(iProps.getPoolName());
	}
	
	/**
	 * Preinitializes the connections within the Connection Pool identified by the name parameter
	 */
	public boolean preinitializePool(String iPoolName){
		boolean bResult=false;
		this.mErrors.clear();
		try{
			IGNVListManager iMgr = this.getConnectionListManager();
			iMgr.preinitializePool(iPoolName);
					
			bResult=true;
		}catch (Throwable ex){
			GNVMsgDebug.printError("!Telnet! Exception preinitializing pool !Telnet!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		
		return bResult;
	}
	
        /**
	 * Re-fill the connections within the Connection Pool named by the properties.
	 */
	public boolean reFillPool(GXSTDSPropsBean iProps){
		return this.reFillPool(iProps.getPoolName());
	}
	
	/**
	 * Re-fill the connections within the Connection Pool identified by the name parameter.
	 */
	public boolean reFillPool(String iPoolName){
		Enumeration iPools;
		IGNVObjectManager iTmpMgr;
		boolean bResult=false;
		this.mErrors.clear();
		try{
				IGNVListManager iMgr = this.getConnectionListManager();
			
			if (iMgr == null)
				throw new NullPointerException("Global List manager is null");			
			
			iPools = iMgr.getObjectListByType(this.getPoolType());
			while((iPools!=null) && iPools.hasMoreElements()){
					iTmpMgr = (IGNVObjectManager)iPools.nextElement();
					if(iTmpMgr.getName().equals(iPoolName)){
						((IGNVListManager)iTmpMgr).reFillPool();
						bResult=true;
						break;
					}
				}
		}catch (Throwable ex){
			GNVMsgDebug.printError("!TDS! Exception refilling pool !TDS!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		
		return bResult;
	}

        /**
	 * Reset the discarded entries of the Connection Pool named by the properties.
	 */
	public boolean resetDiscardedEntries(GXSTDSPropsBean iProps){
		return this.resetDiscardedEntries(iProps.getPoolName());
	}
        
       /**
	 * Reset the discarded entries of the Connection Pool identified by the name parameter.
	 */
	public boolean resetDiscardedEntries(String iPoolName){
		Enumeration iPools;
		IGNVObjectManager iTmpMgr;
		boolean bResult=false;
		this.mErrors.clear();
		try{
				IGNVListManager iMgr = this.getConnectionListManager();
			
			if (iMgr == null)
				throw new NullPointerException("Global List manager is null");			
			
			iPools = iMgr.getObjectListByType(this.getPoolType());
			while((iPools!=null) && iPools.hasMoreElements()){
					iTmpMgr = (IGNVObjectManager)iPools.nextElement();
					if(iTmpMgr.getName().equals(iPoolName)){
						((IGNVListManager)iTmpMgr).resetDiscarded();
						bResult=true;
						break;
					}
				}
		}catch (Throwable ex){
			GNVMsgDebug.printError("!TDS! Exception resetting discarded !TDS!");
			GNVMsgDebug.printError(ex);
			this.mErrors.add(ex.getMessage());
		}
		
		return bResult;
	}
	
	
	/**
	 * Gets the information for this connection pool.
	 */
	public Enumeration getPoolInfo(){
		Vector iNewVect = new Vector();
		
		Enumeration iPools;
		IGNVObjectManager iTmpMgr=null;
		this.mErrors.clear();
		
		try{
				IGNVListManager iMgr = this.getConnectionListManager();
			
			// A null manager is not checked here; the resulting exception is recorded in mErrors.
			iPools = iMgr.getObjectListByType(this.getPoolType());
						
			while((iPools!=null) && iPools.hasMoreElements()){
				iNewVect.add(new GXSTDSPoolInfoBean(iPools.nextElement()));
			}
		}catch(Throwable ex){
			this.mErrors.add(ex.getMessage());
			GNVMsgDebug.printError("!TDS! Exception in the getPoolInfo() method !TDS!");
			GNVMsgDebug.printError(ex);
		}
		
		return iNewVect.elements();
	}
	
	/**
	 * Indicates if this bean has any errors.
	 */
	public boolean hasErrors() {
		return (mErrors.size() > 0);
	}
}

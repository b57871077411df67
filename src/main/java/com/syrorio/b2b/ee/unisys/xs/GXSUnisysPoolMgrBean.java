/*
 * Runs management actions on named connection pools held by the global connection manager: reset,
 * refill, preinitialize, resetting the discarded counter, and listing pool info. Subclasses choose
 * the pool type label and the resource key. Each action clears mErrors, finds pools of
 * getPoolType() by name, calls the pool, and catches any Throwable, logging it and storing its
 * message. Callers read the boolean result together with hasErrors() and getErrors(), which
 * describe only the most recent action. Concurrent actions on one instance would share and clear
 * the same error list.
 */
package com.syrorio.b2b.ee.unisys.xs;

import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.unisys.rt.pool.IGNVObjectManager;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public  abstract class GXSUnisysPoolMgrBean
implements 
Serializable
{

	// Holds the failure messages of the last action. An entry may be null when the Throwable
	// carried no message.
	private Vector mErrors = null;

	/**
	 * Constructor
	 */
	public GXSUnisysPoolMgrBean() 
	{
		super();
		mErrors = new Vector();
	}

	/**
	 * @return IGNVListManager base
	 */
	protected IGNVListManager getConnectionListManager()
	{
		// Protected, so a subclass can supply another list manager. In every action below, a null
		// return ends up recorded as an error.
		return GNVConnectionManager.getConnectionManager();
	}

	/**
	 * Concrete classes should implement this
	 */
	public abstract String getPoolType(); 
	public abstract String getVersionName();

	/**
	 * Concrete classes should implement this
	 */
	public abstract String getResourceKey();

	// Returns an enumeration over the live error list, which the next action clears.
	public Enumeration getErrors() 
	{
		return mErrors.elements();
	}

	public boolean resetPoolByName(String poolName) 
	{
		boolean success = false;
		// Cleared before the lookup so errors from an earlier action do not appear in this result.
		mErrors.clear();
		IGNVListManager listManager = null;
		Enumeration managers = null;
		try 
		{
			listManager = getConnectionListManager();
			if(listManager == null) throw new NullPointerException("Global List manager is null");
			// Only pools registered under this subclass's type label are searched, so a T27 bean
			// cannot reset a UTS pool that has the same name.
			managers = listManager.getObjectListByType(getPoolType());
			while(managers != null && managers.hasMoreElements()) 
			{
				IGNVObjectManager mgr = (IGNVObjectManager)managers.nextElement();
				// The first name match wins and ends the loop. If no pool matches, the method
				// returns false and records no error. A caller can therefore tell "not found"
				// (false, no errors) from a failure (false, errors).
				if(mgr.getName().equals(poolName)) 
				{
					((IGNVListManager)mgr).cleanUp();
					success = true;
					break;
				}

			}
		}
		catch(Throwable th) 
		{
			GNVMsgDebug.printError("!Unisys! Exception resetting pool !Unisys!");
			GNVMsgDebug.printError(th);
			// A ClassCastException from a pool that is not a list manager, or a
			// NullPointerException from a pool with a null name, also lands here and is reported
			// as a failure.
			mErrors.add(th.getMessage());
		}
		return success;
	}


	public boolean resetPoolByName(GXSUnisysPropsBean props) 
	{
		return resetPoolByName(props.getPoolName());
	}

	public boolean preinitializePool(GXSUnisysPropsBean props)
	{
		return preinitializePool(props.getPoolName());
	}

	public boolean preinitializePool(String poolName)
	{
		boolean bSuccess = false;
        mErrors.clear(); // Ensure is empty
		try 
		{
			// Unlike the other actions, the name goes straight to the manager with no type filter.
			// A null manager shows up as a caught NullPointerException.
			getConnectionListManager().preinitializePool(poolName);
			bSuccess = true;
		}
		catch (Throwable ex)
		{
			GNVMsgDebug.printError("!Unisys! Exception preinitializing pool !Unisys!");
			GNVMsgDebug.printError(ex);
	         mErrors.add(ex.getMessage());
		}
		return bSuccess;
	}

	public boolean reFillPool(GXSUnisysPropsBean props) 
	{
		return reFillPool(props.getPoolName());
	}

	public boolean reFillPool(String poolName) 
	{
		boolean bSuccess = false;
		mErrors.clear();
		try 
		{

			IGNVListManager listManager = getConnectionListManager();
			if (listManager == null)
				throw new NullPointerException("Global List manager is null");

			// Uses the same type filter and first-match search as resetPoolByName, but calls
			// reFillPool on the pool it finds.
			Enumeration managers = listManager
					.getObjectListByType(getPoolType());
			while (managers != null && managers.hasMoreElements()) 
			{
				IGNVObjectManager mgr = (IGNVObjectManager) managers
						.nextElement();
				if (mgr.getName().equals(poolName)) 
				{
					((IGNVListManager) mgr).reFillPool();
					bSuccess = true;
					break;
				}

			}

		} catch (Throwable ex) 
		{
			GNVMsgDebug.printError("!Unisys! Exception refilling pool !Unisys!");
			GNVMsgDebug.printError(ex);
			mErrors.add(ex.getMessage());
		}
		return bSuccess;
	}

	/**
	 * Reset discarded entries counter for the pool with the given name
	 * 
	 * @param props
	 */
	public boolean resetDiscardedEntries(GXSUnisysPropsBean props) 
	{
		return resetDiscardedEntries(props.getPoolName());
	}
	public boolean resetDiscardedEntries(String poolName) 
	{

		boolean bSuccess = false;
		mErrors.clear();
		try 
		{

			IGNVListManager listManager = getConnectionListManager();
			if (listManager == null)
				throw new NullPointerException("Global List manager is null");

			// Uses the same lookup as the other actions. On a match only resetDiscarded() is
			// called, and a missing name gives false with no error.
			Enumeration managers = listManager
					.getObjectListByType(getPoolType());
			while (managers != null && managers.hasMoreElements()) 
			{
				IGNVObjectManager mgr = (IGNVObjectManager) managers
						.nextElement();
				if (mgr.getName().equals(poolName)) 
				{
					((IGNVListManager) mgr).resetDiscarded();
					bSuccess = true;
					break;
				}

			}

		} 
		catch (Throwable ex) 
		{
			GNVMsgDebug.printError("!Unisys! Exception resetting discarded !Unisys!");
			GNVMsgDebug.printError(ex);
			mErrors.add(ex.getMessage());
		}
		return bSuccess;
	}

	/**
	 * @return Enumeration of pool info's
	 */
	public Enumeration getPoolInfo() 
	{
        Vector poolinfos = new Vector();
        mErrors.clear();     
        try 
        {
            
            
                GXSUnisysPoolInfoBean poolInfoBean = null;
                IGNVListManager listManager = null;
                Enumeration objects = null;

                // There is no explicit null check here. A null manager throws inside the try and
                // is recorded like any other error.
                listManager = getConnectionListManager();
                objects = listManager
                        .getObjectListByType(getPoolType());
                while (objects != null && objects.hasMoreElements())
                {
                    // Each pool becomes its own snapshot bean. If an exception stops the loop, the
                    // beans built so far are still returned.
                    poolinfos.add(new GXSUnisysPoolInfoBean(objects.nextElement()));
                }
        }catch(Throwable ex) {
            mErrors.add(ex.getMessage());
            GNVMsgDebug.printError("!Unisys! Exception in the getPoolInfo() method !Unisys!");
            GNVMsgDebug.printError(ex);
        }

       // Always returns an enumeration, empty both when no pool matched and when the lookup
       // failed, so callers need hasErrors() to tell those apart.
       return poolinfos.elements();
	}

    /**
     * return true if errors were recorded
     * @return true if errors were recorded
     */
    public boolean hasErrors() 
    {
        return mErrors.size() > 0;
    }

    /**
     * return the image for the enabler using the resource key as the key into the bundle
     */
    public String getEnablerDisplayGraphic() 
    {
        return getEnablerDisplayGraphic(getResourceKey());
    }
    
    public String getEnablerDisplayGraphic(String key)
    {
        String graphic = null;
        try {
            // The message object is built only to reach the XSMessages bundle.
            GNVResourceBundle b = new GXSUnisysMessage("").getBundle();
            //xsUNISYS000000.xxx
            StringBuffer sb = new StringBuffer("xsUNISYS000000.");
            // For key t27logon the looked-up key is xsUNISYS000000.t27logon.graphicString.
            sb.append(key);
            sb.append(".graphicString");
            // Null is returned when the key is absent or the lookup throws. In the second case the
            // trace is printed to standard error.
            if(b.hasKey(sb.toString())) {
                graphic = b.getString(sb.toString());
            } 
        } 
        catch(Throwable th) {
            th.printStackTrace();
        }
        return graphic;
    } 
    
	
}

package com.syrorio.b2b.ee.telnet.xs;

import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.telnet.rt.pool.IGNVObjectManager;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Java bean provides methods to reset and get 
 * statistics for telnet pools.
 */
public class GXSTelnetPoolMgrBean implements Serializable {
	
	/**
	 * Contains error messages (if any)
	 */
	private Vector mErrors = null;

  /**
   * Default Constructor
   */
  public GXSTelnetPoolMgrBean() {
	  mErrors = new Vector();
  }
  
  /**
   * Every pool operation below looks pools up through this manager, so a subclass can override it
   * to point the bean at another manager.
   */
  protected IGNVListManager getConnectionListManager() {
  	return GNVConnectionManager.getConnectionManager();
  }

  /**
   * Pools are filtered by this exact type string; a pool registered under any other type is never
   * seen by the reset, refill or info methods.
   */
  public String getPoolType() {
    return "Telnet Logon Connection";
  }

  /**
   * Returns telnet enabler version number
   */
  public String getVersionName() {
	  String ver = null;
	  // Each operation clears the error list first, so getErrors and hasErrors describe only the
	  // most recent call.
	  mErrors.clear();
	  try {
	  	GNVConfig config = new GNVConfig();
		 ver = config.getChildNodeString("ENABLER_VERSION", 
		 				 				 config.getXObjectElement("telnet"),true);
	  } catch (GNVException e) {
			GNVMsgDebug.printError("!Telnet! Exception during version number retrieval !Telnet!");
			GNVMsgDebug.printError((Throwable) e);
			mErrors.add (e.getMessage());
	  }
	  // Null when the lookup threw; the reason is then in getErrors.
	  return ver;
  }
  
  /**
   * Returned from the live Vector, so the next bean call, which clears the list, affects it.
   */
  public Enumeration getErrors () {
	  Enumeration err = mErrors.elements();
     return err;
  }

    /**
     * Resets (deletes) telnet pool that may match property bean 
     * Returns true if pool was found or false otherwise
     * (for example if pool with poolname refered in property was not defined)
     */
  public boolean resetPoolByName( GXSTelnetPropsBean props) {
	  // A null pool name from the property bean makes equals() fail in the lookup loop, so the
	  // call returns false.
	  String poolname = props.getPoolName();
	  return resetPoolByName (poolname);
  }
  /**
   * Resets (deletes) telnet pool that may match pool name
   * Returns true if pool was found or false otherwise
   * (for example if pool with poolname refered in property was not defined)
   */
  public boolean resetPoolByName (String poolname) {
    mErrors.clear();
    boolean res = false;
    try {
        // A null manager is turned into an exception here so that it goes through the same error
        // handling and logging as any other failure.
        IGNVListManager list_mgr = getConnectionListManager();
        if (list_mgr == null)
            throw new NullPointerException("Global List manager is null");
        Enumeration pool_objects = list_mgr.getObjectListByType (getPoolType());
	  	
	    while (pool_objects != null && pool_objects.hasMoreElements()) {
			IGNVObjectManager pool = (IGNVObjectManager)pool_objects.nextElement();
            // Only the first pool whose name matches exactly (case sensitive) is cleaned up; any
            // later pool with the same name is left alone.
            if (pool.getName().equals(poolname))
            {
                ((IGNVListManager)pool).cleanUp();
                res = true;
			    break;
            }
        }
    }
    catch (Throwable e) {
        res = false;
        GNVMsgDebug.printError("!Telnet! Exception resetting pool !Telnet!");
        GNVMsgDebug.printError(e);
        mErrors.add (e.getMessage());
    }
    return res;
  }


    /**
     * Preinitialize telnet pool that may match property bean 
     * Returns true if pool was found or false otherwise
     * (for example if pool with poolname refered in property was not defined)
     */
  public boolean preinitializePool( GXSTelnetPropsBean props) {
        String poolname = props.getPoolName();
        return preinitializePool (poolname);
  }
    /**
     * Preinitialize telnet pool that may match pool name
     * Returns true if pool was found or false otherwise
     * (for example if pool with poolname refered in property was not defined)
     */
  public boolean preinitializePool (String poolname) {
    mErrors.clear();
    boolean res = false;
    try {
        // Unlike the other operations, there is no null check and no name match here; the name
        // goes straight to the global manager. True means only that no exception was thrown, not
        // that a pool with this name exists.
        IGNVListManager pool = getConnectionListManager();
        pool.preinitializePool (poolname);
        res = true;
    }
    catch (Throwable e) {
        res = false;
        GNVMsgDebug.printError("!Telnet! Exception preinitializing pool !Telnet!");
        GNVMsgDebug.printError(e);
        mErrors.add (e.getMessage());
    }
    return res;
  }
    /**
     * Refills telnet pool that may match property bean 
     * Returns true if pool was found or false otherwise
     * (for example if pool with poolname refered in property was not defined)
     */
  public boolean reFillPool( GXSTelnetPropsBean props) {
	  String poolname = props.getPoolName();
	  return reFillPool (poolname);
  }
    /**
     * Refills telnet pool that may match pool name
     * Returns true if pool was found or false otherwise
     * (for example if pool with poolname refered in property was not defined)
     */
  public boolean reFillPool (String poolname) {
    mErrors.clear();
    boolean res = false;
    try {
        IGNVListManager list_mgr = getConnectionListManager();
        if (list_mgr == null)
            throw new NullPointerException("Global List manager is null");
        Enumeration pool_objects = list_mgr.getObjectListByType (getPoolType());
	  	
	    while (pool_objects != null && pool_objects.hasMoreElements()) {
			IGNVObjectManager pool = (IGNVObjectManager)pool_objects.nextElement();
            // Same lookup rule as resetPoolByName: the first exact name match of the pool type is
            // refilled, and no match returns false with no error recorded.
            if (pool.getName().equals(poolname))
            {
                ((IGNVListManager)pool).reFillPool();
                res = true;
                break;
            }
        }

    }
    catch (Throwable e) {
        res = false;
        GNVMsgDebug.printError("!Telnet! Exception refilling pool !Telnet!");
        GNVMsgDebug.printError(e);
        mErrors.add (e.getMessage());
    } 
    return res;
  }

    /**
     * Resets discarded telnet connectionsin  pool that may match 
     * property bean pool name.
     * Method resets given connections to available
     * (not discarded) state.
     * Returns true if pool was found or false otherwise
     */
  public boolean resetDiscardedEntries( GXSTelnetPropsBean props) {
      String poolname = props.getPoolName();
      return resetDiscardedEntries (poolname);
  }
    /**
     * Resets discarded telnet connectionsin  pool that may match 
     * pool name.
     * Method resets given connections to available
     * (not discarded) state.
     * Returns true if pool was found or false otherwise
     */
  public boolean resetDiscardedEntries (String poolname) {
    mErrors.clear();
    boolean res = false;
    try {
        IGNVListManager pool_mgr = getConnectionListManager();
        if (pool_mgr == null)
            throw new NullPointerException("Global List manager is null");
        Enumeration pool_objects = pool_mgr.getObjectListByType (getPoolType());
	  	
	    while (pool_objects != null && pool_objects.hasMoreElements()) {
			IGNVObjectManager pool = (IGNVObjectManager)pool_objects.nextElement();
            // The first pool of this type whose name matches exactly has its discarded entries
            // reset; if nothing matches, the result is false and the error list stays empty.
            if (pool.getName().equals(poolname))
            {
                ((IGNVListManager)pool).resetDiscarded();
                res = true;
                break;
            }
        }

    }
    catch (Throwable e) {
        res = false;
        GNVMsgDebug.printError("!Telnet! Exception resetting discarded !Telnet!");
        GNVMsgDebug.printError(e);
        mErrors.add (e.getMessage());
    }
    return res;
  }

 /**
  * Bean's method is used to display pool statistics - 
  * it returns Enumeration of GXSTelnetPoolInfoBean objects - 
  * Enumeration (Vector) is used to simplify viewing/browse as collection. 
  * Each GXSTelnetPoolInfoBean bean contains pool name, busy, discarded, 
  * free connections amount and Pool size (capacity)
*/
  public Enumeration getPoolInfo() {
    // When the lookup fails partway, the beans collected so far are still returned, and the
    // failure is recorded in the error list.
    Vector res_col = new Vector();
    mErrors.clear();
    try {
        IGNVListManager list_mgr = getConnectionListManager();
        // There is no null check here, so a null manager throws, is caught below and yields an
        // empty enumeration.
        Enumeration pool_objects = list_mgr.getObjectListByType (getPoolType());
	    while (pool_objects != null && pool_objects.hasMoreElements()) {
			res_col.add(new GXSTelnetPoolInfoBean(pool_objects.nextElement()));
        }
    } catch (Throwable e) {
		mErrors.add (e.getMessage());
        GNVMsgDebug.printError("!Telnet! Exception in the getPoolInfo() method !Telnet!");
        GNVMsgDebug.printError(e);
    }
      return res_col.elements();
  }

    /**
     * Returns true if bean function raised an Error
     */
  public boolean hasErrors() {
      // Reflects only the last operation, because every operation clears the list on entry.
      return (mErrors.size() > 0);
  }


}

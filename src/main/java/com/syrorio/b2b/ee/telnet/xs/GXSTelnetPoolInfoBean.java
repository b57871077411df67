package com.syrorio.b2b.ee.telnet.xs;

import com.syrorio.b2b.ee.telnet.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.telnet.rt.pool.IGNVObjectManager;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Represents single telnet pool bean
 */
public class GXSTelnetPoolInfoBean implements Serializable {
	/**
	 * Pool  name property
	 */
	private String msPoolName = "";
	/**
	 * Number of busy telnet connections
	 */
	private int miBusyConns = 0;
	/**
	 * Number of discarded telnet connections
	 */
	private int miDiscardedConns = 0;
	/**
	 * Number of free telnet connections
	 */
	private int miFreeConns = 0;
	/**
	 * Pool size (number of configured entries)
	 */
	private int miCapacity = 0;
	
  /**
   * Default Constructor
   */
  public GXSTelnetPoolInfoBean() {}
  
    /**
     * Constructs bean from list manager object 
     */
    public GXSTelnetPoolInfoBean(Object list_mgr_obj) {
        // Either interface may be implemented on its own, so each check is separate; an object
        // that is neither leaves the bean at its defaults (empty name, all counts zero).
        if (list_mgr_obj instanceof IGNVObjectManager )
        {
            msPoolName = ((IGNVObjectManager)list_mgr_obj).getName();
        }
        // Busy and free counts are found by walking the enumerations the pool returns, so they
        // reflect the pool at the moment this bean is built, not later changes.
        if (list_mgr_obj instanceof IGNVListManager)
        {
            IGNVListManager pool = (IGNVListManager)list_mgr_obj;
            miBusyConns = getEnumSize(pool.getBusyObjects());
            miCapacity = pool.getListCapacity();
            miFreeConns = getEnumSize(pool.getFreeObjects());
            miDiscardedConns = pool.getDiscardedObjectsNum();
        }

    }
  
    /**
     * Returns amount of entries in pool
     */
    public static int getEnumSize(Enumeration obj) {
        // Consumes the enumeration: it is walked to the end, so the caller cannot reuse it
        // afterwards. An empty enumeration gives 0; a null one throws NullPointerException.
        int ctr = 0;
        while (obj.hasMoreElements())
        {
        	obj.nextElement();
            ctr++;
        }
        return ctr;
    }

    /**
     * Gets number of busy telnet connections
     */
    public int getBusyConnections()
    {
        return miBusyConns;
    }
    /**
     * Sets number of busy telnet connections
     */
    public void setBusyConnections(int busyconns)
    {
        miBusyConns = busyconns;
    }
    /**
     * Gets pool capacity
     */
    public int getCapacity()
    {
        return miCapacity;
    }
    /**
     * Sets number of total telnet entries
     */
    public void setCapacity(int capacity)
    {
        miCapacity = capacity;
    }

    /**
     * Gets number of free telnet connections
     */
    public int getFreeConnections()
    {
        return miFreeConns;
    }
    /**
     * Sets number of free telnet connections
     */
    public void setFreeConnections(int freeconns)
    {
        miFreeConns = freeconns;
    }

    /**
     * Gets number of discarded telnet connections
     */
    public int getDiscardedConnections()
    {
        return miDiscardedConns;
    }
    /**
     * Sets number of discarded telnet connections
     */
    public void setDiscardedConnections(int discardedconns)
    {
        miDiscardedConns = discardedconns;
    }

    /**
     * Gets pool name
     */
    public String getName()
    {
        return msPoolName;
    }
    /**
     * Sets pool name
     */
    public void setName(String name)
    {
        msPoolName = name;
    }

}

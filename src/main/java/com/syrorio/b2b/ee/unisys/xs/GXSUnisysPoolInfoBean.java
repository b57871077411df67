/*
 * Captures one connection pool's name and its busy, free, discarded and capacity counts in a
 * serializable bean, so a page can show them without holding the live pool. The values are read
 * once in the constructor, so later changes to the pool are not reflected, and the setters only
 * overwrite this copy.
 */
package com.syrorio.b2b.ee.unisys.xs;

import com.syrorio.b2b.ee.unisys.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.unisys.rt.pool.IGNVObjectManager;

import java.io.Serializable;
import java.util.Enumeration;

public class GXSUnisysPoolInfoBean implements Serializable 
{

	private String msPoolName = "";

	private int miBusyConns = 0;

	private int miDiscardedConns = 0;

	private int miFreeConns = 0;

	private int miCapacity = 0;

	/**
	 * Constructor
	 */
	public GXSUnisysPoolInfoBean() 
	{
		super();
	}

	/**
	 * Constructor
	 * @param pool the pool to get the info from
	 */
	public GXSUnisysPoolInfoBean(Object pool) 
	{
		// A pool may implement either interface or both. Any figure it cannot supply stays 0 and
		// the name keeps its initial value. A null pool fails both instanceof tests and gives an
		// all-default bean.
		if(pool instanceof IGNVObjectManager) {
			msPoolName = ((IGNVObjectManager)pool).getName();
		}
		if(pool instanceof IGNVListManager) 
		{
			IGNVListManager listMgr = (IGNVListManager)pool;
			// The busy set is reached through its elements() enumeration, while free objects
			// already come as an enumeration. Both are counted by walking them, so three busy
			// entries give miBusyConns 3.
			miBusyConns = getEnumSize(listMgr.getBusyObjects().elements());
			miCapacity = listMgr.getListCapacity();
			miFreeConns = getEnumSize(listMgr.getFreeObjects());
			miDiscardedConns = listMgr.getDiscardedObjectsNum();
		}	
	}

	/**
	 * Count the elements in the supplied enumeration 
	 * @param e
	 * @return number of elements in the supplied enumeration
	 */
	public static int getEnumSize(Enumeration e) 
	{
		int counted = 0;
		// Walks the enumeration to its end, which leaves the caller's enumeration used up. An
		// empty enumeration gives 0, and a null one throws NullPointerException.
		while(e.hasMoreElements()) 
		{
			counted++;
			e.nextElement();
		}
		return counted;
	}

	public int getBusyConnections() {
		return miBusyConns;
	}

	public void setBusyConnections(int busyConnections) {
		this.miBusyConns = busyConnections;
	}

	public int getCapacity() {
		return miCapacity;
	}

	public void setCapacity(int capacity) {
		this.miCapacity = capacity;
	}

	public int getFreeConnections() {
		return miFreeConns;
	}

	public void setFreeConnections(int freeConnections) {
		this.miFreeConns = freeConnections;
	}

	public int getDiscardedConnections() {
		return miDiscardedConns;
	}

	public void setDiscardedConnections(int discardedConnections) {
		this.miDiscardedConns = discardedConnections;
	}

	public String getName() {
		return msPoolName;
	}

	public void setName(String name) {
		this.msPoolName = name;
	}

}// class

/*
 * Holds a snapshot of one pool's name and connection counts. The figures are read once by the
 * pool-taking constructor, or set through the setters after the no-argument constructor. Later
 * changes in the pool are not reflected.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.ee.sap.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.sap.rt.pool.IGNVObjectManager;

import java.io.Serializable;

public class GXSSAPPoolInfoBean implements Serializable
{
	private String msPoolName = "";
	private int miBusyConns = 0;
	private int miMaxBusyConns = 0;
	private int miFreeConns = 0;
	private int miCapacity = 0;
	
	public GXSSAPPoolInfoBean()
	{
	}
	
	/**
	 * Each interface is tested separately, so a pool implementing only one of them fills only its
	 * own fields, and the rest keep "" or 0. A null pool matches neither test and yields an
	 * all-default bean.
	 */
	public GXSSAPPoolInfoBean(Object pool) 
	{
		if (pool instanceof IGNVObjectManager)
		{
			msPoolName = ((IGNVObjectManager)pool).getName();
		}
		if (pool instanceof IGNVListManager)
		{
			IGNVListManager mgr = (IGNVListManager) pool;
			miBusyConns = mgr.getBusyObjects();
			miCapacity = mgr.getListCapacity();
			miFreeConns = mgr.getFreeObjects();
			miMaxBusyConns = mgr.getMaxBusyObjects();
		}
	}
		
	public int getBusyConnections()
	{
		return miBusyConns;
	}
	public void setBusyConnections(int busyConn)
	{
		miBusyConns = busyConn;
	}

	public int getCapacity()
	{
		return miCapacity;
	}
	public void setCapacity(int capacity)
	{
		miCapacity = capacity;
	}
	
	public int getFreeConnections()
	{
		return miFreeConns;
	}
	public void setFreeConnections(int freeConn)
	{
		miFreeConns = freeConn;
	}
	
	public int getMaxBusyConnections()
	{
		return miMaxBusyConns;
	}
	public void setMaxBusyConnections(int maxBusyConn)
	{
		miMaxBusyConns = maxBusyConn;
	}
	
	public String getName()
	{
		return msPoolName;
	}
	public void setName(String name)
	{
		msPoolName = name;
	}
}

package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Declares what a pool of managed objects exposes: listing all objects or by type, counts and
 * capacity, busy and free subsets, discard tracking, cleanup, preinitialization and refilling.
 */
public interface IGNVListManager {

	public Enumeration getObjectList();
	public Enumeration getObjectListByType( String sType);
	public int         getObjectCount();
	public int         getListCapacity();
	public Vector getBusyObjects();
	public Vector getFreeObjects();
	public int   getDiscardedObjectsNum();
	
	public void    cleanUp();
	public void resetDiscarded();
	public void preinitializePool(String type) throws GNVException;

	public void reFillPool() throws GNVException;

}

package com.syrorio.b2b.ee.tds.xs;

import com.syrorio.b2b.ee.tds.rt.pool.IGNVListManager;
import com.syrorio.b2b.ee.tds.rt.pool.IGNVObjectManager;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Encapsulates the pool information
 */
public class GXSTDSPoolInfoBean implements Serializable{
	
	/**
	 * The name of the connection Pool
	 */
	private String msPoolName = "";
	
	/**
	 * The count of busy connections
	 */
	private int miBusyConns = 0;
	
	/**
	 * The count of discarded connections
	 */
	private int miDiscardedConns = 0;
	
	/**
	 * The count of free connections
	 */
	private int miFreeConns = 0;
	
	/**
	 * The connection Pool Capacity
	 */
	private int miCapacity = 0;
	
	/**
	 * The no-argument form gives an empty name and zero counts.
	 */
	public GXSTDSPoolInfoBean(){
	}
	
	/**
	 * Class Constructor.
	 */
	public GXSTDSPoolInfoBean(Object ioTElem){
		if(ioTElem instanceof IGNVObjectManager){
			this.msPoolName = ((IGNVObjectManager)ioTElem).getName();
		}
			
		if(ioTElem instanceof IGNVListManager){
			IGNVListManager iListMgr = (IGNVListManager)ioTElem;
			
			// Busy and free counts come from walking a snapshot enumeration once, so they may
			// disagree with the live pool later.
			this.miBusyConns = getEnumSize(iListMgr.getBusyObjects().elements());
			this.miCapacity = iListMgr.getListCapacity();
			this.miFreeConns = getEnumSize(iListMgr.getFreeObjects().elements());
			this.miDiscardedConns = iListMgr.getDiscardedObjectsNum();
			
		}	
	}
			
	/**
	 * Returns the count of elements in the Enumeration parameter.
	 * 
	 * @param ieElems The enumeration
	 * @return The size of the enumeration
	 */
	public static int getEnumSize(Enumeration ieElems){
		int iFreeCount = 0;
			
		while(ieElems.hasMoreElements()){
			ieElems.nextElement();
			iFreeCount++;
		}
		
			
		return iFreeCount;
	}
	
	/**
	 * Gets the count of busy connections for this connection pool.
	 */
	public int getBusyConnections(){
		return miBusyConns;
	}
	
	/**
	 * Sets the count of busy connections for this connection pool manager. 
	 */
	public void setBusyConnections(int iBusyConn){
		this.miBusyConns = iBusyConn;
	}
	
	/**
	 * Gets the pool capacity for this connection pool manager.
	 */
	public int getCapacity(){
		return miCapacity;
	}
	
	/**
	 * Sets the pool capacity for this connection pool manager.
	 */
	public void setCapacity(int iCapacity){
		this.miCapacity = iCapacity;
	}
	/**
	 * Gets the count of free connections for this connection pool manager.
	 */
	public int getFreeConnections(){
		return miFreeConns;
	}
	
	/**
	 * Sets the count of free connections for this connection pool manager.
	 */
	public void setFreeConnections(int iFreeConn){
		this.miFreeConns = iFreeConn;
	}
	/**
	 * Gets the count of DiscardedConnections for this connection pool manager.
	 */
	public int getDiscardedConnections(){
		return miDiscardedConns;
	}
	
	/**
	 * Sets the count of DiscardedConnections for this connection pool manager.
	 */
	public void setDiscardedConnections(int iDiscardedConn){
		this.miDiscardedConns = iDiscardedConn;
	}
	/**
	 * Gets the name of this connection pool.
	 */
	public String getName(){
		return msPoolName;
	}
	
	/**
	 * Sets the name of this connection pool.
	 */
	public void setName(String sName){
		this.msPoolName = sName;
	}
}

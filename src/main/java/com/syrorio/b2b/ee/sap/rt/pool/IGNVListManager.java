package com.syrorio.b2b.ee.sap.rt.pool;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;

/**
 * IGNVListManager defines an interface for the classes which provide access to managed
 * objects held in a list.
 *
 */
public interface IGNVListManager 
{

	/**
	 * Returns the Enumeration of the manager objects in the list.
	 * @return java.util.Enumeration
	 */
  public Enumeration getObjectList(); 

	/**
	 * Returns the Enumeration of the manager objects of the given type in the list.
	 * @return java.util.Enumeration
	 */
  public Enumeration getObjectListByType( String mgrType ); 

	/**
	 * Returns the number of objects in the list.
	 * @return int
	 */
  public int getObjectCount(); 

  /**
	 * Returns the capacity of the list.
	 * @return int
	 */
  public int getListCapacity();

	/**
	 * Returns the number of busy objects.
	 * @return int
	 */
  public int getBusyObjects(); 

	/**
	 * Returns the max number of busy objects.
	 * @return int
	 */
  public int getMaxBusyObjects(); 

	/**
	 * Returns the number of free objects.
	 * @return int
	 */
  public int getFreeObjects(); 

	/**
	 * Resets the list capacity for the specified type to the given size.
	 * @return boolean
   * @throws GNVException
	 */
  public boolean reset( String mgrType, int size) throws GNVException;
  
  /**
   * recreates all connection of the specified type
   * @param mgrType
   * @throws GNVException
   */
  public void recreate( String mgrType, int threads) throws GNVException;   
	
}

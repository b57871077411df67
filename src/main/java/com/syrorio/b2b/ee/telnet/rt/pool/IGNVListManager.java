package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;

/*
 * Manages connections information and act as a collection
 *
 */
public interface IGNVListManager {

    /**
     * returns Enumeration of objectList ( Enumeration of Objects - GNVPooledConnection, notebooks, etc.)
     * from the whole vector
     * @return Enumeration - Enumeration of objectList
     */
     public Enumeration getObjectList();
    /**
     * returns Enumeration of objectList ( Enumeration of Objects - GNVPooledConnection, notebooks, etc.)
     * from the vector, specified by type
     * @param type String - getterList from
     * @return Enumeration - Enumeration of objectList
     */
     public Enumeration getObjectListByType(String type);

    /**
     * Returns number of all objects in objectsList ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects )
     * @return int - number of all objects
     */
     public int getObjectCount();
     
      /**
     * Returns capacity of the objectlist ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects )
     * @return int - capacity of the valid getter list
     */
     public int getListCapacity();
     
     
    /** 
     * Returns busy objects of all objects ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects )
     * @return Enumeration - all busy objects
     */
     public Enumeration getBusyObjects();

    /** 
     * Returns non-busy objects of all objects ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects )
     * @return Enumeration - all non-busy objects
     */
     public Enumeration getFreeObjects();
     
    /**
     * Returns number of objects which were reset during threadRunner reset operation ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects)
     * @return int - objects count among all
     */
     public int getDiscardedObjectsNum();
     /**
     * clean up method ( e.g. GNVPooledConnection store errors information, not needed anymore,
     * so cleanup from that information
     * 
     */
     public void cleanUp();
    /** 
     * reset to 0 discaded counter ( GNVPooledConnection/notebooks (count of notebooks?)/etc objects)
     * Usually it is called only from ThreadRunner
     */
     public void resetDiscarded();
    
    
      /**
       * @param xobject_path GNV componet - could be telnet subflow or notebook
       * @exception com.syrorio.b2b.rt.GNVException Exception thrown
       */
      public void preinitializePool(String xobject_path) throws GNVException;
      /**
       * @exception com.syrorio.b2b.rt.GNVException Exception thrown
      */
      public void reFillPool() throws GNVException;
    
}

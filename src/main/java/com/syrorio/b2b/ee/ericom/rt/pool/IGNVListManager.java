package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;

/**
 * A list manager is used as a pool container. Objects can be listed
 * by type and by status.
 *
 * STATUS is managed by the object manager. There are three STATUSES
 * defined by default: CONNECTION_FREE (free to be used),
 * CONNECTION_BUSY (in use), CONNECTION_LOCKED (not ready to be used yet).
 */

public interface IGNVListManager
{
    public Enumeration getObjectList();
    public Enumeration getObjectListByType( String lstType );
    public int getObjectCount();
    public int getListCapacity();
    public Enumeration getBusyObjects();
    public Enumeration getFreeObjects();
    /**
     * Counts objects dropped from the pool; resetDiscarded sets this count back.
     */
    public int getDiscardedObjectsNum();
    public void cleanUp();
    public void resetDiscarded();
    /**
     * Fills the pool in advance with objects of the given type.
     */
    public void preinitializePool(String type)
    throws GNVException;

    /**
     * Refills the pool. This is implementation specific: the manager has
     * to know how many objects are required and what parameters they have.
     * The list manager cannot enforce this from the interface.
     */
    public void reFillPool()
    throws GNVException;
}

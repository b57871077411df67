/*
 * Contract for a pool of managed objects. It lists all objects, objects of one type, and busy or
 * free objects, and reports the count, the capacity and the number discarded. It can also clean
 * up, reset the discard count, fill the pool in advance for one object type, or fill it again.
 * Only the two fill methods declare GNVException.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Vector;

public interface IGNVListManager
{
    public abstract Enumeration getObjectList();
    public abstract Enumeration getObjectListByType(String type);
    public abstract int getObjectCount();
    public abstract int getListCapacity();
    public abstract Vector getBusyObjects();
    public abstract Enumeration getFreeObjects();
    public abstract int getDiscardedObjectsNum();
    public abstract void  cleanUp();
    public abstract void resetDiscarded();
    public abstract void preinitializePool(String objectType) throws GNVException;
    public abstract void reFillPool() throws GNVException;
}

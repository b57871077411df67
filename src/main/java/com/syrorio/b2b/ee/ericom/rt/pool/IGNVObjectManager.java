package com.syrorio.b2b.ee.ericom.rt.pool;

/**
 * This interface holds the generic declarations needed for an
 * object managed by a list manager.
 * It declares non implementation specific methods that should be
 * supported by such objects.
 */
public interface IGNVObjectManager
{
    // get name given to a specific object
    public String getName();
    // get type of the object
    public String getType();
    // get time that the object was created
    public long getCreationTime();
    // get last time that the object was accessed/used
    public long getLastAccessedTime();
    // check if object is currently used
    public boolean isBusy();



}

/*
 * Read-only view of a pooled object: its name, type, creation and last-access times, and whether
 * it is busy.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

public interface IGNVObjectManager
{
    public abstract String getName();
    public abstract String getType();
    public abstract long getCreationTime();
    public abstract long getLastAccessedTime();
    public abstract boolean isBusy();
}

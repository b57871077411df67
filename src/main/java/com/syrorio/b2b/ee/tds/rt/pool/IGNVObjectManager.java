/*
 * Declares the name, type, age, last access and busy state a pool reads from each managed object.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

public interface IGNVObjectManager {
	public String                 getName();
	public String                 getType();
	public long                   getCreationTime();
	public long                   getLastAccesedTime();
	public boolean                   isBusy();
}

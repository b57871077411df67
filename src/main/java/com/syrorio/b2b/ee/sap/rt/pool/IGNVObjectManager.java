/*
 * Read-only view of a managed object: name, type, creation and last-access times, and busy state.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

public interface IGNVObjectManager 
{
  public String getName();
  public String getType(); 
  public long   getCreationTime();                                    
  public long   getLastAccessedTime();                            
  public boolean isBusy();
}

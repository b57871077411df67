package com.syrorio.b2b.ee.telnet.rt.pool;

/*
 * Information about a managed object, e.g. GNVPooledConnection
 *
 */

public interface IGNVObjectManager {
    
    /** 
     * Returns a string that identies an object (e.g. hostname and name for GNVPooledConnection)
     * @return String - id in the object pool
     */
    public String getName();
    
      /** 
     * Returns type of the object (e.g. 'telnet', 'notebook'...)
     * @return String - type of the object
     */
    public String getType();

   /**
   * @return creation time of the object.
   */    
   public long getCreationTime();
   /** 
    * @return last access time of the object.
    */
   public long getLastAccessedTime();
   
    /** 
     * @return boolean - shows if this object is busy ( actually, if its busy attribute is set up)
     */
    public boolean isBusy();

    
}

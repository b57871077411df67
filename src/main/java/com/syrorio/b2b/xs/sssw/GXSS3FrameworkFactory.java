/*
 * Framework factory for the SilverStream server: it supplies a transaction manager built on the
 * server's user transaction and enables connectors, which are looked up under the EIS/ JNDI
 * prefix.
 */
package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.xs.GXSFrameworkFactory;

public class GXSS3FrameworkFactory extends GXSFrameworkFactory {
  
  public static final String S3_ADAPTER_JNDI_PREFIX = "EIS/";
  
    public IGNVTransactionManager getTransactionManager() 
       throws GNVException {
            
        // The manager is created on the first call and reused afterwards; the check is not
        // synchronized.
        if ( mTransactionManager == null )
            mTransactionManager = new GXSS3ServerTransactionManager( this, getUserTransactionJNDILookupName() );

        return mTransactionManager;
    }
    
    public String getUserTransactionJNDILookupName() {
        return "RMI/SilverStream-UserTransaction";
    }
    
    public boolean isConnectorSupported() {
        return true;
    }
    
    public String getConnectorJNDIPrefix() {
        return S3_ADAPTER_JNDI_PREFIX;
    }
  
}

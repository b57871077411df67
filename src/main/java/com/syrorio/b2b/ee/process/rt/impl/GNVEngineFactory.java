package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.rt.GNVXObjectFactory;

/**
 * Factory class for providing a IGNVEngine realization 
 *
 */
public class GNVEngineFactory {
    protected static IGNVEngine sEngine = null; 
    
    /**
     * Creates the engine lazily on first call and reuses it afterwards; the method is
     * synchronized, so only one engine is built and initialized.
     */
    public static synchronized IGNVEngine getEngine() throws GNVProcessException {
        if (sEngine == null) {
        	
            // If running in runtime mode... use persistent EJB engine
            if ( GNVXObjectFactory.isRuntime() ) { 
                sEngine = new GNVPersistentEngine(); 
            }
            // Otherwise, if in design mode, use a non-persistent one
            else {
                sEngine = new GNVNonPersistentEngine();
            }
            
            // Initialization runs once per created engine, before it is returned to any caller.
            sEngine.initEngine();
        }
        return sEngine; 
    }
}

/*
 * Resolves resources for the class-loader driver named "CLASS_LOADER_1_1", using the set
 * ClassLoader when there is one and the system class loader otherwise.
 */
package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Hashtable;

public class GNVXObjectStoreClassLoaderDriver11 extends GNVXObjectStoreClassLoaderDriver
{
    
    public GNVXObjectStoreClassLoaderDriver11()
    {
        this.setDriverName("CLASS_LOADER_1_1");
    }
    
    public GNVXObjectStoreClassLoaderDriver11(Hashtable paramList) throws GNVException
    {
        // Runs the no-argument constructor first so the driver name is set before the parameter
        // list is processed.
        this();
        this.processParamList(paramList);    
    }

    
    /**********************************************************************
    * Uses the system class loader when no ClassLoader is set,
    * otherwise calls super.getResourceAsStream(name).
    **********************************************************************/ 
    public InputStream getResourceAsStream(String name)
    {
	    InputStream objInputStream = null;
        // A null name returns null without asking any class loader; the unbraced else pairs with
        // the inner if.
        if(name != null)
          if(getClassLoader()==null)
            objInputStream = ClassLoader.getSystemResourceAsStream(name);
          else
              objInputStream = super.getResourceAsStream(name);
        return(objInputStream);
    }
    
    
}

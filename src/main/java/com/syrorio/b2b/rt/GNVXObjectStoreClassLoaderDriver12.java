package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Class loader driver that falls back to the thread's context class loader when no loader is set.
 */
public class GNVXObjectStoreClassLoaderDriver12 extends GNVXObjectStoreClassLoaderDriver
{
    
    public GNVXObjectStoreClassLoaderDriver12()
    {
        this.setDriverName("CLASS_LOADER_1_2");
    }
    
    public GNVXObjectStoreClassLoaderDriver12(Hashtable paramList) throws GNVException
    {
        this();
        this.processParamList(paramList);    
    }
    
    /**
     * Copy constructor used by copyDriver.
     */
    protected GNVXObjectStoreClassLoaderDriver12(GNVXObjectStoreClassLoaderDriver12 clone)
    {
        super(clone);
    }

    //************************************************************
    //If a ClassLoader is set, the resource is loaded through it.
    //If no ClassLoader is set, the context ClassLoader of the current thread is used.
    //Returns null for a null name.
    //************************************************************
    public InputStream getResourceAsStream(String name)
    {
        InputStream objInputStream = null;
        if(name != null)
        {
         if(this.getClassLoader() == null)
          objInputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(name); 
         else
          objInputStream = super.getResourceAsStream(name);
        }
        return(objInputStream);
    }
    
    //Returns a copy of this driver (using the copy constructor)
    //but the initial Context is set to newRootContext.
    public IGNVXObjectStoreDriver copyDriver(String newRootContext) throws GNVException
    {
        // The copy shares the same ClassLoader instance; only the initial context differs.
        IGNVXObjectStoreDriver objCopy = (IGNVXObjectStoreDriver)(new GNVXObjectStoreClassLoaderDriver12(this));
        objCopy.setInitialContext(newRootContext);
        return(objCopy);
    } 
}

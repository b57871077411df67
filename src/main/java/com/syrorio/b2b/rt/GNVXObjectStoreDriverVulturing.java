package com.syrorio.b2b.rt;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Looks resources up first in a resource set obtained by reflection, then falls back to the class
 * loader.
 */
public class GNVXObjectStoreDriverVulturing extends GNVXObjectStoreClassLoaderDriver12
{
    private Object mResourceSet = null; 
    private String mResourceSetContextName = "";
    private Method mGetResMethod = null;
    
    public GNVXObjectStoreDriverVulturing()
    {
        this.setDriverName("CLASS_LOADER_VULTURING");
    }
    
    public GNVXObjectStoreDriverVulturing(Hashtable paramList) throws GNVException
    {     
        this();
        this.processParamList(paramList);    
    }
    
    /**
     * Copy constructor used by copyDriver.
     */
    protected GNVXObjectStoreDriverVulturing(GNVXObjectStoreDriverVulturing clone)
    {
        super(clone);
    }
    
    public void setInitialContext(String newRootContext) throws GNVException 
    {
        super.setInitialContext(newRootContext);
    }
    
    /**
     * getResourceAsStream(): 
     * Vulturing version. First check with the resource set. If nothing returned 
     * turn to the classloader
     */
    public InputStream getResourceAsStream(String name)
    {
        InputStream objInputStream = null;
        byte[] bytes = null;
        try
        {
            // Until setResourceSetContextName succeeds, mGetResMethod is null. The call then
            // throws and the catch falls back to the class loader.
            Object resElement = this.mGetResMethod.invoke(this.mResourceSet,new Object[] {name});
            Object objectBytes = resElement.getClass().getMethod("getBytes", null).invoke(resElement, null);
            
            if(objectBytes instanceof byte[])
                bytes = (byte[])objectBytes;
                
            // An element whose getBytes does not return a byte array is treated as missing and is
            // looked up through the class loader.
            if(bytes != null)
                objInputStream = new ByteArrayInputStream(bytes);
            else
                objInputStream = super.getResourceAsStream(name);   //Check with the Classloader
                
        }
        catch (Exception e)
        {
            objInputStream = super.getResourceAsStream(name);
        }
        
        return(objInputStream);
    }
    
     public InputStream getStreamObject(String context, String name) throws GNVException
     {
        //Get the file and fullpath. INcludes context
        String fullName = buildXObjectLocation(context, name, true); 
        return getExtStreamObject(fullName);
     }
     
     //Returns a copy of this driver (using the copy constructor)
     //but the initial Context is set to newRootContext.
     public IGNVXObjectStoreDriver copyDriver(String newRootContext) throws GNVException
     {
         // The copy constructor does not carry over the resource set fields, so a copy uses the
         // class loader only until setResourceSetContextName is called on it.
         IGNVXObjectStoreDriver objCopy = (IGNVXObjectStoreDriver)(new GNVXObjectStoreDriverVulturing(this));
         objCopy.setInitialContext(newRootContext);
         return(objCopy);
     }
    

    
    /**
     * Returns the name of the context used to look up the resource set.
     */
    public String getResourceSetName()
    {
        return this.mResourceSetContextName;
    }
    
    /**
     * Set the context value that is to be used for resource set value
     * and look up the resource set for it.
     */
    public void setResourceSetContextName(String contextName)
    {
        this.mResourceSetContextName = contextName;
        try
        {
           // Loaded by reflection through the context class loader, so this driver runs even when
           // the factory class is absent. A failure is only printed, and lookups then use the
           // class loader.
           Class eboFactoryClass = Thread.currentThread().getContextClassLoader().loadClass("com.syrorio.fw.resource.factory.EboFactory");
           Method objGetResourceSetMethod = eboFactoryClass.getMethod("getResourceSetForContext", new Class[] {Class.forName("java.lang.String")});
           this.mResourceSet = objGetResourceSetMethod.invoke(null, new Object[] {this.mResourceSetContextName});
           this.mGetResMethod = this.mResourceSet.getClass().getMethod("getResourceElement",new Class[] {Class.forName("java.lang.String")});   
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
      
    }
    
    /**
     * This driver does not allow caching.
     **/
    public boolean allowCaching()
    {
       // Resource set contents can change, so results are not cached.
       return(false);
    }
}

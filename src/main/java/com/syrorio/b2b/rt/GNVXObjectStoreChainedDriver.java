package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Chains several object store drivers keyed by project name. Reads go to every driver or to the
 * one named in the document name; writes, deletes, renames and context operations go only to the
 * primary driver stored under the null key.
 */
public class GNVXObjectStoreChainedDriver extends GNVXObjectStoreBaseDriver implements IGNVXObjectStoreDriver 
{
    /**
     * Keyed by each driver's project name; a HashMap allows the null key, which is how the primary
     * driver is found.
     */
    private HashMap mObjectStoreChain = null;
    private IGNVXObjectStoreDriver mPrimaryDriver = null;
    private boolean mbSearchSubProjects = true;
    
    /**
     * Null on purpose: the primary driver is the one whose project name is null, so it is stored
     * and looked up under the null key.
     */
    public static final String PRIMARY_DRIVER_KEY = null;
    
    //***********************************************
    // Constructors
    //***********************************************
    public GNVXObjectStoreChainedDriver()
    {
        this.setDriverName("CHAINED_DRIVER");
    }
    
    public GNVXObjectStoreChainedDriver(Vector driverList) throws GNVException 
    {
        // The list is installed before the name is set, so a bad list throws before the object is
        // complete.
        this.setDriverList(driverList);
        this.setDriverName("CHAINED_DRIVER");
    }

    protected HashMap getObjectStoreChain() 
    {
        if (this.mObjectStoreChain == null)
            this.mObjectStoreChain = new HashMap(10, 1.0F);
        return this.mObjectStoreChain;
    }
    
    public Collection getDriverList() 
    {
        // Iteration order is HashMap order, not the order of the list given to setDriverList, so
        // "first driver" in the search methods below is not defined by the caller.
        return this.getObjectStoreChain().values();
    }
    
    //Expects a Vector containing initialized drivers.
    //Each driver is stored in the chain under its project name.
    //The driver whose project name is null is the primary driver, which is used in all put operations.
    //Entries that are not an IGNVXObjectStoreDriver are skipped.
    //An exception will be thrown if the list contains no IGNVXObjectStoreDriver at all.
    public void setDriverList(Vector driverList) throws GNVException 
    {
        if(driverList == null)
            throw new GNVException("rt005001");    //empty case
        // The first pass only counts valid drivers, so an invalid list is rejected before the
        // chain is touched.
        int iValidCnt = 0;
        for(Enumeration enumVector = driverList.elements(); enumVector.hasMoreElements();)
        {
            Object objDriver = enumVector.nextElement();
            if((objDriver instanceof IGNVXObjectStoreDriver)) 
                iValidCnt++;
        }
        // Rejects a list made up only of non-driver entries with the same error as a null list.
        if(iValidCnt < 1)
            throw new GNVException("rt005001"); 
        
        //If we have gotten here, build the object store chain hashtable
        for(Enumeration enumVector = driverList.elements(); enumVector.hasMoreElements();)
        {
            Object objDriver = enumVector.nextElement();
            if((objDriver instanceof IGNVXObjectStoreDriver)) 
               this.getObjectStoreChain().put(((IGNVXObjectStoreDriver)objDriver).getProjectName(), objDriver);
        }      
    };
    
    //The initial context will be the initial context of the primary driver in the chain.
    public String getInitialContext() 
    {
        // Throws NullPointerException if no driver with a null project name was registered.
        return this.getPrimaryDriver().getInitialContext();
    }
  
    //Sets the initial context for the primary driver in the chain.
    public void setInitialContext(String initialContext) throws GNVException 
    {
       IGNVXObjectStoreDriver objPrimaryDriver = this.getPrimaryDriver();
       // Unlike getInitialContext, a missing primary driver is silently ignored here.
       if(objPrimaryDriver != null)
           objPrimaryDriver.setInitialContext(initialContext);
    }
    
    //********************************************************************
    //Searches all the drivers in the chain. Returns all files found,
    //or null if nothing was found.
    //********************************************************************
    public Enumeration getXObjectList(String context) 
    {
        Vector vDocList = new Vector();
        //For each driver in the chain do a search
        for(Iterator keyIterator = this.getObjectStoreChain().values().iterator(); 
                    keyIterator.hasNext();)
        {
            IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
            
            //Don't iterate through subprojects if we've been asked to stay out of subprojects
            //We will assume that if the projectName is null, we are at the primary driver
            //since a subproject won't have a null projectName
            if (!getSearchSubProjects() && objDriver.getProjectName() != null)
                continue;
            
            Enumeration enumList = objDriver.getXObjectList(context);
                
            //If we find something for this context, then add it to the total return list
            if (enumList != null)
            {
                while(enumList.hasMoreElements())
                {
                    GNVXObjectInfo objXObjectInfo = (GNVXObjectInfo)enumList.nextElement();
                    // Results from sub-projects are tagged with their project name so callers can
                    // tell them from primary results. The info objects returned by the driver are
                    // changed in place.
                    if(objDriver.getProjectName() != null) //then this is a subproject
                    {
                        objXObjectInfo.setIsFromSubProject(true);
                        objXObjectInfo.setProjectName(objDriver.getProjectName());
                    }
                    vDocList.addElement(objXObjectInfo);    
                }
            }
        }
        // Returns null rather than an empty enumeration, so callers must check for null.
        if(vDocList.size() > 0)
            return vDocList.elements();
        else
            return null;    
    }
    
    //********************************************************************
    //Searches all the drivers in the chain. Returns all files found,
    //or null if nothing was found.
    //********************************************************************
    public Enumeration getXObjectList(String context, String[] filter, boolean recursiveSearch) 
    {
        Vector vDocList = new Vector();
        //For each driver in the chain do a search
        for(Iterator keyIterator = this.getObjectStoreChain().values().iterator(); 
                    keyIterator.hasNext();)
        {
            IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
            
            //Don't iterate through subprojects if we've been asked to stay out of subprojects
            //We will assume that if the projectName is null, we are at the primary driver
            //since a subproject won't have a null projectName
            if (!getSearchSubProjects() && objDriver.getProjectName() != null)
                continue;
            
            Enumeration enumList = objDriver.getXObjectList(context, filter, recursiveSearch);
                
            //If we find something for this context, then add it to the total return list
            if (enumList != null)
            {
                while(enumList.hasMoreElements())
                {
                    GNVXObjectInfo objXObjectInfo = (GNVXObjectInfo)enumList.nextElement();
                    if(objDriver.getProjectName() != null) //then this is a subproject
                    {
                       objXObjectInfo.setIsFromSubProject(true);
                       objXObjectInfo.setProjectName(objDriver.getProjectName());
                    }
                    vDocList.addElement(objXObjectInfo); 
                }
            }
        }
        // Null, not an empty enumeration, when no driver found anything.
        if(vDocList.size() > 0)
        {
            return vDocList.elements();
        } 
        return null;    
    }
    
    //********************************************************************
    //Looks up the driver registered for the sub-project named in docName
    //and asks it for the document under its local name.
    //Returns null if no driver is registered for that sub-project.
    //********************************************************************
    public Element getXObject(String context, String docName) throws GNVException 
    {
        Element objXmlDoc = null;
        // The document name carries the sub-project name. A name with no sub-project is expected
        // to map to the null key, which selects the primary driver.
        String prjName = GNVXObjectFactory.getSubProjectName(docName);
        String localDocName = GNVXObjectFactory.getLocalName(docName);
                        
        IGNVXObjectStoreDriver rtd = (IGNVXObjectStoreDriver)(this.getObjectStoreChain().get(prjName)); 
        
        // An unknown sub-project gives null rather than an exception.
        if (rtd != null)
            objXmlDoc = rtd.getXObject(context,localDocName);
        
        return(objXmlDoc);
    }
    
    //********************************************************************
    //Gets a resource from any of the drivers in the chain.
    //Returns the first one found.  Method doesn't throw an error just because an object isn't found.
    //********************************************************************
    public InputStream getResourceAsStream(String name) 
    {
        InputStream objInputStream = null;
        
        //For each driver in the chain try to get the resource
        for(Iterator keyIterator = this.getObjectStoreChain().values().iterator(); 
                    keyIterator.hasNext();)
        {
            IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
            objInputStream = objDriver.getResourceAsStream(name);
                
            //Stop at the first driver that has it
            if (objInputStream != null)
                break;
        }
        return objInputStream;
    }
    
   /**********************************************************************
   * Method to return the Stream object from the first driver in the chain
   * that has it. Errors of single drivers are ignored; returns null if
   * no driver has the object.
   **********************************************************************/ 
    public InputStream getStreamObject(String context, String name) throws GNVException
    {

        InputStream objInputStream = null;
        
        //For each driver in the chain get all resources for the same context
        for(Iterator keyIterator = this.getObjectStoreChain().values().iterator(); 
                    keyIterator.hasNext();)
        {
            IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
            
            // A GNVException from one driver is treated as "not found" so the remaining drivers
            // are still searched. This method therefore never rethrows.
            try 
            {
                //Ok if this is a hard failure, if we have a list of other ObjectStores to search
                objInputStream = objDriver.getStreamObject(context, name);
            }
            catch (GNVException gnve)
            {
                //Ignore this for the time being
                objInputStream = null;
            }
                
            //Stop at the first driver that has it
            if (objInputStream != null)
                break;
        }
        
		return objInputStream;
    }

    /**
     * Get a stream object when context is unknown.
     */
    public InputStream getExtStreamObject(String name) throws GNVException  {
    	InputStream objInputStream = null;
    	//For each driver in the chain get all resources for the same context
    	for (Iterator keyIterator = this.getObjectStoreChain().values().iterator(); keyIterator.hasNext();) {
    		IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
    		// Same rule as getStreamObject: a failing driver is skipped, not fatal.
    		try {
    			//Ok if this is a hard failure, if we have a list of other ObjectStores to search
    			objInputStream = objDriver.getExtStreamObject(name);
    		}
    		catch (GNVException gnve) {
    			//Ignore this for the time being
    			objInputStream = null;
    		}
    		//If we find something for this context, from the first in the chain
    		if (objInputStream != null)
    			break;
    	}
        return objInputStream;
    }


    //********************************************************************
    //The root Document is only put in the primary driver.
    //********************************************************************
    public void putXObject(String context, String name, Element docElement) throws GNVException 
    {
        // All writes go to the primary driver, which throws NullPointerException if none is
        // registered.
        this.getPrimaryDriver().putXObject(context,name,docElement);
    }
    
    //********************************************************************
    //PutStreamObject: only in the primary driver.
    //********************************************************************
    public void putStreamObject(String context, String name, InputStream docInputStream) throws GNVException 
    {
        this.getPrimaryDriver().putStreamObject(context,name,docInputStream);
    }
    
    /**
     * Method which places a stream object in the primary driver's context. Note the name parameter should
     * already contain all of the required path information and name information for the input stream
     */
    public void putExtStreamObject(String name, InputStream docInputStream) throws GNVException {
    	getPrimaryDriver().putExtStreamObject(name,docInputStream);
    }
    
    //********************************************************************
    //PutStreamObject:
    //********************************************************************
    public void putStreamObject(String context, String name, InputStream docInputStream, boolean isNewGeneration) throws GNVException 
    {
        this.getPrimaryDriver().putStreamObject(context,name,docInputStream, isNewGeneration);
    }
    
    //********************************************************************
    //DeleteXObject from primary project
    //********************************************************************
    public void deleteXObject(String context, String name) throws GNVException 
    {
       getPrimaryDriver().deleteXObject(context,name);
    }
    
     //********************************************************************
    //DeleteXObject based on type from primary project
    //********************************************************************
    public void deleteXObject(String context, String name, String docType) throws GNVException 
    {
      getPrimaryDriver().deleteXObject(context,name,docType);
    }
    
    
    //********************************************************************
    //RenameXObject
    //********************************************************************
     public void renameXObject(String context,String oldName, String newName) throws GNVException
     {
        getPrimaryDriver().renameXObject(context,oldName,newName);
     }
  
     //********************************************************************
    //renameExtObject
    //********************************************************************
     public void renameExtObject(String oldName, String newName) throws GNVException
     {
    	 getPrimaryDriver().renameExtObject(oldName, newName);
     }
  
     
     //***********************************************
     // Method to create context
     //***********************************************
     public void createContext(String context, String contextName) throws GNVException 
     {
         this.getPrimaryDriver().createContext(context, contextName);
     }
     
 
     //***********************************************
     // Method to delete context in the primary driver.
     //***********************************************
     public void deleteContext(String context, String contextName) throws GNVException 
     {
        this.deleteContext(context, contextName, false);
     }
     
     //***********************************************
     // Method to delete context. When forceDelete is
     // set, the context is deleted in every driver of
     // the chain that has it.
     //***********************************************
     public void deleteContext(String context, String contextName, 
         boolean forceDelete) throws GNVException 
     {
        // With forceDelete, every driver that reports the context has it deleted. isContext may
        // throw, for example in class loader drivers, and that stops the loop.
        if(forceDelete)
        {
          for(Iterator keyIterator = this.getObjectStoreChain().values().iterator(); 
                    keyIterator.hasNext();)
            {
                IGNVXObjectStoreDriver objDriver = (IGNVXObjectStoreDriver) keyIterator.next();
                if(objDriver.isContext(context,contextName))
                        objDriver.deleteContext(context,contextName);
            }
        }
        else
           this.getPrimaryDriver().deleteContext(context, contextName);
     }
     
    /**
     * Method to delete a stream object given a name. It is the responsibility
     * of the programmer to insure that context info is part of the path if required.
     */
     public void deleteExtObject(String name) throws GNVException {
    	 getPrimaryDriver().deleteExtObject(name);
     }
     
     //***********************************************
     // Method to check if context is a real context
     //***********************************************
     public boolean isContext(String context, String contextName) throws GNVException 
     {
        return this.getPrimaryDriver().isContext(context, contextName);
     }
     
     //***********************************************
     // Method to check if context exists
     //***********************************************
     public boolean exists(String context, String name) throws GNVException 
     {
         return this.getPrimaryDriver().exists(context, name);
     }
     
     //Use this key to get the primary driver in the chain, the location 
     //where any class which doesn't wish to specify any subproject manually,
     //will most likely put documents.
     public IGNVXObjectStoreDriver getPrimaryDriver()
     {  
       // The primary driver is cached on first lookup, so drivers added later under the null key
       // are not seen.
       if(this.mPrimaryDriver == null)
       {
        this.mPrimaryDriver = (IGNVXObjectStoreDriver)
           (this.getObjectStoreChain().get(PRIMARY_DRIVER_KEY));
       }
       return this.mPrimaryDriver;
     }
    
    /**
    * Set the mbSearchSubProjects boolean.  
    */
    public void setSearchSubProjects(boolean searchSubProjects)
    {
        this.mbSearchSubProjects = searchSubProjects;
    }
    
     /**
    * Is this driver searching the subprojects in the chain.  True by default, false
    * means this driver will only get documents from the primary component.
    */
    public boolean getSearchSubProjects()
    {
        return this.mbSearchSubProjects;
    }
     
     /**
      * Method which takes a context and returns a String representation of the context
      * 
      */
     public String buildContext(String context)
     {
    	 return getPrimaryDriver().buildContext(context);
     }
     /**
      * Method which constructs a String object representing the location of an object 
      * based on the context passed. The type of naming for the location is based on whether
      * the object is expected to be a stream based object or a part of the Document Object Model.
      */
     public String buildXObjectLocation(String context, String name, boolean forStream)
     {
    	 return getPrimaryDriver().buildXObjectLocation(context,name,forStream);
     }
}

package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipException;

import org.w3c.dom.Element;

/**
 * Read-only driver that serves documents and streams through a ClassLoader. Every write, delete,
 * rename and context operation throws a GNVException.
 */
public abstract class GNVXObjectStoreClassLoaderDriver extends GNVXObjectStoreBaseDriver implements IGNVXObjectStoreDriver, Cloneable
{

    //ClassLoader to be used to load resources from this component; defaults to null.
    private ClassLoader mClassLoader   = null;

    protected GNVXObjectStoreClassLoaderDriver()
    {
        super();
    }
    
    protected GNVXObjectStoreClassLoaderDriver(GNVXObjectStoreClassLoaderDriver gnvXObjectStoreClassLoaderDriver)
    {
        super(gnvXObjectStoreClassLoaderDriver);
        this.mClassLoader = gnvXObjectStoreClassLoaderDriver.mClassLoader;
    }
    
    protected GNVXObjectStoreClassLoaderDriver(Hashtable paramList) throws GNVException
    {
        super(paramList);    
    }
    
    public ClassLoader getClassLoader()
    {
        return mClassLoader;    
    }

    public void setClassLoader(ClassLoader classLoader)
    {
        this.mClassLoader = classLoader;
    }
    
    /**********************************************************************
    * Method to get the list of all the XML Documents associated with the context.
    **********************************************************************/ 
    public Enumeration getXObjectList(String context) 
    {
        return (this.getXObjectList(context, XML_FILTER, false));
    }

    
    /**********************************************************************
    * Method to get the list of all the Documents associated with the context.
    * Only files that match one of the elements in files[] will be returned.
    * All extensions specified in files[] must be lowercase.
    * Returns null if the class loader is not a URLClassLoader or the search fails.
    **********************************************************************/ 
    public Enumeration getXObjectList(String context, String[] files, boolean recursiveSearch ) 
    {
        // Strip a leading extension separator from the extensions
      for (int i = 0; i < files.length; i++) 
      {
         if(files[i].startsWith(getExtSeparator()))
         {
            files[i] = files[i].substring(1);
         }
         files[i].toLowerCase();
      }
      
	  // get all the entries associated with this context
      String buildContext = buildContext(context);
      
      ClassLoader classLoader = getClassLoader();
      // Listing falls back to the thread context loader, but the base getResourceAsStream does
      // not, so a document can be listed and still not be loaded.
      if(classLoader == null)
         classLoader = Thread.currentThread().getContextClassLoader();

      try {

          // Only URLClassLoader exposes its roots; for any other loader the method returns null.
          if (classLoader instanceof URLClassLoader) {

	      Vector result = new Vector();
	      URL[] urls =((URLClassLoader)classLoader).getURLs();

	      //Fall back to _getURLs() when getURLs() returns nothing
	      if(urls == null){
	          // Reflection hook for loaders that return null from getURLs. If there is no such
	          // method, getMethod throws and the catch returns null.
	          Method methURLs = classLoader.getClass().getMethod("_getURLs", null);
	          if (methURLs != null)
	              urls = (URL[])methURLs.invoke(classLoader, null);
	      }

		  for (int i = 0; i < urls.length; i++) 
		  {
			 String temp = urls[i].getFile();
			 
			 // Decode the URL
		     temp = URLDecoder.decode(temp);
		     
			 // Only file: URLs are searched. Each root is either a directory containing the
			 // context path or an archive file listed with its entries filtered by context.
			 if (urls[i].getProtocol().equals("file")) 
			 {
			    // Check if looking for exploded zip first
			    File contextDir = new File(temp + buildContext);
			    if ((contextDir.exists()) && (contextDir.isDirectory()) ) 
			    {
			       GNVContextFilter filter = new GNVContextFilter(files, recursiveSearch, getExtSeparator());
			       contextDir.list(filter);
		
			       // The filter collects matches as a side effect of list(); the return value of
			       // list() is not used.
			       result.add(filter);
			    }
			    else
			    {
			       File zipFile = new File(temp);
			       
			       if ((zipFile.exists()) && (zipFile.isFile())) 
				   {
				      try 
				      {
				         // Now do a list on the zip file
					     GNVZipFile zf = new GNVZipFile(zipFile);
					     // The zip filter is read back below as a GNVContextFilter, so it must
					     // stay a subtype of that class.
					     GNVZipContextFilter filter = new GNVZipContextFilter(files, recursiveSearch, getSeparator(), getExtSeparator());
					     zf.entries(filter, buildContext);
		
					     result.add(filter);
				      } 
				      catch (ZipException ze) 
				      {
					     // An unreadable archive is reported on stderr and skipped, so the other
					     // roots are still listed.
					     GNVMessage err = new GNVMessage("rt001314", new Object[0], new Object[]{zipFile.getName(), ze.getMessage()});
					     System.err.println(err.getDetail());
				      }
		
			       }
			    }
			 }
		  }
	 
		  Vector docs = new Vector();
		  Enumeration listOfFilters = result.elements();
		  while (listOfFilters.hasMoreElements()) {
	         GNVContextFilter curSearch = (GNVContextFilter)listOfFilters.nextElement();
	         Enumeration curList = curSearch.getDocInfoList();
	         
	         while((curList != null) && (curList.hasMoreElements()))
	            docs.add(curList.nextElement());
		  }
		  
		  // Returns an empty enumeration, not null, when the loader is a URLClassLoader but
		  // nothing matched.
		  return docs.elements();

	  }

      } catch (Exception e) {
	e.printStackTrace();

      }

      return null;
    }
      

    /**********************************************************************
    * Method to return a Document (XML) object in a given context.
    **********************************************************************/ 
    public Element getXObject(String context, String docName )  
    {
        Element labeledXml = null;
        String fullName = buildXObjectLocation(context, docName, false);
        
        InputStream objInputStream = this.getResourceAsStream(fullName);
        try
        {
          if(objInputStream != null)
          {
              //Retrieve the XML Document and return the document element (EBO)
              labeledXml = GNVXMLFactory.createParser(this).parseXML(objInputStream, fullName).getDocumentElement();
              
          }
        }
        catch (GNVException gnve)
        {
             // Parse failures become unchecked exceptions, because this method declares no checked
             // exception.
             throw new GNVRuntimeException("rt001310", new Object[] {gnve.getMessage()}); 
        }
        return(labeledXml);
    }

    /**********************************************************************
    * Method to return the InputStream object from the driver's ClassLoader.
    * Returns null if no ClassLoader is set.
    **********************************************************************/ 
    public InputStream getResourceAsStream(String name)
    {
        if(mClassLoader != null)
           return mClassLoader.getResourceAsStream(name);
        else
           return(null);
     }

    /**********************************************************************
    * Method to return the Stream object for the given name in the context.
    **********************************************************************/ 
     public InputStream getStreamObject(String context, String name) throws GNVException 
     {
         //Get the file and fullpath. INcludes context
         String fullName = buildXObjectLocation(context, name, true);
         return getExtStreamObject(fullName);
     }
     /**
      * Method to take a full name as made by GNVXObject and gets the InputStream associated
      * with the name. Returns null for empty streams.
      */
     public InputStream getExtStreamObject(String fullName ) throws GNVException 
     {
    	 InputStream objInputStream = this.getResourceAsStream(fullName);
    	 try {
	        // A stream with available()==0 is closed and treated as missing. available() is only
	        // an estimate, so a readable stream can be dropped this way.
	        if (objInputStream != null && objInputStream.available()==0)
	        {
				objInputStream.close();
				objInputStream = null;
	        }
    	 } catch (IOException e) {
    		 throw new GNVRuntimeException("rt001311", new Object[]{fullName});
    	 }
        return (objInputStream);
     }
     /**********************************************************************
    * Method to store the Document with the specified name in given context.
    **********************************************************************/ 
    public void putXObject(String context, String name, Element docElement) throws GNVException 
    {
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001301");
    }
    
    /**********************************************************************
    * Method to store the given Stream Object with the specified name in the  
    * given context. Context is represented by a path.
    **********************************************************************/ 
    public void putStreamObject(String context, String name, InputStream docInputStream) throws GNVException
    {
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001302");
    }
    
	/**
     * Method to place a stream at the fullyQualifiedPath. The programmer is reponsible for 
     * correctly building the fullpath to the object including any pathing information
     * specific to the type of driver being used.
     */
   	public void putExtStreamObject(String fullyQualifiedPath, InputStream docInputStream) throws GNVException
    {
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001302");
    } 
   	
    /**********************************************************************
    * Method to delete a Document from the repository. 
    **********************************************************************/ 
    public void deleteXObject(String context, String name) throws GNVException
    {
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001304");
    }
    
    //DeleteXObject based on type from primary project
    public void deleteXObject(String context, String name, String docType) throws GNVException 
    {        
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001304");
    
    }
    
    /**********************************************************************
    * Method to rename a Document in the repostory.
    **********************************************************************/ 
     public void renameXObject(String context,String oldName, String newName) throws GNVException
     {		
     	//ERROR, no code here for the ClassLoader Driver
         throw new GNVException("rt001305");
     }
     
     /**
      * Method wiil rename a Ext Object.
      */
     public void renameExtObject(String oldFullName, String newFullName) throws GNVException {
    	 //ERROR, no code here for the ClassLoader Driver
         throw new GNVException("rt001309");
     }
     
    /**********************************************************************
    * Method to create a new context. This applies to operations on folder
    * objects.
    **********************************************************************/ 
     public void createContext(String context, String contextName) throws GNVException
     {
     	//ERROR, no code here for the ClassLoader Driver
         throw new GNVException("rt001306");
     }
     
    /**********************************************************************
    * Method to delete the given context. This applies to operations on folder
    * objects
    **********************************************************************/ 
     public void deleteContext(String context, String contextName) throws
         GNVException
     {
        //ERROR, no code here for the ClassLoader Driver
        throw new GNVException("rt001307");
     }
     
    /**********************************************************************
    * Method to check if "contextName"  is a logical context under the current
    * "context" within the project. 
    **********************************************************************/ 
     public boolean isContext(String context, String contextName) throws GNVException
     {
         	//ERROR, no code here for the ClassLoader Driver
            throw new GNVException("rt001308");
     }
     
     /**********************************************************************
     * Method to check if "name"  is an object (folder or XObject) under the current
     * "context" within the project. 
     **********************************************************************/ 
      public boolean exists(String context, String name) throws GNVException
      {
          	//ERROR, no code here for the ClassLoader Driver
            throw new GNVException("rt001308");
      }
     
      /**
       * Method to delete a stream object given the full path and name to the object. It is the responsibility
       * of the programmer to ensure that the actual expected name of the object is contained within the 
       * name parameter and that it is in the correct naming convention
       */
      public void deleteExtObject(String name) throws GNVException {
    	//ERROR, no code here for the ClassLoader Driver
          throw new GNVException("rt001309");
      }
     
          

    /**
     * Method used to determine if the current context can be accessed by the calling
     * object.
     *
     * @param context path to the current context
     * @return boolean true if the context is the initial context or has a PROJECT.xml, false otherwise.
     */
     public boolean hasAccessToContext(String context)
     {
        boolean answer = false;
        
        // The initial context is always accessible without any lookup.
        if(context != null && context.equals(getInitialContext()))
        {
            answer = true;
        }
        
        if(!answer)
        {

           InputStream objStream = null;
           try
           {
              // A null context throws NullPointerException here; it is caught below and the answer
              // is false. For example, "a/b" becomes "a/b/PROJECT.xml".
              StringBuffer path = new StringBuffer(context);
              if(!context.endsWith("/"))
                 path.append('/');
              
              path.append("PROJECT.xml");

              objStream = getResourceAsStream(path.toString());
              
              if(objStream != null)
                 answer = true;
           }
           catch (Throwable thr)
           {
              System.err.println("*** GNVXObjectStoreClassLoaderDriver::hasAccessToContext() ***");
              thr.printStackTrace();
              answer = false;
           }
           finally
           {
              // The probe stream is closed even on success, since only its presence matters.
              try
              {
                 if(objStream != null)
                    objStream.close();
              }
              catch (Throwable thr)
              {
              }
           }
        }
        
        return answer;
     }
     
}

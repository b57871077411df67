package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Element;

public interface IGNVXObjectStoreDriver 
{
    // For convenience constants:
    public static final String[] XML_FILTER = new String[]
    {
        "xml", "wsdl", "xsd", "xsl", "wsil", "xhtml"
    };
    public static final String[] STY_FILTER = new String[] { "sty" };
    public static final String[] XSL_FILTER = new String[] { "xsl" };
    public static final String[] DTD_FILTER = new String[] { "dtd" };
    /**
     * A leading "*" makes the zip filter accept any extension.
     */
    public static final String[] ALL_FILTER = new String[] { "*" };
    
    //Resource names
    public static final String DRIVER_NAME = "Driver Name";
    /**
     * Resource key names for the driver's name and its initial context.
     */
    public static final String INITIAL_CONTEXT = "Initial Context";

    /**
    * Returns the identified name of the driver.
    *
    * @return  a String value ... null if none
    */
    public String getDriverName();


   /**
    * Get the name of the project that the driver is currently using.
    *
    * @return  a String value ... null if none
    */
    public String getProjectName();


   /**
    * Set the name of the project that the driver should use.
    *
    * @param psProjectName The name of the specified project.
    */
    public void setProjectName(String psProjectName);


   /**
    * Obtain the initial context entry for a project.
    *
    * @return  a String value ... null if none
    */
    public String getInitialContext();


   /**
    * Set the initial context entry for the project.
    *
    * @param psInitContext The initial context.
    * @throws GNVException if context is invalid
    */
    public void setInitialContext(String psInitContext)
        throws GNVException;


    /**
    * Get an Enumeration list of GNVXObjectInfo contained in the project with no filtering.
    *
    * @param psContext The target context (directory).
    * @return an Enumeration of GNVXObject.info
    * @see  #getXObjectList(String,String[],boolean)
    */
    public Enumeration getXObjectList(String psContext);


   /**
    * Provides a list of GNVXObjectInfo objects matching the context and extensions supplied.
    *
    * @param psContext          The target context
    * @param asWantedExtensions The wanted extensions. Note: use null for all supported extensions.
    * @param bRecursive        Whether to do the matching using recursion.
    * @return an Enumeration of GNVXObject.info
    */
    public Enumeration getXObjectList(String psContext,
                                      String[] asWantedExtensions,
                                      boolean bRecursive);


   /**
    * Retrieve a SML document as a DOM element.
    *
    * @param psContext The location for the document
    * @param psName    The file name of the XML document.
    * @return the XObject as an Element
    * @throws GNVException
    */
    public Element getXObject(String psContext, String psName) 
        throws GNVException;


   /**
    * Retrieve a stream object. 
    *
    * @param psContext The location for the object.
    * @param psName    The name of the object.
    * @return the object as an inputStream object
    * @throws GNVException
    */
    public InputStream getStreamObject(String psContext,  String psName)
        throws GNVException; 


   /**
    * Get an external input stream resource. 
    *
    * @param psName The context based full path of the XML document.
    * @return the resource as an inputStream object
    */
    public InputStream getExtStreamObject(String psName)
   	throws GNVException;


   /**
    * Put a SML element to the metadata source.
    *
    * @param psContext The location for the object.
    * @param psName    The name of the object to be stored.
    * @param poXObject The object to be stored.
    * @throws GNVException
    */
    public void putXObject(String psContext, String psName, Element poXObject)
        throws GNVException;


   /**
    * Put a binary stream object. 
    *
    * @param psContext The location for the object.
    * @param psName    The name of the object to be stored.
    * @param poInputStream The stream object to store.
    * @throws GNVException
    */
    public void putStreamObject(String psContext, String psName, InputStream poInputStream)
    	throws GNVException ; 


   /**
    * Put a binary stream object. 
    *
    * @param psContext The location for the object.
    * @param psName    The name of the object to be stored.
    * @param poInputStream The stream object to store.
    * @param pbOwner		owner of stream
    * @throws GNVException
    */
    public void putStreamObject(String psContext, String psName, InputStream poInputStream, boolean pbOwner)
    	throws GNVException ; 


   /**
    * Put an external resource to the system as an input stream.
    *
    * @param psName    The name of the object to be stored.
    * @param poInputStream The stream object to store.
    * @throws GNVException
    */
    public void putExtStreamObject(String psName, InputStream poInputStream)
		throws GNVException;


    /**
    * Delete a SML document.
    *
    * @param psContext The location for the xml object.
    * @param psName    The name of the object to be deleted.
    * @throws GNVException
    */
    public void deleteXObject(String psContext, String psName)
        throws GNVException;


    /**
    * Delete a SML document with the specified type.
    *
    * @param  psContext The context containing the object.
    * @param  psName    The name of the object.
    * @param  psType    The type of the object.
    * @throws GNVException
    */
    public void deleteXObject(String psContext, String psName, String psType)
        throws GNVException;


    /**
    * Delete an external resource.
    *
    * @param psName The context based full path of the resource
    * @throws GNVException
    */
    public void deleteExtObject(String psName)
        throws GNVException;


    /**
    * Rename a SML document.
    *
    * @param psContext The location for the object.
    * @param psOldName The old name of the object.    
    * @param psNewName The new name of the object.    
    * @throws GNVException  */
	public void renameXObject(String psContext, String psOldName, String psNewName )
	throws GNVException;
   
   
    /**
    * Rename an External Resource object.
    *
    * @param psOldName The old name of the object.
    * @param psNewName The new name of the object.    
    * @throws GNVException */
	public void renameExtObject(String psOldName, String psNewName )
	throws GNVException;


    /**
    * Create a new context. Will throw GNVException if it already exists
    *
    * @param psContext The context to add this context to
    * @param psName The name of the context to be added.
    * @throws GNVException  */
    public void createContext(String psContext, String psName)
        throws GNVException;


   /**
    * Deletes a context.
    *
    * @param psContext the location of the document.
    * @param psName The name of the context.    
    * @throws GNVException 
    */
    public void deleteContext( String psContext, String psName )
        throws GNVException;

   /**
    * Returns whether the named entry is a context.
    *
    * @param psContext the location of the document.
    * @param psName The name of the context.    
    * @throws GNVException  
    */
    public boolean isContext( String psContext, String psName )
    	throws GNVException;
		

   /**
    * Gets the specified resource as an InputStream.
    *
    * @param sName The name or full path of the resource.
    */
    public InputStream getResourceAsStream( String sName );
	

   /**
    * Returns the context separator of the driver.
    *
    * @return  a String value ... null if none
    */
    public String getSeparator();


   /**
    * Returns the extension separator of the driver.
    *
    * @return  a String value ... null if none
    */
    public String getExtSeparator();


   /**
    * Returns the unique label of the project.
    *
    * @return  a String value ... null if none
    */
    public String getProjectLabel();


   /**
    * Returns true if the context points to a valid project context extending
    * the context.
    *
    * @param sContext The context used to create and object store driver
    * @return the test result 
    */
    public boolean hasAccessToContext( String sContext );


   /**
    * Returns a copy of this ObjectStore driver associated with the given context.
    *
    * @param sInitialContext The context used in creating the object store driver
    */
    public IGNVXObjectStoreDriver copyDriver( String sInitialContext )
        throws GNVException;


   /**
    * Returns true if the object exists and false otherwise.
    *
    * @param sContext The location of the document
    * @param sName The name of the document.
    * @return true or false
    * @throws GNVException
    */
    public boolean exists( String sContext, String sName )
        throws GNVException;


   /**
    * Builds the absolute context.
    *
    * @param sContext The context to locate the document
    * @return absolute context string
    */
    public String buildContext( String sContext );


   /**
    * Builds the absolute context and xobject name.
    *
    * @param sContext The context to locate the object
    * @param sName XObject Name
    * @return absolute locations
    */
    public String buildXObjectLocation( String sContext, String sName,
                                        boolean bExtension );


    /**
     * Determines if object caching is allowed for this driver.
     * 
     * @return boolean
     */
    public boolean allowCaching();
}

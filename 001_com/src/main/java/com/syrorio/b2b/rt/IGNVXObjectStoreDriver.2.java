package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Contract for a store of XML documents and streams addressed by a context plus a name. The
 * separators from getSeparator and getExtSeparator define how paths and extensions are split.
 */
public interface IGNVXObjectStoreDriver {

  /**
   * XML Objects filter
   * Filter which can be used for working with objects ending with the following
   * extensions:
   * "xml","wsdl","xsd","xsl","wsil","xhtml"
   */
  public static String[] XML_FILTER = { "xml", "wsdl", "xsd", "xsl", "wsil", "xhtml" };
  
  /**
   * StyleSheet objects filter
   * Filter which can be used for working with those objects with a "sty" extensions
   *
   */
  public static String[] STY_FILTER = { "sty" };
  
  /**
   * XSL objects filter
   * Filter which can be used for working with those objects with a ".xsl" extensions.
   */
  public static String[] XSL_FILTER = { "xsl" };
  
  /**
   * DTD objects filter
   * Filter which can be used for working with those objects with a ".dtd" extensions.
   */
  public static String[] DTD_FILTER = { "dtd" };
  
  /**
   * All objects filter
   * Filter which can be used for working with those objects with ALL extensions .
   */
  public static String[] ALL_FILTER = { "*" };
  
  /**
   * Property used for identifying the driver itself.  This should be a descriptive String.
   */
  public static String DRIVER_NAME = "Driver Name";
  /**
   * Property used for identifying where the initial or base context
   * for the tool is located within the underlying filesystem.  This allows for
   * the hierarchy to have the most common or top level directory be the focus of
   * the operations and not let the context percolate back any further than this
   * location.
   */
  public static String INITIAL_CONTEXT = "Initial Context";
  
  
  /**
   * Utility method to retrieve a String name of this driver in its implemented instance.
   * @return String version of the driver name for the runtime driver.
   */
  public String getDriverName();
  
  /**
   * Utility method to retrieve a String name of the project that it has been defined for within the
   * tool.  This could be a interim value that has been set or not used for that moment
   * or not used at all depending upon the Driver implementation.
   * @return String representation of the project name.
   */
  public String getProjectName();
  
  /**
   * Utility method to set the String name of the project that has/will be set within the
   * tool.
   * @param aProjectName - String name of the project to set for the Driver
   */
  public void setProjectName(String aProjectName);
  
  /**
   * Utility method to obtain the initial/starting context for where the driver
   * begun.
   * @return String of the representation of the initial context ID
   */
  public String getInitialContext();
  
  /**
   * Utility method to set the initial/baseline context for where the driver will
   * begin work for partitioning the work or solution within a repository.
   * @param aString - String representing the location of the initial context ID
   * @throws GNVException if the context that is defined does not exist within the repository
   */
  public void setInitialContext(String aString) throws GNVException;
  
  /**
   * Returns a fully qualified list of GNVXObjectInfo representations that are present under
   * the specific context.  This is the main method for the interacting with the objects
   * present in the context and should retrieve objects of all of the types.
   * @param aContext - String representing the context to retrieve objects from.
   */
  public Enumeration getXObjectList(String aContext);
  
  /**
   * Returns a fully qualified list of GNVXObjectInfo representations that are present under
   * the specific context.
   * @param aParent - String representing the context to retrieve objects from.
   * @param filters - String[] representing the extensions of the object to retrieve.
   * @param recursive - boolean, if true iterate down the subcontexts.
   */
  public Enumeration getXObjectList(String aParent, String[] filters, boolean recursive);
  
  /**
   * Returns an element part of a Document associated with the ObjectName and the Context
   * as specified.  This should not be used for StreamObjects since they are processed differently within the hierarchy.
   * @param aContext - String representing the context to retrieve the XML object
   * at (i.e. This should be the perceived directory).
   * @param anObjectName - String the name of the XML object to pull from the context.  This is not
   * the full path only the top level name of the object.
   * @return Element representing the first Element of the file contained in the system locator
   * parameter as specified.
   * @throws GNVException if the context or ID to be retrieved is invalid.
   */
  public Element getXObject(String aContext, String anObjectName) throws GNVException;
  
  /**
   * Returns a Stream from the source file associated with the ObjectName and the Context
   * as specified.  This should not be used for XML/Document objects since they are processed differently within the hierarchy.
   * @param aContext - String representing the context to retrieve the XML object
   * at (i.e. This should be the perceived directory).
   * @param anObjectName - String the name of the XML object to pull from the context.  This is not
   * the full path only the top level name of the object.
   * @return InputStream representing the contents of the file.
   * @throws GNVException if the context or ID to be retrieved is invalid.
   */
  public InputStream getStreamObject(String aContext, String anObjectName) throws GNVException;

    /**
     * Returns a Stream from the source file that is specified by the external name.
     * The location is not relative to the parameters set in the constructor, but based on the
     * absolute location.
     * @param extName - String containing the external ID (absolute path) to get the stream from.
     * @return InputStream representing the contents of the file.
     * @throws GNVException if the ID to be retrieved is invalid.
     * @see #getStreamObject(String,String)
     */
    public InputStream getExtStreamObject(String extName) throws GNVException;
   
  /**
   * Puts an Element into the XML Document specified by the Object Name which resides
   * under the context which is specified.  If the name currently exists it will be overwritten to that location.  This should not be used for StreamObjects since they are processed differently within the hierarchy.
   * @param aContext - String representing the context to insert the XML object into
   * at (i.e. This should be the perceived directory).
   * @param anObjectName - String the name of the XML object to put into the context.  This is not
   * the full path only the top level name of the object.
   * @param anElement - Element to be inserted into the representation of the data within the repository.
   * @throws GNVException if the context or ID to be inserted is invalid or could not be properly accessed.
   */
  public void putXObject(String aContext, String anObjectName, Element anElement) throws GNVException;
  
  /**
   * Puts an InputStream as a file into the location which is based upon the context and
   * the objectname.
   * @param aContext - String representing the context to put the file in.
   * @param anObjectName - String basic name of the object.
   * @param anObject - InputStream to be put into the location.
   * @throws GNVException if the stream could not be written properly
   */
  public void putStreamObject (String aContext,String anObjectName, InputStream anObject) throws GNVException;
 
  /**
   * Puts an InputStream as a file into the location which is based upon the context and
   * the objectname.  If the flag is set to true, then the input stream is a base64 encoded
   * version of a File and needs to be written correctly to the output stream.
   * @param aContext - String representing the context to put the file in.
   * @param anObjectName - String basic name of the object.
   * @param anObject - InputStream to be put into the location.
   * @param fIsBase64 - boolean whether this is an inputstream that represents a base64
   * encoded stream.
   * @throws GNVException if the stream could not be written properly
   */
  public void putStreamObject (String aContext, String anObjectName,InputStream anObject,boolean fIsBase64) throws GNVException;
  
  /**
   * Puts an InputStream as a file into the location given by the external name.
   * @param extName - String containing the external ID (absolute path) to put the stream to.
   * @param anObject - InputStream to be put into the location.
   * @throws GNVException if the stream could not be written properly
   */
  public void putExtStreamObject (String extName, InputStream anObject) throws GNVException;
  
  
  /**
   * Removes the Object from the system based on a context and the relative objectname
   * specified to search for the system locator
   * as part of the context.
   * @param aContext - String representing the context to remove the XML object from
   * at (i.e. This should be the perceived directory).
   * @param anObjectName - String the name of the object to remove from the context.  This is not
   * the full path only the top level name of the object.
   * @throws GNVException if the context or ID to be removed is invalid or could not be properly accessed.
   */
  public void deleteXObject(String aContext,String anObjectName) throws GNVException;

  /**
   * Removes the Object from the system based on the context identified and
   * the object name, however the subdirectory to look in is based upon the file type
   * specified by the parameter.
   * @param aContext - String representing the context to remove the file from.
   * @param anObjectName - String basic name of the object to be deleted (sans its extension).
   * @param anObjectType - String which is the object subdirectory context where the file should be located
   * @throws GNVException if the context ID is invalid or the object cannot be deletes
   * because its not present.
   */
  public void deleteXObject (String aContext,String anObjectName,String anObjectType) throws GNVException;

  /**
   * Removes the Object from the system based on the filesystem locator as
   * part of the context.
   * @param extName - String containing the external ID.
   * @throws GNVException if the object could not be removed
   */
  public void deleteExtObject(String extName) throws GNVException;
  
  /**
   * Renames the Object from the system based on a context and the relative objectname
   * to the new name provided.  Does not change the extension or
   * the type of object.  This should not be used for StreamObjects since they are processed differently within the hierarchy.
   * @param aContext - String representing the context of the XML object to rename
   * @param anObjectName - String the name of the object to rename.  This is not
   * the full path only the top level name of the object to rename.
   * @param aNewName - String the new name of the object.
   * @throws GNVException if the context is invalid or does not exist on the system.
   */
  public void renameXObject(String aContext,String anObjectName,String aNewName) throws GNVException;
  
  /**
   * Renames the Object from the system based on the external ID name specified
   * to the new name provided.  Does not change the extension or
   * the type of object.
   * @param anObjectName - String the external name of the object to rename.
   * @param aNewName - String the new name of the object.
   * @throws GNVException if the object is invalid or does not exist on the system.
   */
  public void renameExtObject(String anObjectName,String aNewName) throws GNVException;
  
  /**
   * Creates a new Context for the Developer to put sources in ad manage the data.
   * @param aContext - String the base context to put the new directory in.
   * @param aNewName - String the name of the new directory wished to be put in.
   * @throws GNVException if the context provided is not valid or not able to be
   * created.
   */
  public void createContext (String aContext, String aNewName) throws GNVException;
  
  /**
   * Remove a sub-context from the current context.
   * @param aContext - String the context to delete the directory from.
   * @param aNewName - String the name of the directory wished to delete.
   * @throws GNVException if the context provided is not valid or not able to be
   * deleted.
   */
  public void deleteContext(String aContext, String aNewName) throws GNVException;
  
  /**
   * Determines whether or not the current directory exists as sub-context underneath the
   * current context.
   * @param aContext - String the context to look for the directory under.
   * @param aDirectory - String the name of the directory to search for.
   * @return boolean representing true if the directory exists or false if not
   * present within the current context.
   * @throws GNVException if the context or name provided are not able to be accessed.
   */
  public boolean isContext (String aContext, String aDirectory) throws GNVException;
  
  /**
   * Used for retrieving a resource from either the file system or a JAR or other
   * location.
   * @param aLocation - String the location of the file that needs to be retrieved.
   * @return InputStream representing the data stream 
   */
  public InputStream getResourceAsStream (String aLocation);

  /**
   * Returns the normal separator for the current traversal system.
   * @return String representing the regular separator for the current traversal system.
   */
  public String getSeparator();

   /**
   * Returns the normal separator for the current extensions of the files.
   * @return String representing the regular separator used for extension of the files.
   */
  public String getExtSeparator();
  
  /**
   * Retrieves the label of the object store used for navigation and identification within the 
   * tool.
   * @return String label of the object store.
   */
  public String getProjectLabel();

  /**
   * Used for searching for access within a implementation of an object store,
   * to dermine if the current object to be worked with is allowed.
   * @param aFilePath - String representing the file context to verify the access to.
   * @return boolean which is true if a user has access and false if the user does not
   */
  public boolean hasAccessToContext (String aFilePath);
  
  /**
   * Creates a new Object store given the options passed into this driver.
   * @param aDriver - String representation of the object that needs to be copied to create a new
   * definition of the same one from.
   * @return IGNVXObjectStoreDriver representing the object store was created.
   * @throws GNVException if there was an issue creating the driver or its not able to be accessed
   */
  public IGNVXObjectStoreDriver copyDriver (String aDriver) throws GNVException;
  
  /**
   * Verifies whether an object exists within a context.
   * @param aContext - String the context to look in
   * @param anObjectLocation - String location of the object to check
   * @return boolean true if the object exists
   */
  public boolean exists (String aContext, String anObjectLocation) throws GNVException;
  
  /**
   * Builds a context from the given value.
   * @param aValue - String representation of the context
   * @return String representing the built context
   */
  public String buildContext (String aValue);
  
  /**
   * This builds the XObject path used to access the component.  The name can be a full or relative path and not fully qualified.
   * @param aContext - String representing the path using the default separator.
   * @param anObjectName - String name of the object.
   * @param fRelative - boolean flag that tells whether the entire path should be accessed or not.
   */
  public String buildXObjectLocation(String aContext, String anObjectName, boolean fRelative);
  
  /**
   * Returns true if the drrive can have the data cached, or false if no caching should be allowed.
   * @return boolean true if allowing caching or false if caching is not allowed for the
   * operations.
   */
   public boolean allowCaching();
  
}

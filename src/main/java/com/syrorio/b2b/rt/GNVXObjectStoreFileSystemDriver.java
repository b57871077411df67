package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements a file system based data store
 */
public class GNVXObjectStoreFileSystemDriver extends GNVXObjectStoreBaseDriver implements IGNVXObjectStoreDriver {

    /**
     * Object store driver default constructor.
     */
    public GNVXObjectStoreFileSystemDriver() {
        super();
        // This name identifies the driver. The Hashtable constructor sets it before applying the
        // parameters.
        setDriverName("FILE_SYSTEM");
    }
    
    /**
     * Object store driver constructor.
     * @param driverNode the object store driver node (property node, has all the name value pairs)
     * @throws GNVException if a problem constructing the driver
     */
    public GNVXObjectStoreFileSystemDriver(Hashtable driverNode) throws GNVException {
        this();
        processParamList(driverNode);
    }
    
    /**
     * Processes the driver parameters by delegating to the superclass.
     * @param driverNode the object store driver node (property node, has all the name value pairs)
     * @throws GNVException if a problem constructing the driver
     */
    protected void processParamList(Hashtable driverNode) throws GNVException {
        super.processParamList(driverNode);
        return;
    } 
    
    
    public void setInitialContext(String objectstore) throws GNVException { 
    	File dir;
        dir = new File(objectstore);
        
                // The store root must already be an existing directory. Nothing is created here; a
                // missing or non-directory path fails with rt001501.
                if(!dir.isDirectory())
                    throw new GNVException("rt001501",new Object[]{objectstore}); 
                
                // Backslashes are rewritten to the first character of the store separator, so a
                // Windows-style path is stored in the same form that buildContext works with.
                msInitialContext = dir.getPath().replace('\\', (getSeparator()).charAt(0));

    }
    
    /**
     * This method will return the enumerator containing the elements
     * associated with the objectstore.
     * @param context repository file name to be obtained from the object store as a
     *                string 
     * @return the enumerator of the objectstore 
     */         
    public Enumeration getXObjectList(String context) 
        {
		File dir;
		String tmpDir = null;

		tmpDir = buildContext(context);
		dir = new File(tmpDir);
		Enumeration enumeration = null;
		// A context that is not a directory returns null, not an empty enumeration, so callers
		// must check for null.
		if (dir.isDirectory()) {
			GNVContextFilter filter = new GNVContextFilter(XML_FILTER, true,
					getExtSeparator());
			dir.list(filter);
			enumeration = filter.getDocInfoList();
		}

		return enumeration;
	}

	/**
	 * This method will return the enumerator containing the elements associated
	 * with the objectstore.
	 * 
	 * @param context
	 *            repository context name to be obtained from the object store as a
	 *            string
	 * @return the enumerator of the objectstore
	 */
	public Enumeration getXObjectList(String context,
			String[] wantedExtension, boolean sorted) {
		// This modifies the caller's array in place. Only a single leading separator character is
		// removed.
		for (int i = 0; i < wantedExtension.length; i++) {
			if (wantedExtension[i].startsWith(getExtSeparator()))
				wantedExtension[i] = wantedExtension[i].substring(1);

			wantedExtension[i].toLowerCase();
		}
		File dir;
		String tmpDir = null;

		tmpDir = buildContext(context);
		dir = new File(tmpDir);
		Enumeration enumeration = null;
		if (dir.isDirectory()) {
			GNVContextFilter filter = new GNVContextFilter(wantedExtension,
					sorted, getExtSeparator());
			dir.list(filter);
			enumeration = filter.getDocInfoList();
		}

		return enumeration;
	}
    
	/**
	 * This method will return the requested element associated with the
	 * 
		 *  object store, context and object name and retrieve the input stream from event data storage.
	 * 
		 * @param context
	 *            repository context to be used to get object name from the object store as a
	 *            string
	 * @param objectName
	 *            the object name to return from the object store as a string.
	 * @return the requested element
	 * @throws GNVException
	 */
    public Element getXObject (String context, String objectName) throws GNVException{
		String tmpXObjectLocation;
    		Element retElem = null;
     	 	tmpXObjectLocation = buildContext(context);
    		validateContext(tmpXObjectLocation);
    		
    		tmpXObjectLocation = buildXObjectLocation(context, objectName, false); 
        try
        {
   			InputStream in = getExtStreamObject(tmpXObjectLocation);
   			// A null stream means the file is missing or empty, and the method then returns a null
   			// element.
   			if(in != null)
   			{
    		  retElem = GNVXMLFactory.createParser(this).parseXML(in,tmpXObjectLocation).getDocumentElement();
   			}
            return retElem;
        }
        catch(GNVException cause)
        {
        	   // A GNVException is rethrown unchanged so the generic handler below does not wrap
        	   // it a second time.
        	   throw cause;
        }   
        catch (Exception x)
        {
        	// Any other failure, such as a parse error, is wrapped together with the location that
        	// was being read.
        	throw new GNVException("rt001502", new Object[]{tmpXObjectLocation},x);
        }

    }

    
    /**
     * This method will return the requested resource as stream that is located within the classpath.
	 * 
	 * @param objectPath
	 *            the path of the resource to return as a string.
	 * @return the requested resource stream, or null if not found
     */
    public InputStream getResourceAsStream (String objectPath)
    {
    	InputStream in = null;
    	// A null path returns null without a lookup. Resources are searched through the system
    	// class loader only.
    	if(objectPath != null){
    		in = ClassLoader.getSystemResourceAsStream(objectPath);
    	}
    	return in;
    }
    
	/**
	 * This method will return the requested element associated with the
	 * 
		 *  object store, context and object name and retrieve the input stream from event data storage.
	 * 
		 * @param context
	 *            repository context to be used to get object name from the object store as a
	 *            string
	 * @param objectName
	 *            the object name to return from the object store as a string.
	 * @throws GNVException
	 */
	public InputStream getStreamObject(String context, String objectName) throws GNVException {
    	String tmpXObjectLocation;
    	InputStream in = null;
        try
        {
     	 	tmpXObjectLocation = buildContext(context);
    		validateContext(tmpXObjectLocation);
    		
    		tmpXObjectLocation = buildXObjectLocation(context, objectName, true); 

   			in = getExtStreamObject(tmpXObjectLocation);

            return in;
        }
        catch(GNVException cause)
        {
        	   throw cause;
        }   
    }

	/**
	 * This method will return the requested element associated with the
	 * object store, context and object name for input stream.
	 * 
	 * @param objectName
	 *            the objectName to return from the object store as a string.
	 * @return the requested element
	 * @throws GNVException
	 */
    public InputStream getExtStreamObject(String objectName) throws GNVException
    {
    	ByteArrayOutputStream outstream = null;
    	FileInputStream fin = null;
    	ByteArrayInputStream result = null;
    	int tmpInt = 0;
    	try
    	{
    		// The block size only sets how many bytes each read call copies. The whole file is
    		// read regardless.
    		int BLOCK_SIZE = 1000;
    		byte[] fileArr = new byte[BLOCK_SIZE];
       		File thisfile = null;
    		thisfile = new File(objectName);
    		// File.length() returns 0 for a missing file as well as an empty one, so both return
    		// null rather than an empty stream. getXObject relies on this null to return a null
    		// element.
    		if(thisfile == null || thisfile.length() <= 0)
    			return null;
    		
    		fin = new FileInputStream(objectName);
    		outstream = new ByteArrayOutputStream();
    		while ((tmpInt = fin.read(fileArr)) != -1)
    			outstream.write(fileArr, 0, tmpInt);
    		
    		// The whole file is copied into memory, so the stream handed back holds no file
    		// handle, and the file is closed in the finally block before the caller reads
    		// anything.
    		result = new ByteArrayInputStream(outstream.toByteArray());

    	} 
		catch (FileNotFoundException ex )
		{
			// A file that vanishes between the length check and the open is treated like a missing
			// file and returns null.
			return null;
		}
    	catch (IOException io)
    	{
        	throw new GNVException("rt001503",new Object[]{objectName});
    	}
    	
    	finally
    	{
    		try{
	    		if (outstream != null)
	    			outstream.close();
	    		if (fin != null)
	    			fin.close();
    		} catch (IOException ex) {
    			// Close failures are only printed, and the buffered result is still returned.
    			ex.printStackTrace();
    		}
    	}
    	
    	return result;    	
	}
    

	
    /**
     * This method will put the requested element associated with the
     * object store, context and object name.
     * @param context repository context name in the object store
     * @param objectName the objectName to put into the object store
     * @param e the element to be put into the object store
     * @throws GNVException if a problem putting the element
     */
    public void putXObject (String context, String objectName, Element e) throws GNVException {
        
		// Missing context directories are created first so validateContext below finds the
		// directory.
		createSubContext(context);
    		String tmpXObjectLocation;

    		tmpXObjectLocation = buildContext(context);
    		validateContext(tmpXObjectLocation);
    		
    		tmpXObjectLocation = buildXObjectLocation(context, objectName, false); 

    		File tmpFile = new File(tmpXObjectLocation);
    		// An existing writable file is removed before writing. A read-only file or a directory
    		// survives this step and is rejected by the two checks below.
    		if (!tmpFile.isDirectory() && tmpFile.exists() && tmpFile.canWrite()) 
    		{
    			tmpFile.delete();
    			tmpFile = new File(tmpXObjectLocation);
    		}
    		
    		if (tmpFile.exists() && !tmpFile.canWrite())
    			throw new GNVException("rt001504",new Object[]{tmpXObjectLocation});
    		if (tmpFile.isDirectory())
    			throw new GNVException("rt001505",new Object[]{tmpXObjectLocation});
    		
    		FileOutputStream fos = null;
    		Writer writer = null;
    		try
    		{
    			fos = new FileOutputStream(tmpXObjectLocation);
    			Document currentDoc = e.getOwnerDocument();
    		    writer = new BufferedWriter(new OutputStreamWriter(fos, GNVXMLDocument.DefaultEncoding));
    		    GNVXMLDocument.printWithFormat(writer, currentDoc, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
    		}
    		catch(IOException e1)
    		{
         	   throw new GNVException("rt001506", new Object[]{tmpXObjectLocation});
    		}
    		finally
    		{
    			try
    			{
    				// The writer must be closed before fos so its buffered characters are flushed
    				// into the file first.
    				if (writer != null)
    					writer.close();
    				if(fos != null)
    					fos.close();
    			}
    			catch(IOException ioe){
               	   // An exception thrown from this finally block replaces any exception already
               	   // raised in the try block.
               	   throw new GNVException("rt001507", new Object[]{tmpXObjectLocation});
    			}
    		    			
    		}
    }

    

    
	/**
	 * Puts the requested element associated with the object store, context and
	 * object name. objectName and objextName should have extensions
	 * 
		 * @param context
	 *            repository context name in the object store
		 * @param objectName
	 *            the objectName to put into the object store (should have
	 *            extension along)
	 * @param inpstream
	 *            the element to be put into the object store
	 * @throws GNVException
	 *             if a problem putting the element
	 */
    public void putStreamObject(String context, String objectName, InputStream inpstream) throws GNVException{
    	putStreamObject(context, objectName, inpstream, false);
    }
	    
	/**
	 * This method will put the requested element associated with the
	 * object store, context and object name
	 * for input stream objects
	 * 
		 * @param context
	 *            repository context name in the object store
	 * @param objectName
	 *            the objectName to put into the object store
	 * @param inputstream
	 *            the element to be put into the object store
     * @param uniquelyNamed
     *        indicates whether or not to construct a unique name for this object.
	 * @throws GNVException
	 *             if a problem putting the element
     */
    public void putStreamObject (String context, String objectName, InputStream inputstream, boolean uniquelyNamed) throws GNVException {
        
		createSubContext(context);
		String tmpXObjectLocation;
		    
		tmpXObjectLocation = buildContext(context);
		validateContext(tmpXObjectLocation);
		
		tmpXObjectLocation = buildXObjectLocation(context, objectName, uniquelyNamed);
		
		putExtStreamObject(tmpXObjectLocation,inputstream);
    }

	/**
	 * This method will put the requested element associated with the
	 * object store, context and object name for input stream objects
	 * 
		 * @param objectName
	 *            the objectName to put into the object store
	 * @param inpstream
	 *            the element to be put into the object store
	 * @throws GNVException
	 *             if a problem putting the element
	 */
    
    public void putExtStreamObject(String objectName, InputStream inpstream) throws GNVException 
    {
        
    		FileOutputStream out = null;
       		
    		File thisfile = new File(objectName);
    		// Missing parent directories are created here. If mkdirs fails, the open below fails
    		// and is reported as rt001508.
    		if (!thisfile.getParentFile().exists()) 
    		{
		    	thisfile.getParentFile().mkdirs();
    		}
        	int bytesRead = 0;
	        	try
        		{
	        		out = new FileOutputStream(objectName);
	        		byte[] buf = new byte[1000];

		    		while(( bytesRead= inpstream.read(buf)) !=  -1) 
		    		{
		    			out.write(buf,0,bytesRead);
		    		    
		 			}
        		   		            
		    	}
        		catch(IOException e1)
        		{
        	   		throw new GNVException("rt001508", new Object[]{objectName});
        		}
	        	finally{
		    		try
		    		{
		    			// The caller's input stream is always closed here, on success or failure,
		    			// so the caller must not reuse it.
		    			inpstream.close();
		    			if(out != null)
		    				out.close();
		    		}
		    		catch (IOException io)
		    		{
		    			io.printStackTrace();
		    		}
	        	}
    }

    /**
     * This method will delete the requested element associated with the
     * object store, context and object name.
     * @param context repository context name in the object store
     * @param objectName the objectName to delete from the object store
     * @throws GNVException if a problem deleting the element
     */
    public void deleteXObject (String context, String objectName) throws GNVException {
		String tmpXObjectLocation;

		tmpXObjectLocation = buildContext(context);
		validateContext(tmpXObjectLocation);
		
		tmpXObjectLocation = buildXObjectLocation(context, objectName, false);  

		File tmpFile = new File(tmpXObjectLocation);
		boolean isDeleted;
		
		if (!tmpFile.isFile()) 
		{
			// In case the location does not find the file,
			// check for the file without the xml extension
			tmpXObjectLocation = tmpXObjectLocation.substring(0, tmpXObjectLocation.length() - (getExtSeparator() + "xml").length()); 
			tmpFile = new File(tmpXObjectLocation);
			if (!tmpFile.isFile()) 
				throw new GNVException("rt001509",new Object[]{tmpXObjectLocation});
		}
		if(!tmpFile.canWrite())
			throw new GNVException("rt001504",new Object[]{tmpXObjectLocation});

		isDeleted = tmpFile.delete();
		if (!isDeleted)
			throw new GNVException("rt001510", new Object[]{tmpXObjectLocation});
 }

	/**
	 * This method will delete the requested element associated with the object store, context and object name. 
	 * object name supplied separately.
	 * Difference between this method and deleteXObject (overloaded method) is parameter will be used to
	 * form xobjectlocation string.
	 * 
		 * @param context
	 *            repository context name in the object store
		 * @param objectName
	 *            the objectName to delete from the object store
	 * @param preferedExtentions
	 *            the extension appended to the objectName
	 * @throws GNVException
	 *             if a problem deleting the element
	 */

	public void deleteXObject(String context, String objectName,
			String preferedExtentions) throws GNVException {
		String tmpXObjectLocation;

		tmpXObjectLocation = buildContext(context);

		validateContext(tmpXObjectLocation);

		// The extension is joined to the name with the extension separator before the location is
		// built.
		tmpXObjectLocation = buildXObjectLocation(context, objectName
				+ getExtSeparator() + preferedExtentions, true);

		File tmpFile = new File(tmpXObjectLocation);
		boolean isDeleted;

		if (!tmpFile.isFile())
			throw new GNVException("rt001509",
					new Object[] { tmpXObjectLocation });
		if (!tmpFile.canWrite())
			throw new GNVException("rt001504",
					new Object[] { tmpXObjectLocation });

		isDeleted = tmpFile.delete();
		if (!isDeleted)
			throw new GNVException("rt001510",
					new Object[] { tmpXObjectLocation });
	}

	/**
	 * This method will delete the requested element associated with the object store, context and object name.
	 * Difference between this method and deleteXObject is parameter will be used directly.
	 * 
		 * @param xObjectLocation
	 *            the full location of the object to delete
	 * @throws GNVException
	 *             if a problem deleting the element
	 */

	public void deleteExtObject(String xObjectLocation) throws GNVException {

		File tmpFile = new File(xObjectLocation);
		boolean isDeleted;

		// The path is used exactly as given, with no context building or validation.
		if (!tmpFile.isFile())
			throw new GNVException("rt001511", new Object[] { xObjectLocation });

		isDeleted = tmpFile.delete();
		if (!isDeleted)
			throw new GNVException("rt001512", new Object[] { xObjectLocation });
	}
    
	/**
	 * This method will rename the requested element associated with the object
	 * store, context and object name
	 * 
		 * @param context
		 * context of the object to be renamed to in the object store
		 * @param objectName
		 * the objectName to rename from the object store
		 * @param newObjectName
	 *            the new objectName
	 * @throws GNVException
	 *             if a problem renaming the element
	 */
	public void renameXObject(String context, String objectName,
			String newObjectName) throws GNVException {
		String tmpXObjectLocation, newXObjectLocation;
		boolean isRenamed;

		tmpXObjectLocation = buildContext(context);
		validateContext(tmpXObjectLocation);

		tmpXObjectLocation = buildXObjectLocation(context, objectName, false);
		newXObjectLocation = buildXObjectLocation(context, newObjectName, false);

		File tmpFile = new File(newXObjectLocation);
		// If the names differ only in case, an existing target is allowed only when it resolves
		// to the source file itself.
		if (tmpFile.exists()) {
			boolean sameFile = false;
			if (newObjectName.equalsIgnoreCase(objectName)) {
				try {
					sameFile = java.nio.file.Files.isSameFile(tmpFile.toPath(), new File(tmpXObjectLocation).toPath());
				} catch (IOException ex) {
					sameFile = false;
				}
			}
			if (!sameFile) {
				throw new GNVException("rt001513", new Object[] {
						tmpXObjectLocation, newXObjectLocation });
			}
		}

		tmpFile = new File(tmpXObjectLocation);
		if (!tmpFile.isFile())
			throw new GNVException("rt001509",
					new Object[] { tmpXObjectLocation });
    		
    	if (tmpFile.exists() && !tmpFile.canWrite())
    			throw new GNVException("rt001504",new Object[]{tmpXObjectLocation});
    		
		isRenamed = tmpFile.renameTo(new File(newXObjectLocation));
		if (!isRenamed)
			throw new GNVException("rt001514", new Object[] {
					tmpXObjectLocation, newXObjectLocation });

	}

	/**
	 * This method will rename the requested element associated with the object
	 * store, context and object name doesn't consider object store/context
	 * information
	 * 
		 * @param objectName
	 *            the objectName to rename from the object store
	 * @param newObjectName
	 *            the new objectName
	 * @throws GNVException
	 *             if a problem renaming the element
	 */

	public void renameExtObject(String objectName, String newObjectName)
			throws GNVException {
		String tmpXObjectLocation, newXObjectLocation;
		boolean isRenamed;

		tmpXObjectLocation = objectName;
		newXObjectLocation = newObjectName;

		File tmpFile = new File(tmpXObjectLocation);
		if (!tmpFile.isFile())
			throw new GNVException("rt001511", new Object[] { tmpXObjectLocation });

		File newFile = new File(newXObjectLocation);
		// Unlike renameXObject, any existing target is rejected here, including a case-only change
		// of name.
		if (newFile.exists()) {
			throw new GNVException("rt001520", new Object[] { tmpXObjectLocation,
					newXObjectLocation });
		}

		isRenamed = tmpFile.renameTo(newFile);
		if (!isRenamed)
			throw new GNVException("rt001519", new Object[] {
					tmpXObjectLocation, newXObjectLocation });

	}
    
    /**
     * This method will create the requested context if it does not already exist.
     * @param context repository context name in the object store, this is the context to create the new context in
     * @param newContext the new context name
     * @throws GNVException if a problem creating the context
     */
    public void createContext(String context, String newContext) throws GNVException {
		String tmpXObjectLocation;
		boolean isCreated = false;

		tmpXObjectLocation = buildContext(context);
		validateContext(tmpXObjectLocation);
		
		tmpXObjectLocation = buildXObjectLocation(context, newContext, true); 
				
		File tmpFile = new File(tmpXObjectLocation);
		// Creating a directory that already exists counts as success. An existing plain file with
		// the same name leaves isCreated false and fails with rt001515.
		if (!tmpFile.exists()) {
			isCreated = tmpFile.mkdir();			
		} else {
			if(tmpFile.isDirectory())
				isCreated = true;
		}
		
		if (!isCreated)	
			throw new GNVException("rt001515",new Object[]{tmpXObjectLocation});    		
    		
    }

    /**
     * Walks the context one segment at a time and creates each level under the one before. For
     * example, "a/b/c" with separator "/" calls createContext("", "a"), then ("a", "b"), then
     * ("a/b", "c"). StringTokenizer skips empty segments, so "a//b" behaves like "a/b", and an
     * empty context creates nothing.
     */
    private void createSubContext(String context) throws GNVException {
        
        String nextContext = "";
        
        String token;
        StringTokenizer tokens = new StringTokenizer(context,getSeparator());
        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();
            createContext(nextContext,token);
            if (nextContext.equals(""))
            	nextContext = token;
            else
            	nextContext += getSeparator() + token;
        }
        
    }

    /**
     * This method will delete the requested context.
     * @param context repository context name in the object store, this is the context to create the new context in
     * @param contextToDelete the context name to delete, this can be null
     * @throws GNVException if a problem deleting the context
     */
    public void deleteContext(String context, String contextToDelete) throws GNVException {
		String tmpXObjectLocation;
		boolean isDeleted;

		tmpXObjectLocation = buildContext(context);
		validateContext(tmpXObjectLocation);
		
		tmpXObjectLocation = buildXObjectLocation(context, contextToDelete, true); 
				
		File tmpFile = new File(tmpXObjectLocation);
		if (!tmpFile.isDirectory())
			throw new GNVException("rt001516",new Object[]{tmpXObjectLocation});
		if(!tmpFile.canWrite())
			throw new GNVException("rt001517",new Object[]{tmpXObjectLocation});
    		
		GNVContextFilter filter = new GNVContextFilter(ALL_FILTER, true, getExtSeparator());
		tmpFile.list(filter);
		Enumeration enumeration = filter.getDocInfoList();
		// Per the trailing comment, nothing listed means nothing to remove first, so the directory
		// is deleted directly.
		if (enumeration == null)
			isDeleted = tmpFile.delete();											// nothing listed, delete the directory itself
		else{
			// The contents are removed first because File.delete fails on a non-empty directory.
			String listContext = context;
			if (contextToDelete != null)
				listContext = (context != null && context.length() > 0) ? context + getSeparator() + contextToDelete : contextToDelete;
			deleteList(listContext,enumeration);
			isDeleted = tmpFile.delete();
		}
		if (!isDeleted)
			throw new GNVException("rt001518",new Object[]{tmpXObjectLocation});
    		
    }


	/**
	 * This method will return true if the object passed in is a context.
	 * 
		 * @param objectName the filename to check
		 * @return true if objectName is a context
	 */
    public boolean isContext(String context, String objectName) throws GNVException {
	 boolean isContext = false;
	String tmpXObjectLocation = buildXObjectLocation(context, objectName, true);
	File tmpFile = new File(tmpXObjectLocation);
	 // isContext is true only for an existing directory. The context is not validated first.
	 if (tmpFile.isDirectory())
	    isContext = true;
	 return isContext;
    }

	/**
	 * Returns true if the object passed in is a element.
	 * 
		 * @param objectName the objectName to check
		 * @return true if objectName is a element
	 */
    public boolean exists(String context, String objectName) throws GNVException {
	boolean isElement = false;
	String tmpXObjectLocation = buildXObjectLocation(context, objectName, true);
	File tmpFile = new File(tmpXObjectLocation);
	 // exists is true only for a regular file, so a directory with this name gives false.
	 if (tmpFile.isFile())
	    	isElement = true;
	 return isElement;
    }
    
    /**
     * Entries typed "XOBJECT" are deleted as files. Every other entry is treated as a subcontext
     * and removed through deleteContext, which recurses back into this method.
     */
    private void deleteList (String context, Enumeration enumeration) throws GNVException {
    		GNVXObjectInfo tmpXObjectInfo = null;
    		String filename = null;
    			String tmpContext = "";

    			// The prefix is left empty for a root context so subcontext paths do not start
    			// with a separator.
    			if (context != null && context.length() > 0)
    				tmpContext = context + getSeparator();
    			
	    	while (enumeration.hasMoreElements()){
	    		tmpXObjectInfo = (GNVXObjectInfo)enumeration.nextElement();
	    			filename = tmpXObjectInfo.getXObjectName();
	    			if(tmpXObjectInfo.getObjectType() == "XOBJECT")
	    				deleteXObject(context, filename);
	    			else
	    				deleteContext(tmpContext + filename, null);
	    	}
    }
    
}

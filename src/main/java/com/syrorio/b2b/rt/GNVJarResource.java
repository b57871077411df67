/*
 * Keeps a resource whose content is one or more jar files stored on disk, with mJarEntries holding
 * their file names and getJarPath turning a name into a full path under the store's jar "import"
 * folder. addJar fetches a jar from a URL into that folder. saveImportedXMLFile and
 * initFromXMLString bring jars in from outside. readFromDOM and writeToDOM save the entry list as
 * XML. getComponentString copies each jar to a temporary file and records it in a JAR element, and
 * initFromXMLString reads that form back. setName and rename keep the first entry equal to the
 * resource name plus ".jar", and cleanupDependencies deletes the files.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.b2b.rt.util.StreamHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVJarResource extends GNVResourceBase
{
	//
	//---- Class private constants -------------------------------------------------
	//
	private final static int CURRENT_JarResource_VERSION_NUMBER = 1;	

	//
	//---- Class private variables --------------------------------------------------
	//
	private	ArrayList	mJarEntries = new ArrayList();

    /**
    @b2bapi.member Holds the previous external jar file name when the jar file is renamed.
    */
    private String      msSaveExtFileName = null;

	/**
	* Constructor with name.
	* @param factory The GNVXObjectFactory in which this object is used.
	* @param msName The name of the object.
	*/
	public GNVJarResource( GNVXObjectFactory factory, String msName )
	{
		// Uses the factory's UNTITLED value as the title.
		this(factory, msName, GNVXObjectFactory.UNTITLED);
	}
	
	public GNVJarResource( GNVXObjectFactory factory, String msName, String mTitle )
	{
		super(factory, msName, mTitle);
	}

    /**
    @b2bapi.method
    */
	public void setName(String sName)
	{
        // Only when an entry exists, the first entry becomes sName plus ".jar" and its previous
        // value is kept for getSaveExtFileName. For example, entries ["Old.jar"] and
        // setName("New") give ["New.jar"] and a saved "Old.jar". The resource path gets the bare
        // name.
        if(mJarEntries != null && mJarEntries.size() > 0){
            String msName = sName + ".jar";
            
            msSaveExtFileName = mJarEntries.get(0).toString();
            
            mJarEntries.set(0, msName);
            setResourcePath(sName);
        }
        
        // The base name is set whether or not an entry was rewritten.
        super.setName(sName);
	}

    /**
    @b2bapi.method
    */
	public void rename(String sNewName)
	{
        // setName runs first, so entry 0 already holds the new name when the old and new paths are
        // built below.
        setName(sNewName);

        if(mJarEntries != null && mJarEntries.size() > 0){
             String sOldJarFileName = getJarPath(getExternalFileName());
                    sNewName = sNewName + ".jar";
             String sNewJarFileName = getJarPath(sNewName);
        
             File src = new File(sOldJarFileName);
             File dst = new File(sNewJarFileName);

             // A false result from renameTo just ends the method; no error reaches the caller.
             if (!src.renameTo(dst))
                return;
        }
	}	

	public Element readFromDOM(Element xobj)
	{
		super.readFromDOM(xobj);
		
		// Accepts two layouts: JAR elements with a name attribute, as getComponentString writes,
		// or the older RESOURCE_PATH text elements under XRESOURCE. Entries are appended to
		// whatever the list already holds.
		Element[] xaElements = GNVBase.getSubElements(xobj, "JAR");

		if (xaElements.length > 0)
		{
			for (int ii = 0; ii < xaElements.length; ++ii)
			{
				String	msName = xaElements[ii].getAttribute("name");
				
				mJarEntries.add(msName);
			}
            return xobj;   
		}
		else // old way
		{
			Element		xresourceNode = GNVBase.getSubElement(xobj, "XRESOURCE");
			Element[]	xaElementTemp = GNVBase.getSubElements(xresourceNode, "RESOURCE_PATH");

			for (int ii = 0; ii < xaElementTemp.length; ++ii)
			{
				String	msPath = GNVBase.getElementString(xaElementTemp[ii]);

				mJarEntries.add(msPath);
			}
		}

		return xobj;	
	}

	public Element writeToDOM(Element xobj)
	{
		super.writeToDOM(xobj);
		Element		xresourceNode = GNVBase.getSubElement(xobj, "XRESOURCE");
		
		// The RESOURCE_PATH written by the base class is removed and replaced by one RESOURCE_PATH
		// per entry, which readFromDOM reads back through its older-layout branch.
		xresourceNode.removeChild(GNVBase.getSubElement(xresourceNode, "RESOURCE_PATH"));
		
		for(int i=0; i < mJarEntries.size(); i++)
		{
			GNVBase.createSubElement(xresourceNode, "RESOURCE_PATH", mJarEntries.get(i).toString());
		}

		return xobj;
	}

	/**
	 * Streams the URL content into getJarPath(getName() + ".jar") in 4096-byte chunks. The name is
	 * appended to mJarEntries only after the whole copy is written and flushed.
	 */
	public void addJar(String sJarUrl) throws Exception
	{
		int			iIndex = 0;
		byte[]		arrBuf = new byte[4096];
		FileOutputStream oOutputStream 	= null;
		Exception	oErrorException = null;
		
		
		// Create the jar file name and save it as the resource	
		String sJarPathName = getName() + ".jar";
		
		InputStream oInputStream = null;
		
		try {
			
			oInputStream = GNVURLReadWrite.getURL(sJarUrl, getGNVXObjectFactory());
		
			File f = new File(getJarPath(sJarPathName));
			
			// Creates the import folder if needed so that FileOutputStream can create the file.
			f.getParentFile().mkdirs();
					
			oOutputStream	= new FileOutputStream(f);
	
			while ((iIndex = oInputStream.read(arrBuf)) != -1)
				oOutputStream.write(arrBuf, 0, iIndex);
		
			oOutputStream.flush();
			
			mJarEntries.add(sJarPathName);
		} catch(Exception ex) {
			oErrorException = ex;
		}
		finally
			{
			try {
				if (oInputStream != null)
					oInputStream.close();
				}
			catch (IOException e) {}
			
			try
				{
				if (oOutputStream != null)
					oOutputStream.close();
				}
			catch (IOException e)
				{	// Only throw here if no other exception has been thrown.
				if (oErrorException == null)
					oErrorException = e;
				}

			// On any failure, including a failed close of the output, the partly written jar is
			// deleted before the first recorded exception is rethrown.
			if (oErrorException != null)
				{
				File fileJar = new File(getJarPath(sJarPathName));
				if (fileJar.exists())
					fileJar.delete();
				
				throw oErrorException;
				}
		}
	}

	public String[] getJarEntries()
	{
		// Each entry is cast to String, so a non-String element would raise ClassCastException.
		String[] entries = new String[mJarEntries.size()];
		
		for (int ii = 0; ii < entries.length; ++ii)
			entries[ii] = (String)mJarEntries.get(ii);
			
		return entries;
	}
	
	public String getJarPath(String sJarName)
	{

		// Builds context, separator, jar type path, separator, "import", separator, then the name.
		// For example, context "C:\store", separator "\" and type path "jar" give
		// "C:\store\jar\import\Lib.jar".
		StringBuffer jarPath = new StringBuffer(getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
		jarPath.append(getGNVXObjectFactory().getXObjectStoreDriver().getSeparator());
		jarPath.append(getGNVXObjectFactory().getXObjectPathByType("jar"));
		jarPath.append(getGNVXObjectFactory().getXObjectStoreDriver().getSeparator());
		jarPath.append("import");
		jarPath.append(getGNVXObjectFactory().getXObjectStoreDriver().getSeparator());

		jarPath.append(sJarName);
		return jarPath.toString();
    }
	
	protected int getMinorVersionNumber()
	{
		return CURRENT_JarResource_VERSION_NUMBER;
	}

	public void cleanupDependencies() throws GNVException
	{
		// remove all external jar files
		boolean	bFileDeleteFailure = false;
		
		// Every entry is tried even after a failure. A missing file does not count as a failure,
		// and rt009001 is thrown once at the end if any existing file could not be deleted.
		for (int ii = 0; ii < mJarEntries.size(); ii++)
		{
			String sJarName = getJarPath(mJarEntries.get(ii).toString());
			File file = new File(sJarName);
			if (file.exists())
				if (!file.delete())
					bFileDeleteFailure = true;
		}
		
		if (bFileDeleteFailure)
		{
			throw new GNVException("rt009001");
		}
	}

	//
	//--- Transportability support -----------------------------------------------
	//
	public boolean saveImportedXMLFile(String msImportedXMLFileName)
	{
		// Runs only after the base import succeeds. The jar is looked for in an "import" folder
		// next to the XML, under the XML's base name with extension "jar", and is copied to this
		// resource's own jar path. The method returns false when that jar is absent or the copy
		// fails.
		if (!super.saveImportedXMLFile(msImportedXMLFileName))
			return false;
		
		IGNVXObjectStoreDriver	storeDriver = getGNVXObjectFactory().getXObjectStoreDriver();
		File					fXMLFile = new File(msImportedXMLFileName);
		StringBuffer			sbTemp = new StringBuffer(fXMLFile.getParent());
		
		sbTemp.append(storeDriver.getSeparator());
		sbTemp.append("import");
		sbTemp.append(storeDriver.getSeparator());
		
		String	msImportedJarFileName = fXMLFile.getName();
		
		// Keeps the name up to and including the last extension separator, so "Lib.xml" gives
		// "Lib.jar" when the separator is ".". With no separator, lastIndexOf gives -1 + 1 = 0 and
		// the file name is just "jar".
		sbTemp.append(msImportedJarFileName.substring(0, msImportedJarFileName.lastIndexOf(storeDriver.getExtSeparator()) + 1));
		sbTemp.append("jar");
		msImportedJarFileName = sbTemp.toString();
		
		sbTemp = new StringBuffer();
		sbTemp.append(getName());
		sbTemp.append(storeDriver.getExtSeparator());
		sbTemp.append("jar");
		
		String	msJarFileName = getJarPath(sbTemp.toString());
		
		File 	fImportedJarFile = new File(msImportedJarFileName);
		
		if (fImportedJarFile.exists())
		{
			// Since it exists and all is good we can start copying.

			IOException		excFirst = null;
			FileInputStream fin = null;
			FileOutputStream fout = null;

			try 
			{
				File JarFile = new File(msJarFileName);
				JarFile.getParentFile().mkdirs();
				fin = new FileInputStream(fImportedJarFile);
				fout = new FileOutputStream(JarFile);
				StreamHelper.copyOut(fin, fout);
			}
			catch (IOException e)
			{
				excFirst = e;
				// The finally block still closes the streams after this return.
				return false;
			}
			finally
			{
				if (fin != null)
				{
					try { fin.close(); }
					catch (IOException e) { if (excFirst == null) excFirst = e; }
					
					// Nested under fin because fout is opened only after fin, so a non-null fout
					// implies a non-null fin.
					if(fout != null)
					{
						try { fout.close(); }
						catch (IOException e) { if (excFirst == null) excFirst = e; }
					}
				}
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Builds the component DOM, then for each entry copies the jar to a temporary file and adds a
	 * JAR element whose text is the temporary path and whose name attribute is the entry. The XML
	 * therefore points at local copies and does not hold the jar bytes. Any failure, such as a
	 * missing jar, is wrapped as rt001003.
	 */
	public String	getComponentString() throws GNVException
	{
		FileInputStream			fistream 	= null;
		FileOutputStream		fostream	= null;
		CharArrayWriter 		oCharWriter = null;			
		Document 				doc 	    = writeComponentToDOM().getOwnerDocument();

		
		
		try 
		{
			oCharWriter = new CharArrayWriter();
			
			for (int iIndex = 0; iIndex < mJarEntries.size(); iIndex++)
			{
				String sJarEntry     = mJarEntries.get(iIndex).toString();
				String sJarLocalFile = getJarPath(sJarEntry);
				
				// read in the .jar that is registered to this component
				try {
					
					fistream = new FileInputStream(sJarLocalFile);
					
					
					//copy .jar file to a tmp file
					File ftmpfile = File.createTempFile("jar", null);
					// The copy lasts until the JVM exits, so initFromXMLString in the same process
					// can still read it.
					ftmpfile.deleteOnExit();
					
					fostream = new FileOutputStream(ftmpfile);
					StreamHelper.copyOut(fistream, fostream);
					
					doc.createTextNode(ftmpfile.getAbsolutePath());

					Element jarNodeElem = GNVBase.createSubElement(doc.getDocumentElement(),"JAR", ftmpfile.getAbsolutePath() );
					jarNodeElem.setAttribute("name", sJarEntry);
					
				}
				finally
				{
					// Close failures are only printed, so the loop goes on; both streams are
					// reassigned on every pass.
					if (fistream != null)
						try 
						{ 
							fistream.close();
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					
					
					if (fostream != null)
						try 
						{ 
							fostream.close();
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
				}
			}
		
	
			GNVXMLDocument.printWithFormat(oCharWriter, doc, 
						GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);

			return oCharWriter.toString();
		}
		catch (Exception e)
		{
			throw new GNVException("rt001003", e);
		}
		
	}

	/**
	 * Returns false unless the root's TYPE text equals getTypeName. Only the first JAR element is
	 * materialised: its base name picks a free file via getUniqueFile, the resource takes that
	 * file's name without extension, and the temporary file is copied there. Any exception,
	 * including a parse failure, yields false.
	 */
	public boolean	initFromXMLString(String ComponentXML)
	{
		try
		{
			IGNVXObjectStoreDriver storeDriver = getGNVXObjectFactory().getXObjectStoreDriver();
			Document doc = GNVXMLFactory.createParser(storeDriver).parseXML(new CharArrayReader(ComponentXML.toCharArray()));
			
			
			Element deserializeRoot;
			
			if (doc != null && null != (deserializeRoot = doc.getDocumentElement()) && GNVBase.getSubElementString(deserializeRoot, "TYPE").equals(getTypeName()))
			{		
				readFromDOM(deserializeRoot);
				Element[] jarElements = GNVBase.getSubElements(deserializeRoot, "JAR");
				
				if (jarElements.length > 0)
				{
					// For example, name "Lib.jar" with Lib.jar already present gives "Copy (1) of
					// Lib.jar" as returned by makeValidFileName, and the resource is named "Copy
					// (1) of Lib".
					File JarFile = getUniqueFile(getBaseFileName(GNVBase.getElementAttribute(jarElements[0],"name")));
					String sFileName = JarFile.getName();
					
					sFileName = sFileName.substring(0,sFileName.lastIndexOf(storeDriver.getExtSeparator()));
					// Calls the base setName so that this class's override does not rewrite entry
					// 0 or msSaveExtFileName before the copy succeeds.
					super.setName(sFileName);
					
					String jarFilePath = GNVBase.getElementString(jarElements[0]);
					FileInputStream fin = null;
					FileOutputStream fout = null;
					try
					{
						fin = new FileInputStream(jarFilePath);
						fout = new FileOutputStream(JarFile);
						StreamHelper.copyOut(fin, fout);
						// Entry 0 comes from readFromDOM, which has just appended the JAR names.
						mJarEntries.set(0,sFileName + ".jar");
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					finally
					{
						if (fout != null)
							try { fout.close(); } catch (Exception e) { e.printStackTrace(); }
						
						
						if (fin != null)
							try { fin.close(); } catch (Exception e) { e.printStackTrace(); }
						
					}
					// remove jar file from xml
					jarElements[0].getParentNode().removeChild(jarElements[0]);
				}
				return true;
			}			
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	private static String getBaseFileName(String sFileName)
	{
		if (sFileName == null)
			return null;
		// Cuts at the last '/', '\' or platform separator. For example, "a/b\c.jar" gives "c.jar",
		// and a name with none of them is returned whole because -1 + 1 = 0.
		int iPos = Math.max(sFileName.lastIndexOf('/'), sFileName.lastIndexOf('\\'));
		iPos = Math.max(iPos, sFileName.lastIndexOf(File.separatorChar));
		return sFileName.substring(iPos + 1);
	}

	public File getUniqueFile(String sFileName)
	{
		String jarPath = getJarPath(sFileName);
			
		File  jarFile = new File(jarPath);

		int count = 1;
		// Tries "Copy (1) of name", then "Copy (2) of name" and so on until no file exists. Only
		// the parent folders are created, not the file.
		while (jarFile.exists())
		{
			jarPath = getJarPath(GNVStringUtil.makeValidFileName("Copy (" + count++ + ") of " + sFileName));
			jarFile = new File(jarPath);
		}
		
		jarFile.getParentFile().mkdirs();
		
		return jarFile;
	}
	
	/*
		Returns the external path for this component type.
	*/
	public String getExternalPath() throws GNVException
	{
		// Falls back to a backslash when no store driver is set; the result has the form type,
		// separator, "import", separator.
		String sep = "\\";
		if (getGNVXObjectFactory().getXObjectStoreDriver() != null)
			sep = getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
		
		return getTypeName() + sep + "import" + sep;
	}
	
    /**
    @b2bapi.method
    */
    public  String getSaveExtFileName(){
        // The first entry as it was before the last setName that replaced one, or null if none
        // ever did.
        return msSaveExtFileName;
    }
  
}

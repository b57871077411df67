package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.util.GNVFileHelper;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base archive handler - common functionality for adding include (binary) entries
 *
 */
public abstract class GNVBaseArchiveHandler
    implements IGNVArchiveHandler
{
    
    /**
     * Handler Group - deployment context
     */
    private GNVArchiveHandlerGroup  mGroup;

    /**
     * Staging Directory
     */
    private File            mStagingDir;
    
    /**
     * Descriptor file
     */
    private File            mDescriptorFile;
    
    /**
     * Descriptors dir
     */
    protected File      mDescriptorsDir;
    
    /**
     * Includes dir
     */
    private File          mIncludeDir;

    /**
     * Modified flag
     */
    private boolean        mbIsModified;
    
    private HashMap     mIncludeHash;
    
    /**
     * Events
     */
    private boolean mbArchiveEventFired = false;

    /**
     * Archive filename
     */
    private String msArchiveFname;

	/**
	 * Descriptor filename
	 */
	private String msDescrFname;
       
    /**
     * Creates the staging directories and registers the archive filename with the handler group.
     */
    public GNVBaseArchiveHandler(
        GNVArchiveHandlerGroup context, 
        File stagingDir, 
        String sDescriptorFilename, 
        String sArchiveFilename) {
         
        // The order matters: the handler group and archive filename must be set before the
        // getStagingDirName() and getArchiveType() calls below, which subclasses may override to
        // read them.
        mStagingDir = stagingDir;
        mIncludeHash = new HashMap();
        setHandlerGroup( context );
        setDescriptorFilename( sDescriptorFilename );
        setArchiveFilename( sArchiveFilename );

        // Create the descriptor and jar file dirs, if necessary
        if ((getStagingDirName() != null) && (getStagingDirName().length() > 0)){
            mDescriptorsDir = new File(getStagingDirectory().getAbsolutePath()+File.separatorChar + "descriptors" + 
                File.separatorChar + getStagingDirName());

            if (!mDescriptorsDir.exists()) {
                // The result of mkdirs is ignored, so a failure to create the directory goes
                // unnoticed here.
                mDescriptorsDir.mkdirs();
            }
            // Includes dir
            mIncludeDir = new File(getStagingDirectory().getAbsolutePath()+File.separatorChar + "includes"
                + File.separatorChar + getStagingDirName());

            if (!mIncludeDir.exists()) {
                mIncludeDir.mkdirs();
            }
        }

        if ((getArchiveFilename() != null) && (getArchiveType() != null)) {
            // Publishes the filename as "<type>.filename", e.g. "ejbjar.filename", for sibling
            // handlers such as the application handler to read.
            getHandlerGroup().setProperty(getArchiveType() + ".filename", getArchiveFilename());
        }

        // Descriptor file, if a descriptor filename was given
        if (sDescriptorFilename != null && sDescriptorFilename.length() > 0) { 	
            mDescriptorFile = new File(getDescriptorsDir(), getDescriptorFilename());
        } 

        mbIsModified = false;
    }

    /**
     * Set the Handler group 
     */
    public void setHandlerGroup(GNVArchiveHandlerGroup context) { mGroup = context; }

    /**
     * Get the Handler group 
     */
    public GNVArchiveHandlerGroup getHandlerGroup() { return mGroup; }

    protected File getStagingDirectory() { return mStagingDir; }

    /**
     * DTD Location
     */
    protected File getDTDRoot() { 
        // If XT_COMMON_LOC is unset, the path begins with the literal "null".
        String xtcommon = System.getProperty("XT_COMMON_LOC");
    
        // derive the DTD Catalog relative to the installation
        String dtdFilename = xtcommon + File.separatorChar + "Resources" + File.separatorChar 
          + "DTDCatalog" + File.separatorChar; 

        return new File(dtdFilename);
    }

    public File getDescriptorFile() { return mDescriptorFile; }
    protected void setDescriptorFile(File f) { mDescriptorFile = f; }

    public File getDescriptorsDir() { return mDescriptorsDir; }

    public void setModified(boolean b) { mbIsModified = b; }
    public boolean isModified() { return mbIsModified; }
    
    /**
     * Add a specified <i>filename</i> to the include list for storage in the <i>dirname</i> directory.
     * @param dirname - Directory to place file
     * @param filename - Filename to store
     */
    public void addIncludeEntry(String dirname, String filename) {
        ArrayList  fileList = null;
        fileList = (ArrayList)mIncludeHash.get(dirname);
        if (fileList == null) {
            fileList = new ArrayList();
            mIncludeHash.put(dirname, fileList);
       }
        
        if (!fileList.contains(filename)) {
            fileList.add(filename);
        }
    }       

    /**
     * Save items, specifically adds all include file
     */
    public void  save() throws GNVException {
        // Each dirname is a classpath-relative package path that is also used as the subdirectory
        // under the include dir. Resources are looked up as "dirname/filename".
        Iterator it = mIncludeHash.keySet().iterator();
        while (it.hasNext()) {
            String dirname = (String)it.next();
            AbstractList fileList = (ArrayList)mIncludeHash.get(dirname);
            
            String destDir = mIncludeDir.getAbsolutePath() + File.separatorChar + dirname;
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
               destDirFile.mkdirs();
            }
            
            Iterator it2 = fileList.iterator();
            while (it2.hasNext()) { // Copy from the classpath into the include dir
                String filename = (String)it2.next();
                String nextEntry = dirname + "/" + filename;
                GNVFileHelper.copyFileFromClasspath(getClass().getClassLoader(), nextEntry, 
                    new File(destDirFile, filename));
            }
        }
    }

    /**
     * Adds a <i>fileRef</i> to the include area.
     * @param fileRef - The source file
     * @param incDir - Destination directory
     * @param filename - Destination filename
     */
    public void addIncludeFromFile(File fileRef, String incDir, String filename) throws GNVException {
        File destDir = new File(mIncludeDir.getAbsolutePath() + File.separatorChar + incDir);
        if (!destDir.exists()){
            if (!destDir.mkdirs()) {
                throw (new GNVException("rt010102", new Object[] { destDir.getAbsolutePath() }));
            }
        }
        // Only a single level of subdirectory in filename is created. A leading "/" (index 0) is
        // not treated as a subdirectory.
        if (filename.indexOf("/") > 0) { // create destination multi-level
            File destSubDir = new File(destDir, filename.substring(0,filename.indexOf("/")));
            destSubDir.mkdirs();
        }
        GNVFileHelper.copyFileFromFile(fileRef, new File(destDir, filename));
    }

    /**
     * Notifies the handler group, only once, that this archive should be created.
     */
    public void fireArchiveShouldCreate() throws GNVException  {
        // The guard makes repeated calls harmless: the group is notified only for the first one.
        if (!mbArchiveEventFired) {
            mbArchiveEventFired = true;
            getHandlerGroup().fireArchiveShouldCreate(this);
        }
    }
    public void fireDeployableWasCreated(IGNVDeployable deployObj) throws GNVException {
        getHandlerGroup().fireDeployableWasCreated(this, deployObj);
    }
    public void handlersWillExecute() throws GNVException {
    }
    public void handlersWillSave() throws GNVException {
    }
    public void handlersCompleted() throws GNVException {
    }
    public void archiveShouldCreate(IGNVArchiveHandler handler) throws GNVException {
    }
    public void deployableWasCreated(IGNVArchiveHandler handler, IGNVDeployable deployable) throws GNVException {
    }

    /**
     * Name used for content directory
     */
    public String getStagingDirName() { return getArchiveType(); }
    
    /**
     * Filename used for Archive (optional)
     */
    protected void setArchiveFilename(String filename) { msArchiveFname = filename; }

    public String getArchiveFilename() { return msArchiveFname ; }


    /**
     * @param filename Set the filename to the DD.
     */
    public void setDescriptorFilename(String filename) { msDescrFname = filename; }
    
    /**
     * @return Get the filename to the DD which describes this Archive
     */
	public String getDescriptorFilename() { return msDescrFname ; }

    
    // Abstract methods
    
    public abstract String getArchiveType();
    // Method should be implemented that returns the IGNVArchiveWriter implemented.
    // e.g. public IGNVArchiveWriter getWriter() { return mWriter; }
    public abstract IGNVArchiveWriter getWriter();

    // Internals
    
    public boolean doesProjectHaveProcess() {
        new File(getHandlerGroup().getProjectDir(), "composer");
        String sCompProp = getHandlerGroup().getProperty("process.components");
        // Any value other than a case-insensitive "true", including a missing property, means
        // false.
        return (sCompProp == null ? false : Boolean.valueOf(sCompProp.toLowerCase()).booleanValue());
    }

}   // class

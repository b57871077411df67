package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.factory.GNVBaseFrameworkFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Polls a source directory and moves each unlocked matching file into a time-stamped subdirectory
 * of the processed directory. Observers are then notified with a GXSFileTriggerInfo.
 */
public class GXSFileWatcher extends Observable implements Runnable, FilenameFilter
{
    protected Thread mDaemon;
    protected long mPollingInterval;
    protected File mSourceDir;
    protected File mProcessedDir;
    protected String mInputType;
    protected String mEncoding;
    protected String mRootNode;
    
    //State flags
    protected boolean mbPaused;
    /**
     * These flags are not volatile, so changes made from other threads may not be seen promptly by
     * the polling thread.
     */
    protected boolean mbRunning;
	
    /**
     * A null value means every file is accepted. An empty extensions string leaves it null.
     */
    protected Vector mFilterExtensions;
    
    //Format for date used when for the subdirectory containing
    //the date where moved files are put.
    protected static String sDateFormat = "yyyy.MM.dd_HH.mm.ss";
    
    /**
     * Turns usage of standard output on/off.
     */
    private boolean mbLogOn;
    
    public GXSFileWatcher(String sourceDirectory, String processedDirectory, String inputType, String encoding, String rootNode, long pollingInterval, String fileExtensions) 
    {
        mSourceDir = new File(sourceDirectory);
        mProcessedDir = new File(processedDirectory);
        
        mInputType = inputType;
        mEncoding = encoding;
        mRootNode = rootNode;
        mPollingInterval = pollingInterval;
        		                
        // For example, " .xml, .txt" becomes [".xml", ".txt"]. An empty token from ",," becomes
        // "", which matches every name.
        if (fileExtensions != null && fileExtensions.length() > 0)
        {
        	StringTokenizer st = new StringTokenizer(fileExtensions, ",");
        	mFilterExtensions = new Vector(st.countTokens());
        	while (st.hasMoreElements())
        	{
        		String aFileExtension = (String) st.nextElement();
        		//remove any whitespace at the beginning or end.
        		mFilterExtensions.add(aFileExtension.trim());
        	}        	
        }
    }
    
    public GXSFileWatcher(String sourceDirectory, String processedDirectory, String inputType, String encoding, String rootNode, long pollingInterval)
    {
    	this(sourceDirectory, processedDirectory, inputType, encoding, rootNode, pollingInterval, "");
    }
    
    /**
     * This method starts the thread.  The Thread shall be running upon completion.
     */
    public void start() throws IOException
    {    	
    	//Throws an IOException if the source or processed directories don't exist - and cannot be created.
    	checkDirectories();
    	
		mDaemon = GNVBaseFrameworkFactory.createThreadDefaultImpl(null, this,
		"FileWatcher " + (new java.util.Date()).getTime());    	

        // Set priority below normal to help with scheduling
        int prio = Thread.NORM_PRIORITY - 2;
        mDaemon.setPriority(prio);
        
        // Set as Daemon. This is so the thread doesn't prevent application
        // from exiting
        mDaemon.setDaemon( true );
                
        mDaemon.start();
        // The flag is set after start, but run() also sets it, so the order does not matter.
        mbRunning = true;
    }
   
    /**
     * This method stop the polling thread   
     */
    public void stop()
    {
    	mbRunning = false;
    	
    	// The interrupt only cuts a sleep short; the loop ends because the flag has been cleared.
    	// join waits at most one polling interval, and when called from the polling thread itself
    	// it simply waits out that timeout.
    	mDaemon.interrupt();

    	try {
    	    // A polling interval of 0 means join waits indefinitely.
    	    mDaemon.join(mPollingInterval);
		} catch (InterruptedException e) {
			//do nothing
		}
    }
    
    public void run()
    {
    	mbRunning = true;
    	mbPaused = false;
        for(;;)
        {
        	if (!mbRunning)
        		break;
        	
			try {
			    // The sleep comes before the first scan, so the first files are handled only after
			    // one full interval.
			    Thread.sleep( mPollingInterval );
			} catch ( InterruptedException e ) { }

			Date currentDate = new Date();

			if (mbLogOn) {
				System.out.println(
					Thread.currentThread().getName()
						+ ": checking..."
						+ currentDate);
			}

			if (!mbPaused)
			{
				if (mbLogOn)
				{
					System.out.println(
						"Looking for files ending in "
							+ mFilterExtensions);
				}
				
				//Files of the source directory accepted by the filter.
            	File[] fileList = mSourceDir.listFiles(this);
            	ArrayList renamedFileList = null;

            	// listFiles returns null when the source directory is missing or unreadable. That
            	// case sleeps one more interval, on top of the usual one.
            	if(fileList == null) {
            		//Assume the folders are missing and attempt to recreate them.
            		try {
            			checkDirectories();
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						//Then sleep.
						try {
						    Thread.sleep( mPollingInterval );
						} catch ( InterruptedException e ) { }
						}
            		continue;
            	}
            	
            	if(fileList.length > 0) {
            		//Only if there are Files to process do we allow follow on code.
            		renamedFileList = new ArrayList(fileList.length);
				
            		for ( int i = 0; i < fileList.length; ++i )
            		{ 
                    	File origFile = fileList[i];
                    	if (!isFileLocked( origFile )) 
                    		renamedFileList.add( origFile );
						else
							if (mbLogOn) System.out.println("File is locked");
					}
				
					// The one timestamp is shared by every file in the pass and has second
					// resolution, so two passes within the same second share a subdirectory.
					File processedSubDir = new File( mProcessedDir, (new SimpleDateFormat(sDateFormat)).format(currentDate) );
				
					try {
						//Silently fail if the directory cannot be created.
						createDirectory( processedSubDir, false );
					} catch (IOException e) {
					//Skip this iteration after sleeping.
					//Most problably the directory cannot be created.
					try {
					    Thread.sleep( mPollingInterval );
					} catch ( InterruptedException e1 ) { }
					continue;
				}
					
				
				//Move each unlocked file into the new subdirectory and notify the observers.
				for(Iterator iter = renamedFileList.iterator(); iter.hasNext();) {
					File origFile = (File) (iter.next());
						
					File newFile = new File( processedSubDir, origFile.getName() );
						
					// Changes the parent directory of the file
					if ( !origFile.renameTo( newFile ) )
					{
						System.err.println( "ERROR: Could not move file " + origFile.getAbsolutePath() + " to " + newFile.getAbsolutePath() );
						
						try {
							//Rebuild the directories if the user deleted them.
							checkDirectories();
						} catch (IOException e) {
							//Here's where we stop watching.
							System.err.println("Halting Watcher");
							// Stop clears the flag, so the loop exits after this pass.
							this.stop();
						}
					}
					else {
                		
                		//triggers the trigger listeners
                		this.setChanged();
                		// Observers run synchronously on the polling thread, so a slow observer
                		// delays the next poll.
                		this.notifyObservers(new GXSFileTriggerInfo(newFile,origFile, currentDate, mInputType, mEncoding, mRootNode, mPollingInterval));
                		this.clearChanged();
                	}
                	
                }
            	}

			}
        	else
        	{
        		if (mbLogOn)
        			System.out.println("Currently paused");
        	}
        }
    }
     
    /**
     * Returns true if this file is locked (open by someone else)
     */
    protected boolean isFileLocked( File f )
    {
        // A file counts as locked whenever it cannot be opened read-write, so read-only or
        // permission-denied files are also skipped, every pass.
        boolean bFileLocked = true;
        RandomAccessFile mf = null;
        try
        {
            // Try to open for readwrite. put in try because method declares throws exception
            mf = new RandomAccessFile( f, "rw");
        } 
        catch ( Exception e ) {
        	//File is still locked. Don't do anything here
        } 
        //Notice that we put the file close in the finally
        finally {
        	if( mf != null ) { //the file could be opened, so it is not locked
                try { //close the file
                    mf.close();
                } catch ( IOException e ) { }    
                bFileLocked = false;
        	}
        }
        
        return bFileLocked;
    }
    
    /** 
     * Make sure our directories exist and they are directories
     */
    void checkDirectories() throws IOException {
    	createDirectory(mSourceDir, true);
    	createDirectory(mProcessedDir, true);     
    }
    
    private void createDirectory(File aFileDir, boolean isMainFolder) throws IOException {
    	// A plain file occupying a directory's path is deleted and replaced with a directory.
    	if ( !aFileDir.exists() || !aFileDir.isDirectory() ) {
            if (isMainFolder) {
            	System.err.println( "WARNING: Directory  " + aFileDir.getAbsolutePath() + " does not exist. The directory will be created.");
            }
    		
            // Opening a directory as RandomAccessFile always fails, so an existing directory is
            // always reported as locked here. This branch is reached only when the path exists and
            // is not a directory.
            if (aFileDir.exists()) {
            	//is it in use?
            	if (isFileLocked(aFileDir)) {
            		System.err.println( "ERROR: Directory  " + aFileDir.getAbsolutePath() + " is in use and cannot be created.");
            		throw new IOException( "Could not create directory " + aFileDir.getAbsolutePath()+ ". File in use.");
            	} else {            	
            		if (!aFileDir.delete()) {
            			System.err.println( "ERROR: Directory  " + aFileDir.getAbsolutePath() + " cannot be created.");
                    	throw new IOException( "Could not create directory " + aFileDir.getAbsolutePath()+ ". Make sure you have permission to the directory.");
            		}
            	}
            }

    		if ( !aFileDir.mkdirs() ) {
    			//do we have permission?
    			throw new IOException( "Could not create directory " + aFileDir.getAbsolutePath()+ ". Make sure you have permission to the directory.");
    		}    		
    	}
    	
    }
    
    
    /** 
     * FilenameFilter interface method.
     */
    public boolean accept( File dir, String name )
    {
    	// Only files directly in the watched directory are returned. Matching is case-sensitive.
    	File tempFile = new File(dir, name);
    	
    	if (tempFile.isDirectory()) return false;
    	
    	if (mFilterExtensions == null) return true;
    	
        Enumeration fileExtensions = mFilterExtensions.elements();
        
        while (fileExtensions.hasMoreElements()) {
	        String fileExt = (String) fileExtensions.nextElement();
			
			if (mbLogOn)
				System.out.println("Comparing " + name+ " with " + fileExt);

            if ( name.endsWith( fileExt ) )
            {
				if (mbLogOn) System.out.println("-- Match!");

                return true;
            }
        }
        
        return false;
    }
    
    
    public String toString() {
    	// This throws NullPointerException if start() has not been called.
    	String status = "<h2>" + mDaemon.getName() + "<h2><P><ul>";
    	status += " <LI>Executes every " + mPollingInterval + " milliseconds";
    	status += " <LI>Checks directory " +  mSourceDir;
    	status += " <LI>Outputs to directory " +  mProcessedDir;
    	status += " <LI>file extensions: " + mFilterExtensions;
    	status += " </ul>";
    	
    	if (mbPaused) {
    		status += " <P>Status is currently paused";
    	} else if (mbRunning) { 
    		status += " <P>Status is currently running normally";
    	} else {
    		status += " <P>Status is currently stopped";
    	}
    	
    	return status;
    }
    
    /**
     * Pauses the Polling Engine.  The engine can be paused at anytime
     */
    public void pause() {
    	// Pausing or resuming has no effect unless the watcher is running.
    	if (mbRunning)
    		mbPaused = true;
    }

    /**
     * Resume processing if currently paused.
     */
    public void resume() {
    	if (mbRunning)
    		mbPaused = false;
    }

    /**
     * The new interval applies to the next sleep and to the join timeout in stop().
     */
    public void setPollingInterval(long newPollingInterval) {
    	mPollingInterval = newPollingInterval;
    }
       
    public long getPollingInterval() {
    	return mPollingInterval;
    }
    
    /**
     * Setting <B>log</B> to true, outputs additional logging
     * information to the standard output.
     * @param log
     */
    public void setLogMessagesOn(boolean log) {
    	mbLogOn = log;
    }
    
    /**
     * Returns true if it's currently outputting
     * standard output.
     * @return <B>mbLogOn</B> the current value of logging property.
     */
     public boolean getLogMessagesOn() {
    	return mbLogOn;
    }
}

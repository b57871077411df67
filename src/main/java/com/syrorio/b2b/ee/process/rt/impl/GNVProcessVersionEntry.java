package com.syrorio.b2b.ee.process.rt.impl;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * GNVProcessVersionEntry represents a process that is marked by an expiery time.
 */
public class GNVProcessVersionEntry
{
	String msName = null; 					  // process name
	String msContext = null;  				  // context of process
	float mfVersion = 0;	        			 	 // version of process
	long mlExpireTime = 0;  				  // expire time
    /**
     * Held separately from the version list; setting it does not add it to the existing versions.
     */
    float mfNextVersion = 0;                  // next version available
    
    // list of existing versions
    ArrayList mVersions = new ArrayList();
    
    String mMD5 = null;		  		          // MD5 of process contents
    Element mDocument = null; 		          // document
    /**
     * The starting version is recorded as existing through setCurrentVersion, so
     * versionExists(version) is true right after construction.
     */
    public GNVProcessVersionEntry(String name, String context, float version, String MD5, long expIn)
    {
        msName = name;
        msContext = context;
        setExpireTime(expIn);
        setCurrentVersion(version); // will also add existing version number 
        setMD5(MD5);
    }

	/**
	 * Get the MD5.
	 * @return String MD5
	 */
	public String getMD5()
	{
		return mMD5;
	}
	/**
	 * Set the MD5.
	 * @param mMD5 The mMD5 to set
	 */
	public void setMD5(String mMD5)
	{
		this.mMD5 = mMD5;
	}
    
    /**
     * Get current version loaded of document
     * @return version
     */
    public float getCurrentVersion()
    {
       return mfVersion;
    }

    /**
     * Set current version of document
     * @param version version number
     */
    public void setCurrentVersion(float version)
    {
        // Every call appends to the version list without a duplicate check, so setting the same
        // version twice stores it twice.
        mfVersion = version;
        addExistingVersion(version);
    }

	/**
	 * Get element document.
	 * @return Element 
	 */
	public Element getDocument()
	{
		return mDocument;
	}
	/**
	 * Set the Element document.
	 * @param document The document to set
	 */
	public void setDocument(Element document)
	{
		mDocument = document;
	}
    
    /**
     * Set next document version available
     * @param version version number
     */
    public void setNextVersion(float version)
    {
        mfNextVersion = version;
    }
    
    /**
     * Get next possible version
     * @return next version
     */
    public float getNextVersion()
    {
        return mfNextVersion;
    }
    
    /**
     * Get expire time.
     * @return long expire time
     */
    public long getExpireTime()
    {
    	return mlExpireTime;
    }
    /**
     * Set the time to expire the process.  
     * @param inExpireTime - expire time
     */
    public void setExpireTime(long inExpireTime)
    {
    	mlExpireTime = inExpireTime;
    }

    /**
     * Return the map key for this process
     * @param name name of process
     * @param context context of process
     * @return unique process key
     */
    public static String getKey(String name, String context)
    {
        // The key is context, then "/", then name; for context "a" and name "p" it is "a/p". A
        // null part appears as "null" in the key.
        return new StringBuffer().append(context).append("/").append(name).toString();
    }
    /**
     * Add an existing version number
     * @param version version to add
     */
    public void addExistingVersion(float version)
    {
        // Versions are kept boxed so the list's contains can match them by Float equality.
        mVersions.add(new Float(version));
    }
    
	/**
	 * Check to see if an existing version exists.
	 * @param version to check
	 * @return boolean 
	 */
	public boolean versionExists(float version)
    {
       // Float.equals compares exact bit patterns, so 1.1f matches only a stored 1.1f, not a value
       // that merely rounds close to it.
       return mVersions.contains(new Float(version));
    }
}

package com.garvilia.util;

/**
 * A DIRCMDSII is a full featured implementation of DIRCMDSI.
 * In addition to the methods of DIRCMDSI, it provides subdirectory, file status
 * and other capabilities.
 *<p>
 * DIRCMDS is intended for operating system file directories and jar files where 
 * subdirectory support and additional file status info is desirable.
 */

public interface DIRCMDSII extends DIRCMDSI
{
	/**
	 * These are the indexes into the two-element array from GetFileSizeAndLastModified. Slot 0
	 * holds the size in bytes and slot 1 holds the modification time in milliseconds since the
	 * epoch.
	 */
	public int IDX_FILE_SIZE = 0;
	public int IDX_FILE_LAST_MOD = 1;

	/**
	 * Get the full path or enclosing jar name that this object represents.
	 */
	public String GetDirPath();

	/**
	 * Get a file's size and last modification date. Returns null if it is not available.
	 */
	public long[] GetFileSizeAndLastModified(String fileName);
	
	/**
	* Returns a DIRCMDSII for a subdirectory under this directory.
	*<p> If it doesn't exist, it will be created.
	*/
	public DIRCMDSII GetSubDir(String dirName);
	
	/**
	 * Returns a list of the names of the subdirectory under this directory.
	 * If there are no subdirectories, returns a zero-length array.
	 */
	public String[] ListSubDirs();
	
	/**
     * Sets the modification time for the given file on the basis of the
     * number of milliseconds since Jan. 01, 1970, GMT.
	 * @param filename The filename of the file.
	 * @param lastModifiedTime The last modified in millisecs (/1000 for secs).
	 * @return Returns true if successful else false.
	 */
	public boolean SetLastModified( String filename, long lastModifiedTime );

}

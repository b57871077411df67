package com.garvilia.util;

/**
 * A DIRCMDS object can support files with contents identified by filenames.
 * This includes get/write/list operations.
 *<p>
 * DIRCMDS is an implementation that can get/write/remove/list files under a directory tree 
 * supported by the operating system's File System. DIRCMDSI implementations can support 
 * containers other than the file system such as jar files (without having to actually 
 * open the jar file).
 *<p> This interface does not provide subdirectory processing. Use DIRCMDSII for new code.
 */
public interface DIRCMDSI
{
	/**
	 * Returns true if a file with the given name exists beneath this container.
	 */
	public boolean FileExists(String fileName, String context);
	
	/**
	 * Read the contents of an ASCII file from the container of this object.
	 * @return an ASCII String with the contents.<br>
	 * A null String is returned if the file did not exist or an IOException occurred.
	 * Note that a 0-length file will result in a 0-length String with no error indication.
	 */
	public String ReadFile(String FileName, String Context);

	/**
	 * Returns a descriptive name of this container suitable for messages
	 */
	public String GetDirDescription();

	/**
	 * Returns list of the files that match a pattern in the current dir.
	 * Used pattern rules, e.g. "*.xml" would match all with xml extension.
	 * Error handling is nice: returns an empty list.
	 */
	public String[] ListFiles(String Pattern, String Context);

	/**
	 * Remove a file and return a boolean indicating if it worked or not.
	 */
	public boolean RemoveFile(String FileName, String Context);
	
	/**
	* Write the contents of a String into a file.
	* The writing is done by converting the String to bytes via CONVERT.StrToBytes().
	* @return true if the operation was successful.
	*/
	public boolean WriteFile(String FileName, String FileContents, String Context);

}

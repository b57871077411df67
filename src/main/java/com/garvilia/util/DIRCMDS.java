package com.garvilia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * <p> DIRCMDS centers around methods to manipulate files in a given directory.
 * There are methods to write, read, list, and remove flat files.
 *
 *<br><br>All methods of this class catch known exceptions and provide trace output.
 */
public final class DIRCMDS implements DIRCMDSII
{
  private static final boolean DEBUG = false;
  private static final String CLASS = "DIRCMDS";
  public static final boolean DEBUG_FILE_WRITE = false;

  private File DirHandle;
  // Set for a subdirectory walked by CopyFile or RemoveFile: its names come from the directory
  // listing, so GetFilePath keeps their case.
  private boolean KeepCase;

  private MCTRACE MC;

  private DIRCMDS(String DirName, MCTRACE MC)
  {
    this.MC = MC;
    if (!SetDir(DirName))
      DirHandle = null;
  }

  /**
   * Add a file extension to a filename if one doesn't already exist. The filename can
   * have directory  and/or other path information. Case is not checked. It doesn't matter
   * if the extension is passed with or without a leading dot. 
   * If the filename already ends with this extension, the extension is not added.
   * @return a copy of the filename with an extension.
   */
  public static String AddFileExtension(String FileName, String Extension)
  {
     if (FileName == null || Extension == null) return FileName;  // can't change anything.

     // do nothing if it already has this extension
     if (FileName.toUpperCase().endsWith(Extension.toUpperCase())) return FileName;

     // Both "xml" and ".xml" give "name.xml". The earlier endsWith test compares without a dot, so
     // "boxml" with extension "xml" is returned unchanged.
     if (!Extension.startsWith(".")) return FileName + "." + Extension;
     return FileName + Extension;
  }

  /**
  * Appends a string to the end of the file. The file is created if it does not already exist.
  * @return true if operation succeeded.
  */
  public boolean AppendFile(String FileName, String FileContents, String Context)
  {
    // append the string to the end of the file.
    byte[] FileBytes = CONVERT.StrToBytes( FileContents );
    // The byte count passed on is the full length of the converted string.
    return AppendFile( FileName, FileBytes, FileBytes.length, Context );
  }

  /**
  * Appends bytes to the end of the file. The file is created if it does not exist.
  * @return true if operation succeeded.
  */
  public boolean AppendFile(String FileName, byte[] b,int len, String Context)
  {
    FileOutputStream OutStream = null;  // stream used to write to the file
    boolean Ok = true;
    String FilePath = null;

    // first check to make sure we can write the file.
    if ( ( FilePath = GetFilePath( FileName ) ) == null )
      return false;

    try
    {
      // The second argument true opens in append mode and creates the file if it is absent.
      OutStream = new FileOutputStream( FilePath, true );  // true means append the data to the end of the file.
      OutStream.write(b,0,len);
      OutStream.close();
    }
    catch( IOException IOE )
    {
      MC.Trace( "DIRCMDS.AppendFile() " + Context + ": " + IOE );
      Ok = false;
    }

    return Ok;
  }
  /**
   * Copies a file to another container (dir, jar, etc), preserving the filename.
   *<p> If FileName is a directory, it is recursively copied.
   * The last modification date (long) is copied if supported. Errors are traced.
   * @return true if successful.
   */
  public boolean CopyFile(String FileName, DIRCMDSI ToDir)
  {
		return CopyFile(FileName, ToDir, FileName);
  }
  /**
   * Copies a file from the current directory to another container (dir, jar, etc),
   * specifying a different filename.
   *<p> If FileName is a directory and the destination is a DIRCMDS, it is 
   * recursively copied.
   * The last modification date (long) is copied if supported. Errors are traced.
   * @return true if successful.
   */
  public boolean CopyFile(String FileName, DIRCMDSI ToDir, String ToFileName)
  {
	boolean ok = false;
	File source = new File(DirHandle,FileName);
	// Recursive copy only happens when both sides are DIRCMDS. Any other DIRCMDSI target falls to
	// the file branch, where ReadFile on a directory returns null and the copy fails.
	if (ToDir instanceof DIRCMDS && source.isDirectory())
	{
	    DIRCMDS fromdir = (DIRCMDS)GetSubDir(FileName);
    	if (fromdir != null)
		{
		    // The destination subdirectory takes ToFileName, so a directory can be copied under a
		    // new name.
		    DIRCMDS todir = (DIRCMDS)((DIRCMDS)ToDir).GetSubDir(ToFileName);
    	    if (todir != null)
			{
				ok = true;
				fromdir.KeepCase = todir.KeepCase = true;
				String[] files = fromdir.DirHandle.list();
				for (int i = 0; i < files.length; i++)
				{
					String subfile = files[i];
					// Each entry is copied with its own name into todir. A failing entry clears ok
					// but the loop continues, so the remaining entries are still attempted.
					if (!fromdir.CopyFile(subfile, todir, subfile))
						ok = false;
				}
			}
		}
	}
    else
	{
		String contents = ReadFile(FileName, CLASS + ".CopyFile()");
		ok = (contents != null);
		if (ok)
		{
			ok = ToDir.WriteFile(ToFileName, contents, CLASS + ".CopyFile()");
			if (ok)
			{
				// GetLastModified returns -1 when the file is missing, so the lastModified > 0
				// test skips both that case and a 0 timestamp.
				long lastModified = GetLastModified(FileName);
				if (lastModified > 0 && ToDir instanceof DIRCMDSII)
					((DIRCMDSII)ToDir).SetLastModified(ToFileName, lastModified );
			}
		}
	}
	if (!ok)
		MC.TraceError(CLASS + ".CopyFile(): Failed to copy " + GetFilePath(FileName)
			 + " to " + ToDir.GetDirDescription());
	return ok;
  }
  /**
   * Copies a file from the current directory within the current directory,
   * specifying a different filename.
   *<p> If FileName is a directory, it is recursively copied.
   * The last modification date (long) is copied if supported. Errors are traced.
   * @return true if successful.
   */
  public boolean CopyFile(String FileName, String ToFileName)
  {
	return CopyFile(FileName, this, ToFileName);
  }
  /**
  * Returns a boolean indicating whether the given file exists or not.
  *<p>Returns false is FileName is not a normal file (e.g. a directory called FileName exists).
  * @param Context Identifies the calling method in error messages.
  */
  public boolean FileExists(String FileName, String Context)
  {
    // get the path, which enforces rules about no ".." prefix, etc.
    String FilePath = GetFilePath(FileName);
    if (FilePath == null)
      return false;

    File FileHandle = new File( FilePath );
    // A directory with this name counts as not existing.
    return (FileHandle.exists() && FileHandle.isFile());
  }

  /**
  * Return a sorted comma separated list of file names in this directory.
  * This does not return files that have no extension.
  * @param Pattern	An extension pattern. "*" matches all files with an extension; otherwise
  * 	the extension must have the pattern's length, and '?' matches any character.
  * @param Context Identifies the calling method in error handling.
  */
  public String FileList(String Pattern,  String Context)
  {
    int	SubPending 	= 1;
    int	NameCount	= 0;
    String FileList	= "";  // default means none found.
    String	LowestName;  // used to sort the file list.
    int	i;
    int	Lowest 		= -1;

    try
    {
  	  String[] FileNames = DirHandle.list();
  	  String[] ListNames	= new String[ FileNames.length ];  // space will be unused
  	  for (i = 0; i < FileNames.length; i++ )
  	    if (FileMatches(FileNames[i],Pattern))
  	    {
  	    	ListNames[NameCount] = FileNames[i];
  	    	NameCount++;
  	    }
  	    // submittable files then get added to FileList
  	 	for (int n = 0; n < NameCount; n++)
  		{
  			// find the lowest name in ListNames. Names already emitted are null and skipped.
  			Lowest = -1;
  			LowestName = null;
  			for (i = 0; i < NameCount; i++)
  			{
  				if (ListNames[i] != null && (LowestName == null || LowestName.compareTo(ListNames[i]) > 0))
  				{
  					LowestName = ListNames[i];
  					Lowest = i;
  				}
  			}
  			// Each pass has a name left to emit, so Lowest is set by the loop above.
  			if (Lowest < 0)
  			    Lowest = 0;  // something must have gone wrong with LowestName.compareTo()
  			// SubPending suppresses the comma before the first name, so three matches give
  			// "a.x,b.x,c.x" and no match gives "".
  			if (SubPending != 0)
  				SubPending = 0;
  			else
  				FileList = FileList + ",";
  			FileList = FileList + ListNames[Lowest];

  			// clear this name so it won't be picked again.
  			ListNames[Lowest] = null;
  	    }
    }
    catch (Exception ex)
    {
      if (MC.IsTrace()) MC.Trace("FileList error " + Context + " " + ex, ex);
      FileList = "";
    }
    return (FileList);
  }

  private boolean FileMatches(String FileName, String Pattern)
  {
  	String SubStr;		// temporary string used to make compares easier.
  	int DotPos;
  	int	i;
  		// no file extension never matches.
  	DotPos = FileName.indexOf('.');
  	if (DotPos < 0)
  	    return (false);
  	if (Pattern.equalsIgnoreCase("*"))
  	    return (true);
  	SubStr = FileName.substring(DotPos+1);
  	// Only the length must match and '?' is a single-character wildcard. Pattern "t?t" matches
  	// "TXT" and "tmt" but not "text". The compare ignores case.
  	if (SubStr.length() != Pattern.length())
  		return (false);	// full length must match
  	for (i = 0; i < Pattern.length(); i++)
  	{
  		char pc = Character.toUpperCase(Pattern.charAt(i));
  		char sc = Character.toUpperCase(SubStr.charAt(i));
  		if (pc != '?' && pc != sc)
  			return (false);
  	}
  	return (true);
  }

  /**
   * Get a DIRCMDS for the current working directory.
   * @return null if the operation failed.
   */
  public static DIRCMDS GetDIRCMDS(MCTRACE MC)
  {
    return GetDIRCMDS(null, MC);
  }

  /**
   * Get a DIRCMDS for a specific directory
   * @dirName is the full path of the directory to use.
   *<p> If it doesn't exist, it is created, including any subdirectory levels needed to make the path.
   * @return null if failed to create.
   */
  public static DIRCMDS GetDIRCMDS(String dirName, MCTRACE MC)
  {
    DIRCMDS dh = new DIRCMDS(dirName, MC);
    if (dh.DirHandle == null)
    {
      if (MC.IsTrace()) MC.Trace("DIRCMDS: Failed to get dir \"" + dirName + ".");
      dh = null;
    }
    return dh;
  }
  /**
   * Returns a text description of this DIRCMDS that can be substituted for filename
   * in trace, error, and result messages.
   */
  public String GetDirDescription()       { return GetDirPath();     }
  
  /**
   * Get a DIRCMDS for a specified directory if it already exists.
   * @return null if it doesn't exist.
   */
  public static DIRCMDS GetDirIfExists(String dirName, MCTRACE MC)
  {
    File f = new File(dirName);
	if (f.isDirectory())
    	return GetDIRCMDS(dirName, MC);
	else
		return null;
  }
  
  /**
  * Returns the complete canonical path of the current directory.
  * If getCanonicalPath() throws an exception, null is returned, and a trace (if enabled) with exception
  * is performed.
  */
  public String GetDirPath()
  {
    String path = null;
    try { path = DirHandle.getCanonicalPath();  }
    catch (IOException ioe)
    {
      if (MC.IsTrace()) MC.Trace("DIRCMDS.GetDirPath() for \"" + DirHandle + "\"", ioe);
    }
    return path;
  }

  /**
   * Get the full, canonical path to a file in this directory.
   * Java supports the "/" character as a directory separator.
   * The filename is converted to lower case, except in a subdirectory walked by CopyFile or RemoveFile.
   * @return null if the path is not under this directory or cannot be resolved.
   */
  public String GetFilePath(String FileName)            { return GetFilePath(FileName,!KeepCase); }
  /**
   * Get the full, canonical path to a file in this directory.
   * Java supports the "/" character as a directory separator.
   * The filename is converted to lower case if UseUpperCase is true.
   * @return null if the path is not under this directory or cannot be resolved.
   */
  public String GetFilePath(String FileName, boolean UseUpperCase)
  {
    File FileHandle;
    String DirPath  = null;
    String FilePath = null;

    // Passing true lower-cases the name before resolving it, so a file written through this call
    // is stored under its lower-case name. RenameFile passes false so both names keep the case the
    // caller gave.
    if (UseUpperCase) FileName = BASUTIL.LowerCase( FileName );
    DirPath = GetDirPath();
    FileHandle = new File( DirPath, FileName );
    try
    {
      FilePath = FileHandle.getCanonicalPath();
      // The canonical path has ".." and "." segments resolved, so a name such as "../x" resolves
      // outside DirPath and is rejected here, as is a sibling such as "../dir2/x" that only starts
      // with the same text. Every method that goes through GetFilePath inherits this check.
      String DirPrefix = DirPath.endsWith(File.separator) ? DirPath : DirPath + File.separator;
      if (!FilePath.equals(DirPath) && !FilePath.startsWith(DirPrefix))
      {
        if (MC.IsTrace())
          MC.Trace("DIRCMDS.GetFilePath( " + FileName + " ) is not under " + DirPath +
                     "\nCanonical Path: " + FilePath +
                     "\nDir Path      : " + DirPath);
        FilePath = null;
      }
    }
    catch( IOException E )
    {
      if (MC.IsTrace()) MC.Trace("DIRCMDS.GetFilePath( " + FileName + ") failed: " + E);
      FilePath = null;
    }
    return FilePath;
  }

  /**
  * Special file method not required for generic design model:
  * Returns the size of the file in bytes, or -1 if the file does not exist.
  */
  public long GetFileSize(String FileName)
  {
    File FileHandle;
    String FullName;
    long FileSize = -1;
    FullName = GetFilePath(FileName);
    if (FullName != null)
    {
      FileHandle = new File(FullName);
      if (FileHandle.exists())
        FileSize = FileHandle.length();
    }
    return FileSize;
  }

  /**
   * Get file's size and last modification date.
   */
  public long[] GetFileSizeAndLastModified(String fileName)
  {
    long[] info = null;
    String FullName = GetFilePath(fileName);
    if (FullName != null)
    {
        File FileHandle = new File(FullName);
        if (FileHandle.exists())
		{
			info = new long[2];
			info[DIRCMDSII.IDX_FILE_SIZE] = FileHandle.length();
			info[DIRCMDSII.IDX_FILE_LAST_MOD] = FileHandle.lastModified();
		}
	}
	return info;
  }
  /**
  * Returns the lastModified timestamp (millisecs since 1/1/70) of a file, or -1 if file not found.
  */
  public long GetLastModified(String filename)
  {
    long lastModified = -1;
    String FullName = GetFilePath(filename);
    if (FullName != null)
    {
        File FileHandle = new File(FullName);
        if (FileHandle.exists())
	        lastModified = FileHandle.lastModified();
	}
	return lastModified;
  }
  /**
  * Returns a DIRCMDSII for a subdirectory under this directory.
  *<p> If it doesn't exist, it will be created.
  */
  public DIRCMDSII GetSubDir(String dirName)
  {
	return GetSubDir(dirName, true);
  }
  /**
  * Returns a DIRCMDS for a subdirectory under this directory if it exists.
  */
  public DIRCMDS GetSubDirIfExists(String dirName)
  {
	return GetSubDir(dirName, false);
  }
  private DIRCMDS GetSubDir(String dirName, boolean create)
  {
	String parentPath = GetDirPath();
	String subdirPath = null;
    File FileHandle = new File(parentPath, dirName);
    try
    {
	  subdirPath = FileHandle.getCanonicalPath();
      // This rejects a name that resolves to the parent itself, such as "" or ".", and any name
      // that resolves outside the parent. Only a strict descendant gets a DIRCMDS.
      String parentPrefix = parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator;
      if (!subdirPath.equals(parentPath) && subdirPath.startsWith(parentPrefix))
	      if ((new File(subdirPath)).exists() || create)
                  return GetDIRCMDS(subdirPath, MC);
	}
	catch (IOException ioe)
	{
MC.TraceError("GetSubDir: ", ioe);
	}
	return null;
  }
  
  
  /**
   * Returns list of the files that match a pattern in the current dir.
   * Used pattern rules, e.g. "*.xml" would match all with xml extension.
   * Error handling is nice: returns an empty list.
   */
  public String[] ListFiles(String Pattern, String Context)
  {
	String[] list = null;

    try
    {
		// FILEFILTER keeps only regular files whose names match Pattern under PATTERNMATCH rules.
		list = DirHandle.list(new FILEFILTER(Pattern, MC));
		SORTSTR.Sort(list);
      
    }
    catch (Exception ex)
    {
      if (MC.IsTrace()) MC.Trace("DIRCMDS.ListFiles() error " + Context + " " + ex, ex );
      // Any failure, including a missing directory, yields an empty array rather than null.
      list = new String[0];
    }
    return list;
  }
  
  /**
   * Returns a list of the names of the subdirectory under this directory.
   * If there are no subdirectories, returns a zero-length array.
   */
  
  public String[] ListSubDirs()
  {
	return DirHandle.list(new DIRFILTER());
  }
  private class DIRFILTER implements FilenameFilter
  {
    /**
     * Lets only the subdirectories of a directory through.
     * @return true if a directory name is a subdirectory of the root directory.
     */
    public boolean accept( File dir, String name )
    {
      File F = new File(dir, name);
      return (F.isDirectory());
    }
  }

  /**
  * Static method to read file using a TRACEFIL.
  */
  public static String ReadFile( TRACEFIL tf , MCTRACE MC )
  {
    String dirName = tf.GetPath();
	String fileName = tf.GetFullFilename();
	DIRCMDS ph = DIRCMDS.GetDIRCMDS(dirName, MC);
	if (ph == null)
		return null;
	else
	return ph.ReadFile(fileName, "Read trace file");
  }

  /**
  * Read the contents of an ASCII file.
  * @return an ASCII String with the contents.<br>
  * A null String is returned if the file did not exist or an IOException occurred.
  * Note that a 0-length file will result in a 0-length String with no error indication.
  */
  public String ReadFile( String FileName, String Context )
  {
	// use readfileblock to get entire file.
	return ReadFileBlock( FileName, 0, -1, Context );
  }

  /**
  * Read the contents of an ASCII file.
  * @param Offset File offset of the first byte to read. 0 means read the first byte.
  * @param ByteCount Number of bytes to read, or -1 to read to end of file.
  * @return an ASCII String with the contents.<br>
  * A null String is returned if the file did not exist or an IOException occurred.
  * Note that a 0-length file will result in a 0-length String with no error indication.
  */
  public String ReadFileBlock( String FileName, int Offset, int ByteCount, String Context )
  {
    boolean DebugThisTime = DEBUG;   // this can be turned on for a specific call.
    FileInputStream Stream = null;  // for reading the file.
    byte[] b;
    int    ByteCountRead = 0;
    String FileContents = null;
    String FilePath;

    FilePath = GetFilePath(FileName);

    if (MC.IsTrace()) MC.TraceCall( "DIRCMDS.ReadFile \"" + Context + "\": " + FilePath );

    if (FilePath == null)
      return null;

    try
    {
      Stream = new FileInputStream( FilePath );
      // ByteCount of 0 or less reads as many bytes as available() reports at open time.
      if (ByteCount <= 0)
	  	ByteCount = Stream.available();
      b = new byte[ ByteCount ];
      // The skip happens after the buffer is sized, so a whole-file length from available() still
      // counts bytes before Offset.
      if (Offset > 0)
	  	Stream.skip(Offset);
      ByteCountRead = Stream.read(b);
      // Only ByteCountRead bytes are converted, so a short read does not include unused buffer
      // bytes.
      FileContents = CONVERT.BytesToStr(b,ByteCountRead);
    }
    catch (FileNotFoundException FNFE)
    {
      MC.Trace( "DIRCMDS.ReadFile \"" + Context + "\": " + FNFE.getMessage() );
      FileContents = null;
    }
    catch (IOException E)
    {
      MC.TraceError( "DIRCMDS.ReadFile \"" + Context + "\": ", E );
      FileContents = null;
    }

    try
    {
      // The stream is closed on every path after opening. A failed close also discards the
      // contents, so the result is null.
      if (Stream != null) Stream.close();
    }
    catch (IOException E)
    {
      MC.TraceError( "DIRCMDS.ReadFile \"" + Context + "\": ", E );
      FileContents = null;
    }

    if (DEBUG_FILE_WRITE || DebugThisTime)
    if (MC.IsTrace()) MC.Trace(">>>>> Read \"" + Context + "\" " + FilePath + " (" + ByteCountRead + "):\n" + FileContents + "\n<<<<< " + FilePath );

    return FileContents;
  }

  /**
  * Remove a file and return a boolean indicating if it worked or not.
  */
  public boolean RemoveFile(String FileName, String Context)
  {
    File FileHandle;
    boolean Deleted = false;
    String FilePath;
    // remove the file
    if ((FilePath = GetFilePath(FileName)) != null)
    {
      FileHandle = new File(FilePath);
      if (FileHandle.exists())
      {
	Deleted = true;
	// A directory must be emptied first. Its entries are removed recursively through a new
	// DIRCMDS, and any failure marks the result false even if later deletes succeed.
	if (FileHandle.isDirectory())
	{
	    // first delete the contents because we can't delete a directory
	    // until it is empty.
	    DIRCMDS SubDir = GetDIRCMDS(FilePath, MC);
	    if (SubDir != null)
	    {
	        SubDir.KeepCase = true;
	        String[] subfiles = SubDir.DirHandle.list();
	        for (int i = 0; i < subfiles.length; i++)
		        if (!SubDir.RemoveFile(subfiles[i], Context))
		            Deleted = false;
	    }
	}
	// A directory whose contents could not all be removed will normally fail to delete here as
	// well.
	if (!FileHandle.delete())
	    Deleted = false;
      }
      else
        if (MC.IsTrace()) MC.Trace("DIRCMDS.Remove(" + Context + "): " + FilePath + " not found.");
    }
    if (MC.IsTrace()) MC.Trace("DIRCMDS.Remove(" + Context + "): " + FilePath + ": " + Deleted);
	return Deleted;
  }

  /**
   * Remove an extension and dot (.) from a filename if required. Case is not checked.
   * If the filename doesn't end with this extension, this operation will not change it.
   * It doesn't matter if the extension has a leading dot.
   *
   * @return a copy of the filename without the extension.
   */
   public static String RemoveFileExtension( String FileName, String Extension)
   {
      if (FileName == null || Extension == null) return FileName;  // can't change anything.
      // The dot is added only when the extension contains no dot anywhere.
      if (Extension.indexOf('.') == -1) Extension = "." + Extension;
      return BASUTIL.RemoveSuffix(FileName, Extension);
   }


  /**
  * Remove a file if it is bigger than a given size to insure that it doesn't get too big.
  */
  public boolean RemoveIfBigger(String FileName, long MaxSize, String Context )
  {
    long         FileSize;
    File         FileHandle;
    String       FilePath;
    boolean Removed = false;

    if ((FilePath=GetFilePath(FileName))!=null)
    {
      FileHandle = new File(FilePath);
      // File.length() returns 0 for a missing file, so a missing file is removed only when MaxSize
      // is negative.
      FileSize = FileHandle.length();
      if (MC.IsTrace()) MC.Trace( "File " + FilePath + " length=" + FileSize + ", maxSize=" + MaxSize );
      if (FileSize > MaxSize)
        Removed = RemoveFile(FileName, Context);
    }
    return Removed;
  }

   /**
   * Rename a file and return a boolean indicating if it worked or not.
   * @param OldFileName path to the file relative to this directory.
   * @param NewFileName path to the file relative to this directory.
   */
  public boolean RenameFile( String OldFileName, String NewFileName, String Context )
  {
    File OldFile, NewFile;
    String OldPath, NewPath;
    boolean result = false;

    OldPath = GetFilePath(OldFileName,false);
    NewPath = GetFilePath(NewFileName,false);
    if (OldPath != null && NewPath != null)
    {
      OldFile = new File(OldPath);
      NewFile = new File(NewPath);
      try
      {
        result = OldFile.renameTo(NewFile);
      }
      catch( Exception ex)
      {
        MC.TraceError("DIRCMDS.RenameFile() " + Context + ": Unable to rename file: " + OldFile, ex);
        result = false;
      }
    }
    if (MC.IsTrace()) MC.Trace("DIRCMDS.RenameFile(): " + Context + " " + OldPath + " --> " + NewPath + ": " + result );
    return result;
  }

  private boolean SetDir(String DirName)
  {
    // if DirName == null get the default dir from the user.dir property.
    boolean Success = true;
    // An empty name is treated like null and means the current working directory.
    if ((DirName!=null) && (DirName.length()==0)) DirName = null;

    if (DirName == null)
    {
      // An empty child with no parent yields the working directory once made absolute. DirHandle
      // is then rebuilt from that absolute path so later canonical paths compare against a full
      // path.
      DirHandle = new File((String)null,"");
      String DirPath = DirHandle.getAbsolutePath();
      DirHandle = new File(DirPath);
    }
    else
      DirHandle = new File(DirName);

    String DirPath = GetDirPath();
    if (DirHandle.exists())
    {
        // make sure its a directory and not a file.
        Success = DirHandle.isDirectory();
        if (!Success && MC.IsTrace())
      	    MC.Trace( "Error: a normal file already exists with the requested dir name: " + DirPath );
    }
    else
    {
        // mkdirs creates any missing intermediate levels. If the directory cannot be created, the
        // constructor nulls DirHandle and GetDIRCMDS returns null.
        Success = DirHandle.mkdirs();
        if (!Success && MC.IsTrace())
          	MC.Trace( "Failure trying to create new directory: " + DirPath );
    }
    return Success;
  }
  
  private static Class fileClass;

  /**
     * Sets the modification time for the given file on the basis of the
     * number of milliseconds since Jan. 01, 1970, GMT.
     *<p> Requires JVM 1.2 or higher that supports it.
	 * @param filename The filename of the file.
	 * @param lastModifiedTime The last modified in millisecs (/1000 for secs).
	 * @return Returns true if successful else false.
	 */
  public boolean SetLastModified( String filename, long lastModifiedTime )
  {
        boolean success = false;
        String path = GetFilePath(filename);
        if (path != null)
        {
            File file = new File(path);
            try
            {
				// File.setLastModified is reached through reflection and the Class is cached in
				// fileClass after the first lookup. A runtime without the method lands in the
				// NoSuchMethodException branch instead of failing to link.
				success = ((Boolean) (fileClass != null ? fileClass :
					(fileClass = classForName("java.io.File"))).getMethod("setLastModified", 
					new Class[]{long.class}).invoke(file, new Object[]{new Long(lastModifiedTime)})).booleanValue();
			}
            catch (NoSuchMethodException nsme)
            {
                MC.Trace("Can't change modification time for " +  path + 
					"; requires 1.2 or higher.");
            }
            catch (Exception e)
            {
                MC.TraceError("SetLastModified failed for \"" + path + "\":", e);
            }
        }
    return success;
  }

  /**
   * Write the contents of a String into a file.
   * The writing is done by converting the String to bytes via CONVERT.StrToBytes().
   * @return true if the operation was successful.
   */
  public boolean WriteFile( String FileName, String FileContents, String Context )
  {
    FileOutputStream OutStream = null;
    String FilePath;
    boolean result = true;

    if (MC.IsTrace()) MC.TraceCall( Context + " DIRCMDS.WriteFile( " + FileName + " )" );

    // first check to make sure the file means something.
    // this also ensures that the file name doesn't try to go up one directory.
    if ((FilePath = GetFilePath(FileName)) == null)
      result = false;

    // finally write the data.
    if (result)
	{
        // before writing the file ensure the parent dirs exist
        File FileHandle = new File(FilePath);
        String ParentName = FileHandle.getParent();
        if (ParentName != null)
        {
            File ParentHandle = new File(ParentName);
            // Missing parent directories inside this directory are created before writing, so
            // names like "sub/a.txt" work in one call.
            if (!ParentHandle.exists())
                result = ParentHandle.mkdirs();
            if (!result && MC.IsTrace())
                MC.Trace(CLASS + ".WriteFile(): " + Context + " Failed to create parent dir \"" + ParentName + "\".");
        }
        if (result)
		{
            try
            {
                // Without the append flag, FileOutputStream truncates an existing file, so
                // WriteFile replaces its contents.
                OutStream = new FileOutputStream(FilePath);
                OutStream.write( CONVERT.StrToBytes(FileContents));
            }
            catch (IOException E)
            {
                 MC.TraceError(CLASS + ".WriteFile(): " + Context, E);
                result = false;
    	    }
            try
            {
                if (OutStream != null) OutStream.close();
            }
            catch (IOException E)
            {
                MC.TraceError(CLASS + ".WriteFile(): " + Context, E);
                result = false;
            }
        }
    }
    return result;
  }
  /**
   * A missing class is rethrown as an Error, so it escapes the catch of Exception in
   * SetLastModified.
   */
  static Class classForName(String className)
  {
  	try { return Class.forName(className); }
  	catch (ClassNotFoundException cnfe) 
  	{ throw new NoClassDefFoundError(cnfe.getMessage()); }
  }
  public String toString()
  {
  	return GetDirPath();
  }
  
  class FILEFILTER implements FilenameFilter
  {
    private String Pattern;
    private MCTRACE MC;

    public FILEFILTER(String filename, MCTRACE MC) 
    {
      this.Pattern = filename;
      this.MC = MC;
    }

    /**
     * Lets only the normal files of a directory through.
     * @return true if a component name is a filename.
     */
    public boolean accept( File dir, String name )
    {
      File f = new File(dir, name);
      boolean result = false;
      if (f.isFile())
        result = PATTERNMATCH.Matches(name, Pattern);
      return result;
    }
  }
  
}

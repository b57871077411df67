package com.garvilia.mbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.DATACODER;
import com.garvilia.util.MCTRACE;

import java.util.Vector;

/**
 * Represents a directory together with the files and sub-directories
 * known under it.
 *
 * <P>
 * <strong>Notes:</strong>
 * A given directory object can contain any files and sub-directories,
 * but there is no guarantee that those files and sub-directories were read
 * unless IsSubItemsSet() returns true.
**/
public class DSDIRINFO extends DSINFO
{
// Private constants

   private static final String CLASS = "DSDIRINFO";
   private static final boolean DEBUG = false;

   /**
    * Selects how the private constructor reads its first argument: as a plain name or as a packed
    * data string.
    */
   private static final int MODE_BY_NAME = 0,
                            MODE_BY_DATA = 1;

// Instance variables

   private boolean SubItemsSet = false;
   private String FileInfoFilter = null;
   private Vector FileInfoList,
                    DirInfoList;


    /**
     * In data mode the fields are read in exactly the order GetDataString writes them: name, flag,
     * filter, file count and files, dir count and dirs.
     */
    private DSDIRINFO (final String dataStrOrName,
                       final boolean subItemsSet, final int createMode,
                       final MCTRACE MC)
   {
      super(MC);
      DATACODER dc;

      FileInfoList = new Vector();
      DirInfoList = new Vector();

      // Name mode builds an empty directory with only a name and the given flag.
      if (createMode == MODE_BY_NAME)
      {
         Name = dataStrOrName;
         SubItemsSet = subItemsSet;
      }
      else if (createMode == MODE_BY_DATA)
      {
         dc = DATACODER.GetDataCoder(dataStrOrName, MC);
         if (dc != null)
         {
            // An empty coder means the required name and flag are missing, so construction fails.
            if (dc.GetSize() > 0)
            {
               Name = dc.GetString();
               SubItemsSet = dc.GetBool();
               // Passing through SetFileInfoFilter turns a null or blank filter into "*.*".
               SetFileInfoFilter(dc.GetString());

               // Read through the file numbers

               for (int idx = 0, max = dc.GetNumber();
                    idx < max;
                    ++idx)
               {
                  // Each file added also forces SubItemsSet to true, overriding the flag read just
                  // before when the count is above zero.
                  AddFile(dc.GetString());
               }

               // Read through the sub dir numbers

               for (int idx = 0, max = dc.GetNumber();
                    idx < max;
                    ++idx)
               {
                  // Sub-directories are decoded recursively, so a nested tree is rebuilt in full.
                  AddSubDirectory(dc.GetString());
               }
            }
            else
               Throw("Required items missing.");
         }
         else
         {
            Throw("Invalid data coder."+
                            BASUTIL.DbgData(dataStrOrName, true));
         }
      }
      else
         Throw("Unknown mode: "+ createMode);
   }
   

   /**
    * Adds the given DSFILEINFO to the list of known files under this directory.
    * This also sets the sub-items flag to true.
    * @param  fileInfo The file to add.
    * @see  #GetDataString
    * @see  #GetFileInfo
    * @see  #GetFileCount
    * @see  #IncludeSubItems
    * @see  #IsSubItemsSet
    * @see  DSFILEINFO#GetDataString
    **/
   public void AddFile (final DSFILEINFO fileInfo)
   {
      SubItemsSet = true;
      FileInfoList.addElement(fileInfo);
   }


    private void AddFile (final String dataStr)
   {
      // A file that fails to decode throws here, so one bad entry aborts the whole directory.
      DSFILEINFO fileInfo = DSFILEINFO.CreateFileInfo(dataStr, MC);

      if (fileInfo != null)
         AddFile(fileInfo);
      else
         Throw("Given file info"+ " could not be decoded."+
                                 BASUTIL.DbgData(dataStr, true));
   }


   /**
    * Adds the given DSDIRINFO to the list of known subdirs under this one.
    * This also sets the sub-items flag to true.
    **/
   public void AddSubDirectory (final DSDIRINFO subDir)
   {
      SubItemsSet = true;
      DirInfoList.addElement(subDir);
   }


    private void AddSubDirectory (final String dataStr)
   {
      // Decoding a sub-directory throws on failure rather than returning null, so the null check
      // below is reached only for a null result.
      DSDIRINFO dirInfo = DSDIRINFO.CreateDirInfoFromData(dataStr, MC);

      if (dirInfo != null)
         AddSubDirectory(dirInfo);
      else
         Throw("Given directory info"+
                                 " could not be decoded."+
                                 BASUTIL.DbgData(dataStr, true));
   }
   

   /**
    * This creates a DSDIRINFO object from GetDataString().  This data string
    * is actually a packed DATACODER.
    * @param  data The object's data.
    * @see  #CreateDirInfoFromName
    * @return  The DSDIRINFO object; a RuntimeException is thrown if the data
    * could not be decoded.
    **/
   static DSDIRINFO CreateDirInfoFromData (final String data,
                                           final MCTRACE MC)
   {
      return(new DSDIRINFO(data, false, MODE_BY_DATA, MC));
   }
   

   static DSDIRINFO CreateDirInfoFromName (final String dirName,
                                           final boolean subItemsSet,
                                           final MCTRACE MC)
   {
      return(new DSDIRINFO(dirName, subItemsSet, MODE_BY_NAME, MC));
   }
   

   /**
    * Returns an easy-to-use data string for instantiating a DSDIRINFO.
    * Use CreateDirInfoFromData to unpack the string once received.
    * @see  #CreateDirInfoFromData
    **/
   public String GetDataString ()
   {
      DATACODER dc = new DATACODER(MC);

      dc.AddString(Name);
      dc.AddBool(SubItemsSet);

      // The filter is stored as set; a fresh name-mode object writes a null filter here.
      dc.AddString(FileInfoFilter);

      // When SubItemsSet is false the count is -1 and no loop runs; the -1 is written as the
      // count, which the reader treats as zero items.
      int fileCount = GetFileCount();
      dc.AddNumber(fileCount);
      for (int idx = 0; idx < fileCount; ++idx)
         dc.AddString(GetFileInfo(idx).GetDataString());

      int dirCount = GetSubDirectoryCount();
      dc.AddNumber(dirCount);
      for (int idx = 0; idx < dirCount; ++idx)
         dc.AddString(GetSubDirectoryInfo(idx).GetDataString());
   
      return(dc.GetDataString());
   }


   /**
    * Retrieves the number of DSFILEINFO items available under the current
    * directory.  If the sub-items flag is not set, then this will return -1.
    * @return  The list of available down-stream files.
    * @see  #GetFileInfo
    * @see  #GetSubDirectoryCount
    * @see  #GetSubDirectoryInfo
    **/
   public int GetFileCount ()
   {
      // -1 means the sub-items were not read, which differs from 0 meaning read and empty.
      int cnt = -1;

      if (FileInfoList != null && SubItemsSet)
         cnt = FileInfoList.size();

      return(cnt);
   }


   /**
    * Retrieves one DSFILEINFO item under the current directory.  Always call
    * GetFileCount() to find out how many FileInfo objects exist.
    * @param  idx The zero-based position of the file in the subtree.
    * @return  The file info object.
    * @see  #GetFileCount
    **/
   public DSFILEINFO GetFileInfo (final int idx)
   {
      DSFILEINFO tFileInfo = null;

      if (FileInfoList != null)
         tFileInfo = (DSFILEINFO)FileInfoList.elementAt(idx);

      return(tFileInfo);
   }


   /**
    * Retrieves the number of sub-directories under the current directory.  If
    * the sub-items flag is not set, then this will return -1.
    * @return  The list of available sub-directories under the current directory.
    * @see  #GetSubDirectoryInfo
    * @see  #GetFileCount
    * @see  #GetFileInfo
    **/
   public int GetSubDirectoryCount ()
   {
      int cnt = -1;

      if (DirInfoList != null && SubItemsSet)
         cnt = DirInfoList.size();

   return(cnt);
   }


   /**
    * Retrieves one DSDIRINFO item under the current directory.  Always call
    * GetSubDirectoryCount() to find out how many SubDirInfo objects exist.
    * @param  idx The zero-based position of the sub-directory in the subtree.
    * @return  The directory info object.
    * @see  #GetSubDirectoryCount
    **/
   public DSDIRINFO GetSubDirectoryInfo (final int idx)
   {
      DSDIRINFO tDirInfo = null;

      if (DirInfoList != null)
         tDirInfo = (DSDIRINFO)DirInfoList.elementAt(idx);

      return(tDirInfo);
   }


   /**
    * Used to indicate whether this directory contains all sub-items.  Actually,
    * this means that this class contains a list of all sub-items, and nothing
    * more needs to be read to determine them.  There is no way to specify how
    * many levels of sub-items are read, only whether they have been read or
    * ignored.  To limit the number of levels read, use multiple DSDIRINFO
    * objects (one for each directory that needs it).
    * @param  on Indicates whether the SubItems have or have not been read.
    * @see  #IsSubItemsSet
    **/
   public void IncludeSubItems (final boolean on)
   {
      // Turning the flag off keeps any added items, but the count methods then report -1.
      SubItemsSet = on;
   }
   

   /**
    * Returns whether the sub-items flag is set.
    * @return  State of sub items flag.
    * @see  #IncludeSubItems
    **/
   public boolean IsSubItemsSet ()
   {
      return(SubItemsSet);
   }


   public String SetFileInfoFilter (String filter)
   {
      // Null or whitespace-only filters become "*.*"; the stored value is returned.
      if (filter == null)
         filter = "*.*";
      else if (filter.trim().length() == 0)
         filter = "*.*";

      FileInfoFilter = filter;

      return(filter);
   }
   

   public String toString ()
   {
      return(GetName() +" Has sub items? "+ IsSubItemsSet());
   }


}

/*
 * Describes one file for Directory Service exchange: its name, size and last-modified time kept as
 * CONVERT.NumTo32 strings, a display time, and optional contents with chunk state. Instances come
 * from a DIRCMDSII lookup, a packed DATACODER string or comma-separated text. GetDataString and
 * LoadDataString write and read the same fixed field order. Java serialization reuses that packed
 * string behind an int length.
 */
package com.garvilia.mbridge;

import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.DIRCMDS;
import com.garvilia.util.DIRCMDSII;
import com.garvilia.util.MCTRACE;

import java.io.Serializable;
import java.util.Arrays;

public class DSFILEINFO extends DSINFO
   implements Serializable
{
// Private constants

   private static final String CLASS = "DSFILEINFO";
   private static final boolean DEBUG = false;

   /**
    * GetTextToWrite joins fields with this separator and CreateFromText splits on it.
    */
   static final String SEP = ",";

// Instance variables

   private String Size,
                  LastModified,
                  LastModifiedDisp;
   /**
    * MoreRemaining and NextOffset are set by SetContents and carried in the data string for
    * chunked reads.
    */
   private boolean MoreRemaining = false;
   private int NextOffset = 0;
   private String FileContents;


    /**
     * Leaves MC and every field null.
     */
    public DSFILEINFO ()
   {
      super(null);
   }
   

   /**
    * Size and time are stored in CONVERT.NumTo32 form, and the display text is computed once here.
    */
   public DSFILEINFO (final String name, final long size,
                      final long lastModified, final String contents,
                      final MCTRACE MC)
   {
      super(MC);

      Name = name;
      Size = CONVERT.NumTo32(size);
      LastModified = CONVERT.NumTo32(lastModified);
      LastModifiedDisp = CONVERT.TimeToString(lastModified);
      FileContents = contents;
   }
   

   /**
    * Null or empty data goes to Throw, and LoadDataString throws too when decoding fails.
    */
   public DSFILEINFO (final String data, final MCTRACE MC)
   {
      super(MC);

      if (data != null  &&  data.length() > 0)
         LoadDataString(data);
      else
         Throw("Invalid parameter: dataString may not be blank.");
   }
   

   /**
    * Returns null when the name is empty, dc is null, the file is not found or the size/time
    * lookup gives null. flu[0] becomes the size and flu[1] the time, and contents stay null.
    */
   public static DSFILEINFO CreateFileInfo (final DIRCMDSII dc,
                                            final String fileName,
                                            final MCTRACE MC)
   {
      final String METHOD = "DSFILEINFO.CreateFileInfo";
      DSFILEINFO fi = null;
      long[] flu = null; // file length/upload time

      if (fileName != null  &&  fileName.length() > 0  &&
          dc != null  &&  dc.FileExists(fileName, METHOD))
      {
         flu = dc.GetFileSizeAndLastModified(fileName);

         if (flu != null)
            fi = new DSFILEINFO(fileName, flu[0], flu[1], null, MC);
      }

      return(fi);
   }


   /**
    * Any exception from the constructor is swallowed and turned into null; DSDIRINFO.AddFile
    * throws when it receives that null.
    */
   public static DSFILEINFO CreateFileInfo (final String data,
                                            final MCTRACE MC)
   {
      DSFILEINFO fi = null;
      try
      {
         fi = new DSFILEINFO(data, MC);
      }
      catch (final Exception e)
      {
      }
      return(fi);
   }
   

   public static DSFILEINFO CreateFileInfo (final String dirName,
                                            final String fileName,
                                            final MCTRACE MC)
   {
      // Looks up the DIRCMDS helper for dirName and then uses the DIRCMDSII overload.
      return(CreateFileInfo(DIRCMDS.GetDIRCMDS(dirName, MC), fileName, MC));
   }
   

   public static DSFILEINFO CreateFromText (final String text, final MCTRACE MC)
   {
      final String[] lines = CONVERT.ListToArray(text, SEP);
      // At least three fields are required; fewer yields null. The last two are size and time, and
      // any earlier fields form the name. Unparsable numbers become -1.
      if (lines.length < 3) return(null);
      final int n = lines.length;

      // For example, "a,b.txt,120,99" splits into four fields and gives the name "a,b.txt", size
      // 120 and time 99, so a comma inside a name survives.
      return(new DSFILEINFO(CONVERT.ArrayToList(Arrays.copyOfRange(lines, 0, n - 2), SEP),
                            CONVERT.StrToNum(lines[n - 2], -1),
                            CONVERT.StrToNum(lines[n - 1], -1), null, MC));
   }


    /**
     * Same as GetDataString(true).
     */
    public String GetDataString ()
   {
      return(GetDataString(true));
   }


   /**
    * Generates the data string; the contents are always included and the
    * flag is not used.
    **/
    public String GetDataString (final boolean withContents)
   {
      // This field order must match LoadDataString exactly. LastModifiedDisp goes last because it
      // is the only field read conditionally.
      DATACODER dc = new DATACODER(MC);

      dc.AddString(Name);
      dc.AddString(Size);
      dc.AddString(LastModified);
      dc.AddBool(MoreRemaining);
      dc.AddNumber(NextOffset);
      dc.AddString(FileContents);
      dc.AddString(LastModifiedDisp);

      return(dc.GetDataString());
   }
   

   public String GetFileContents ()
   {
      return(FileContents);
   }


   public long GetLastModified ()
   {
      // Parses the stored NumTo32 string back into a number.
      return(CONVERT.StrFrom32Long(LastModified));
   }
   

   public String GetLastModifiedDisplay ()
   {
      return(LastModifiedDisp);
   }


   /**
    * For large files, contents are returned in chunks. The offset into
    * the file for the next read is returned with this method.
    **/
   public int GetNextOffset () { return(NextOffset); }


   public long GetSize ()
   {
      return(CONVERT.StrFrom32Long(Size));
   }
   

   public String GetTextToWrite ()
   {
      // Produces the text CreateFromText reads back, for example "log.txt,120,99".
      return(GetName() +SEP+ GetSize() +SEP+ GetLastModified());
   }


   public boolean HasContents ()
   {
      // An empty string counts as having no contents.
      return(FileContents != null  &&  FileContents.length() > 0);
   }


   public boolean HasMoreRemaining ()
   {
      return(MoreRemaining);
   }
   
   
    private void LoadDataString (final String dataStr)
   {
      DATACODER dc = null;

      // Any failure is traced and rethrown as a RuntimeException that includes dc's text, which is
      // null if the DATACODER constructor itself failed.
      try
      {
         dc = new DATACODER(dataStr, MC);

         Name = dc.GetString();
         Size = dc.GetString();
         LastModified = dc.GetString();
         MoreRemaining = dc.GetBool();
         NextOffset = dc.GetNumber();
         FileContents = dc.GetString();
         // A string that ends after FileContents still loads, and then LastModifiedDisp keeps its
         // previous value.
         if (dc.HasMoreData())
            LastModifiedDisp = dc.GetString();
      }
      catch (final Exception e)
      {
         MC.Trace("Exception building DSFileInfo:", e);
            Throw("Unable to build file info"+
                        " from given contents: ( "+ e +" ):\n"+ dc);
      }
   }

   public boolean SameTimeAndSize (final DSFILEINFO fileInfo)
   {
      final String METHOD = "DSFILEINFO.SameTimeAndSize";
      boolean sameTimeAndSize = true;

      // A null argument counts as a match, so the method returns true. The non-short-circuit &
      // evaluates both comparisons.
      if (fileInfo != null)
         sameTimeAndSize = (fileInfo.GetLastModified() == GetLastModified()) &
                           (fileInfo.GetSize() == GetSize());

      return(sameTimeAndSize);
   }


   public void SetContents (final String contents, final int startOffset)
   {
      FileContents = contents;

      // Handle large file contents too.
      final int endingOffset = contents.length() + startOffset;
      if (GetSize() > endingOffset)
      {
         MoreRemaining = true;
         NextOffset = endingOffset;
      }
   }
   

   private void readObject (final java.io.ObjectInputStream s)
      throws java.io.IOException, ClassNotFoundException
   {
      int numBytes = s.readInt();
      byte[] bytes = new byte[numBytes];
      s.readFully(bytes);

      // MC lives in the non-serializable superclass DSINFO and is not restored, so a new
      // non-tracing MCTRACE is created before decoding.
      MC = new MCTRACE(false);
      LoadDataString(CONVERT.BytesToStr(bytes, numBytes));
   }


    public String toString ()
   {
      // Shows the raw stored Size string, not the parsed number.
      return("DSFILEINFO: ( "+ Name +" ) ("+ Size +") ("+ LastModifiedDisp +
             ") Has contents? "+ HasContents());
   }
   

   private void writeObject (final java.io.ObjectOutputStream s)
      throws java.io.IOException
   {
      // The whole state, contents included, is written as one packed data string after its int
      // length, which readObject reads back.
      byte[] bytes = CONVERT.StrToBytes(GetDataString());
      s.writeInt(bytes.length);
      s.write(bytes);
   }
   

}

package com.garvilia.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * A collection of common utility functions.
 */
public class BASUTIL
   extends CONVERT
{
   private static final String  CLASS = "BASUTIL";

   public static final String   hexChars = "0123456789ABCDEF";

   /** Various flags to be used with DisplayTime()/ */
   public static final int      DATE         = 0x0001;
   public static final int      TIME_HOUR    = 0x0002;
   public static final int      TIME_MIN     = 0x0004;
   public static final int      TIME_SEC     = 0x0008;
   public static final int      TIME_MS      = 0x0010;
   public static final int      TIME_AM_PM   = 0x0020;

   /** All the standard TIME flags. */
   public static final int      TIME = TIME_HOUR | TIME_MIN | TIME_SEC;

   /** Line Seperator string is the defined line seperator */
   public static final String   LINE_SEPARATOR = System.getProperty("line.separator");

   public static final int      MS_PER_SECOND = 1000;
   /**
    * MS_PER_DAY is 86,400,000, which still fits in an int.
    */
   public static final int      MS_PER_MINUTE = (MS_PER_SECOND * 60);
   public static final int      MS_PER_HOUR   = (MS_PER_MINUTE * 60);
   public static final int      MS_PER_DAY    = (MS_PER_HOUR * 24);

   /** Place Break-Points normaly and always. */
   private static final boolean HONOR_BREAKPOINTS = true;
   /** Be default we honor breakpoints until user requests otherwise. */
   public static boolean        IGNORE_FURTHER_BREAKS = false;

   /** Pad with fill characters at start of string. */
   public static final int      PAD_FRONT  = 1;
   /** Pad with fill characters at the end of the string. */
   public static final int      PAD_REAR   = 2;


////////////////////////////////////////////////////////////////////////////////////
//  Public Methods
////////////////////////////////////////////////////////////////////////////////////

   /**
    *  Checks the boolean expression and if false it throws an assertion.
    */
   public static void Assert(boolean flag, String msg)
   {
      // Failure throws a RuntimeException through Throw, so it cannot be switched off the way the
      // Java assert statement can.
      if (!flag)
         Throw("Assert failed: " + msg);
   }

   /**
    * Issues a Beep to the speaker.
    */
   public static void Beep()
   {
      Toolkit.getDefaultToolkit().beep();
   }

   /** Convenience method, note most operations operate on the MCTRACE object. */
   public static void BreakPoint()
   {
      BreakPoint(null);
   }

   /** For use within tools only. */
   public static void BreakPoint(MCTRACE mc)
   {
      BreakPoint(null, false, mc);
   }


   /** Outputs given label into output stream before actual break.
    *  This provides plain <I>text</I> message describing the reason for the break.
    *  If parameter <I>showStack</I> is set true then
    *  the complete call stack will be written just prior to the break.
    *  <P>
    *  On entry, prints info to MCTRACE and waits for ANY key to be pressed.
    *  <P>
    *  If a 's' is pressed then output the stack trace to MCTRACE.
    *  <P>
    *  If a 'i' is pressed, then disable further breakpoints.
    */
   public static void BreakPoint(String label, boolean showStack, MCTRACE mc)
   {
      // Every exception, including the RuntimeException from Throw below, is swallowed, so a
      // breakpoint never ends the caller.
      try {
      if (label != null
      && mc != null)
      {
         String str = "\n\n" +
            "==================================================\n" +
            "Break: " + label + "\n" +
            "==================================================\n";
         if (showStack)
            mc.TraceStack(str);
         else
            mc.Trace(str);
      }

      // Short circuit if user specifed to ignore remainging break points.
      //
      if (!IGNORE_FURTHER_BREAKS && HONOR_BREAKPOINTS)
      {
         boolean isDualTrace = true;
         if (mc != null)
            isDualTrace = mc.IsDualTrace();

         if (isDualTrace)
         {
            // Blocks until at least one byte arrives on standard input. Without an mc, isDualTrace
            // stays true, so the wait always happens.
            int breakWait = System.in.read();
            int skip = 0;
            // Drains whatever else was typed, such as the rest of the line and its newline, so the
            // next breakpoint does not return at once on leftover input.
            if ((skip = System.in.available()) > 0)
               System.in.skip(skip);

            if (breakWait == 's')
            {
               // The recursive call prints the stack and then waits for input again. Pressing 's'
               // repeatedly keeps printing stacks.
               if (mc != null)
                 BreakPoint("Stack requested via input.", true, mc);
               else
                  Throw ("Stack trace requested without MC");
            } else if (breakWait == 'i') {
               if (mc != null)
                  mc.Trace("Ignoring further break points.");
               // Static and never reset here, so once 'i' is pressed no later breakpoint in the
               // JVM will wait.
               IGNORE_FURTHER_BREAKS = true;
            }
         }
      }
      }
      catch (Exception e)
      {}
   }

   /** Checks to see if the Coroutine class files are available.
    *  If sucessfully creates instance of COroutine, returns true.
    *  If fails, returns false.
    */
   public static boolean CheckCoroutineAvailable(MCTRACE mc)
   {
      boolean ret = false;

      String className = "com.neva.Coroutine";
      try {
         // Catching Throwable means linkage errors from a missing or broken library also give
         // false instead of escaping. mc must be non-null, because both paths trace through it.
         Class coClass = Class.forName(className);
         Class[] params = new Class[2];
         Object[] paramObjects = new Object[2];
         paramObjects[0] = "USER32";
         paramObjects[1] = "OpenClipboard";

         // stringClass is loaded on first use and cached; both constructor parameter types are
         // String, to match the two String arguments set above.
         params[0] = (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"));
         params[1] = (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"));

         // Only a public constructor taking exactly (String, String) is found. Any other signature
         // raises an exception and the method returns false.
         Constructor constructor = coClass.getConstructor(params);
         Object coInstance = constructor.newInstance(paramObjects);
         mc.Trace("Coroutine Available.");
         ret = true;
      } catch (Throwable t) {
         mc.Trace("Coroutine not installed on this machine: " + t);
      }

      return ret;
   }

   /** Debug function for converting given string of data into readable form.
    *
    *  @param data The string containing the data
    *  @param addQuotes Currently unused.
    *
    *  @return String representation of hex content of given string.
    */
   public static String DbgData(String data, boolean addQuotes)
   {
      int i, j;
      String ret = "";
      StringBuffer outBuf = new StringBuffer();
      String invalidChars = "";
      if (data != null)
      {
         int dataLen = data.length();
         // Each output row covers 16 characters. Example: offset 0x0123 prints "0123:", from
         // HexString(0x01) and HexString(0x23).
         for (i = 0; i < dataLen; i += 16)
         {
            outBuf.append("\n   ");
            // For offsets of 0x10000 and above, i >> 8 is over 255, and HexString prints "--" for
            // the high part.
            outBuf.append(HexString(i >> 8));
            outBuf.append(HexString(i & 0xFF));
            outBuf.append(":  ");
            StringBuffer printable = new StringBuffer(48);
            StringBuffer ascii = new StringBuffer(18);
            ascii.append("  ");
            StringBuffer ebcdic = new StringBuffer(16);
            int strLen = (dataLen - i);
            if (strLen > 16) strLen = 16;
            for (j = 0; j < 16; j++)
            {
               if ( j < strLen )
               {
                  int c = (int) data.charAt(i + j);
                  // Characters above 255 are logged with their position and value, then masked to
                  // their low byte so the row keeps three columns per character.
                  if ((c < 0
                  || c > 255)) {
                     invalidChars += ("    0x" + ToHex(i+j) + "  " + ToHex(c) + "\n");
                     c = c & 255;
                  }
                  // Each byte takes three columns, for example 'A' gives "41 ". A row is 48 wide,
                  // which matches the buffer capacity.
                  printable.append(HexString(c)  + ' ');
                  ascii.append(DbgPrintable((char) c));
                  ebcdic.append(UTIL.DbgDataEBCDIC((char) c));
               } else {
                  // Pads short final rows so the ascii column still lines up under the full rows.
                  printable.append("   ");
                  ascii.append(" ");
               }
            }
            outBuf.append(printable);
            outBuf.append(ascii);
            // The EBCDIC column is only appended when UTIL.DbgDataEBCDIC returned text.
            if (ebcdic.length() > 0)
            {
               outBuf.append("  ");
               outBuf.append(ebcdic);
            }
         }

         if (invalidChars.length() > 0)
         {
            String msg =
               "\n  Buffer contained invalid Characters:"
               + "\n" + invalidChars;
            outBuf.append(msg);
         }
      }
      ret = outBuf.toString();
      return(ret);
   }

   protected static String DbgDataEBCDIC(char c)
   {
      return("");
   }

   /** Returns string display version of a dimension */
   public static String DbgDimension(Dimension dim)
   {
      StringBuffer sb = new StringBuffer();
      sb.append(dim.width);
      sb.append("x");
      sb.append(dim.height);

      return(sb.toString());
   }

   /** Returns '.' for any unprintable character, else character is returned. */
   public static char DbgPrintable(char c)
   {
      if (c >= ' '
      && c <= '~')
         return(c);
      return('.');
   }

   /** Returns string that replaces any character that is non-printable with the '.'
    *  character.
    */
   public static String DbgPrintable(String str)
   {
      String ret = null;
      if (str != null)
      {
         StringBuffer buf = new StringBuffer();
         int len = str.length();
         for (int i = 0; i < len; i++)
            buf.append(DbgPrintable(str.charAt(i)));
         ret = buf.toString();
      }
      return(ret);

   }

   /** Takes HexString and converts to bytes assuming the string contains
    *  hex values in the for \xx where xx is the hex value of the desired byte.
    */
   public static String DecodeHexString(String hexString)
   {
      return DecodeHexString(hexString, '\\');
   }

   /** Takes HexString and converts to bytes assuming the string contains
    *  hex values in the for \xx where xx is the hex value of the desired byte.
    *  
    *  @param hexString Hex string to work on.
    *  @param marker caractel signalling a HexString.
    */
   public static String DecodeHexString(String hexString, char marker)
   {
      int strLen = hexString.length();
      StringBuffer buf = new StringBuffer(strLen);

      for (int i = 0; i < strLen; i++)
      {
         char c = hexString.charAt(i);
         // A marker needs two characters after it to be decoded, so a marker in the last two
         // positions is copied as is. Example with '\\': "a\\4Fb" becomes "aOb".
         if (c == marker
         && ((i + 2) < strLen))
         {
            int high = HexValue(hexString.charAt(i + 1));
            int low = HexValue(hexString.charAt(i + 2));
            // If either digit is not hex, val is -1 and only the marker is copied. The following
            // characters are then handled normally on the next passes.
            int val = (high < 0 || low < 0) ? -1 : ((high << 4) + low);
            if (val >= 0)
            {
               // Valid hex value.
               i += 2;
               buf.append((char) val);
            } else {
               // Invalid characters.
               buf.append(c);
            }
         } else {
            buf.append(c);
         }
      }

      return(buf.toString());
   }

   /** Returns the string version of the given time value. */
   public static String DisplayTime(int value)
   {
      return DisplayTime(value, "/", ":");
   }

   /** Returns the string version of the given time value.
    *
    *  @param value The time value, combination of the DATE, TIME_HOUR, TIME_MIN,
    *               TIME_SEC, and TIME_MS values.
    *  @param dateSeperator String to seperate values in date.
    *  @param timeSeperator String to seperate values in time.
    */
   public static String DisplayTime(int value, String dateSeperator, String timeSeperator)
   {
      // A single Calendar snapshot, so every field comes from the same instant.
      Calendar cal = new GregorianCalendar();
      StringBuffer strBuf = new StringBuffer(18);

      if ((value & BASUTIL.DATE) != 0)
      {
         // Calendar.MONTH is zero-based, hence the +1 (January is 0 and prints "01").
         int month = cal.get(Calendar.MONTH);
         month += 1;
         int day = cal.get(Calendar.DAY_OF_MONTH);

         strBuf.append(Formatnn(month) + dateSeperator + Formatnn(day) + ' ');
      }

      boolean is12Hour = ((value & TIME_AM_PM) != 0);
      String am_pm = "";
      if ((value & TIME_HOUR) != 0)
      {
         int hour = cal.get(Calendar.HOUR_OF_DAY);
         // 12-hour conversion: 0 becomes 12 AM, 12 becomes 12 PM, and 13 becomes 1 PM.
         if (is12Hour)
         {
            if (hour < 12)
               am_pm = " AM";
            else
            {
               hour -= 12;
               am_pm = " PM";
            }

            if (hour == 0)
               hour = 12;
         }
         strBuf.append(Formatnn(hour));
      }
      if ((value & TIME_MIN) != 0)
      {
         int min = cal.get(Calendar.MINUTE);
         strBuf.append(timeSeperator + Formatnn(min));
      }
      if ((value & TIME_SEC) != 0)
      {
         int sec = cal.get(Calendar.SECOND);
         strBuf.append(timeSeperator + Formatnn(sec));
      }
      if ((value & TIME_MS) != 0)
      {
         int ms = cal.get(Calendar.MILLISECOND);
         // Milliseconds are shown as hundredths: 987 ms gives ".98". A trailing space follows.
         strBuf.append('.' + Pad(ms/10, 2, '0') + ' ');
      }

      // am_pm is only non-empty when both TIME_HOUR and TIME_AM_PM are set.
      strBuf.append(am_pm);
      String ret = strBuf.toString();
      return(ret);
   }

   /** Given a long value containing a duration (measured in milliseconds), returns
    *  a String value that has the format:
    *     <I>dd HH:MM:SS</I>
    *  where:
    *     <I>dd</I>is number of days followed by 'd' (if > 0)
    *
    *     <I>hh</I>is number of hours
    *
    *     <I>mm</I>is number of minutes
    *
    *     <I>ss</I>is number of seconds
    */
   public static String DurationMSToStr(long inMS)
   {
      long rest = inMS;

      // Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and gives "1d 1:01:01".
      // Hours are not zero-padded and the day part is left out when zero.
      long days = rest / MS_PER_DAY;
      rest = (rest - (days * MS_PER_DAY));
      String ds = "";
      if (days > 0)
         ds = days + "d ";

      long hours = rest / MS_PER_HOUR;
      rest = (rest - (hours * MS_PER_HOUR));

      long mins = rest / MS_PER_MINUTE;
      rest = (rest - (mins * MS_PER_MINUTE));
      String ms = BASUTIL.Formatnn((int) mins);

      long secs = rest / MS_PER_SECOND;
      String ss = Formatnn((int) secs);

      // Always empty, so sub-second time never appears in the result.
      String ms2 = "";

      String ret = ds + hours + ':' + ms + ':' + ss + ms2;
      return(ret);
   }

   /** Returns string of 2 characters converted from number given which has range
    *  of [0..99].
    */
   public static String Formatnn(int i)
   {
      String ret = Pad(i, 2, '0');
      return(ret);
   }

   /** Returns a random string of characters of the desired length. */
   public static String GenerateRandomString(int length)
   {
      Random gen = new Random();
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < length; i++)
      {
         // Math.abs(Integer.MIN_VALUE) stays negative, but that value is divisible by 32, so the
         // result is always 0..31.
         int value = Math.abs(gen.nextInt()) % 32;
         buf.append(NumTo32(value));
      }

      return(buf.toString());
   }

   /** Returns string with character plus string value description.  Where:
    *  <UL>
    *     <LI>title is comment before decription returned.
    *     <LI>c is character to be used when searching.
    *     <LI>decode is string array whose entries start with the code character followed by its description.
    *  </UL>
    */
   public static String GetCodeString(String title, char c, String[] decode)
   {
      String ret = " (?)";
      for (int i = 0; i < decode.length; i++)
      {
         if (decode[i].charAt(0) == c)
         {
            String header = "";
            if (IsStringSet(title))
            {
               header = title + ": ";
            }
            // The first matching entry wins, and its text after the code character is the
            // description. Example: title "State", c 'A', entry "AActive" gives " (State:
            // Active)". No match gives " (?)".
            ret = " (" + header + decode[i].substring(1) + ")";
            break;
         }
      }

      return(ret);
   }

   /** Returns current time in ms.
    */
   public static long GetCurTime()
   {
      return GetCurTimeMS();
   }

   /** Returns current time based on parameter.
    *
    *  @param inSeconds boolean indicating to return the time in seconds.
    *
    *  @return true == time in seconds, false == time in millaseconds.
    */
   public static long GetCurTime(boolean inSeconds)
   {
      long ret = 0L;
      if (inSeconds)
         ret = GetCurTimeSecs();
      else
         ret = GetCurTimeMS();
      return(ret);
   }

   /** Returns current time in milliseconds.
    */
   public static long GetCurTimeMS()
   {
      long tick;
      tick = System.currentTimeMillis();
      return (tick);
   }

   /**  Returns current time in seconds.
    */
   public static long GetCurTimeSecs()
   {
      long secs = 0L;
      secs = GetCurTimeMS() / 1000L;
      return(secs);
   }

   public static String GetHashtableContents(STRINGHASH table, String heading)
   {
      StringBuffer ret = new StringBuffer();
      // A null or empty heading falls back to "Table contents:". The keys must be Strings, or the
      // cast fails.
      heading = (heading != null && heading.length() > 0) ? heading : "Table contents:";
      ret.append(heading);
      ret.append('\n');

      Enumeration keys = table.keys();
      while (keys.hasMoreElements())
      {
         String strKey = (String) keys.nextElement();
         ret.append(strKey);
         String d1 = ":";
         ret.append(d1);
         Object value = table.get(strKey);
         ret.append(value);
         ret.append('\n');
      }
      return(ret.toString());
   }

   /** Returns string describing contents of given Hashtable.*/
   public static String GetHashtableContents(Hashtable table)
   {
      return GetHashtableContents(table, "");
   }

   /** Returns string describing contents of given Hashtable.
    *
    *  @param table The Hashtable to list contents of.
    *  @param heading Prefix to heading in output string.
    */
   public static String GetHashtableContents(Hashtable table, String heading)
   {
      StringBuffer ret = new StringBuffer();
      heading = (heading != null && heading.length() > 0) ? heading : "Table contents:";
      ret.append(heading);
      ret.append('\n');

      Enumeration keys = table.keys();
      while (keys.hasMoreElements())
      {
         Object obj = keys.nextElement();
         ret.append(obj);
         String d1 = ":";
         ret.append(d1);
         Object value = table.get(obj);
         ret.append(value);
         ret.append('\n');
      }
      return(ret.toString());
   }

   /** Given a filename that has been serialized to disk, read back in the object that was read.
    *  If an object cannot be retrieved, or any other error is encountered, null is returned.
    */
   public static Object   GetObjectFromDisk(File fileToRead, MCTRACE mc)
   {
      String location = CLASS + ".GetObjectFromDisk";
      Object ret = null;
      FileInputStream fin = null;
      // Open File for reading.
      //
      try
      {
         // Returns null on any failure. Only ClassNotFoundException and IOException are caught, so
         // other exceptions thrown while reading reach the caller. mc must be non-null.
         fin = new FileInputStream(fileToRead);
      } catch (FileNotFoundException e) {
         mc.Trace("File not found: " + e + ".");
      }

      if (fin != null)
      {
         ObjectInputStream ins = null;
         try
         {
            ins = new ObjectInputStream(fin);
         } catch (IOException e) {
            mc.Trace(CLASS + ".GetObjectFromDisk: Failed to read ( " + fileToRead + " )", e);
         }

         if (ins != null)
         {
            try
            {
               ret = ins.readObject();
            } catch (ClassNotFoundException e) {
               mc.Trace(CLASS + ".GetObjectFromDisk: Failed to read ( " + fileToRead + " )", e);
            } catch (IOException e) {
               mc.Trace(CLASS + ".GetObjectFromDisk: Failed to read ( " + fileToRead + " )", e);
            }

            try
            {
               // The object stream is closed before the file stream it wraps, and each close is
               // tried even if the read failed.
               ins.close();
            } catch (IOException e) {
               mc.Trace(CLASS + ".GetObjectFromDisk: Failure closing ins:", e);
            }
         }

         try
         {
            fin.close();
         } catch (IOException e) {
            mc.Trace(CLASS + ".GetObjectFromDisk: Failure closing fin:", e);
         }
      }

      return(ret);
   }

   /** Given a path to a file that has been serialized to disk, read back in the object that was read.
    *  If an object cannot be retrieved, or any other error is encountered, null is returned.
    */
   public static Object GetObjectFromDisk(String userHome, String fileName, MCTRACE mc)
   {
      return GetObjectFromDisk(new File(userHome, fileName), mc);
   }

   /** Looks at the system and determines it's screen size and then returns that
    *  screen size.
    */
   public static Dimension GetScreenSize()
   {
      Dimension screen = GetTrueScreenSize();
      // Windows CE is excluded because its name also contains "Windows".
      if (IsOSWindows()
      && !IsOSWindowsCE())
      {
         // When the true size is unknown (-1), the height becomes -29 here, so callers should test
         // for a negative value rather than for -1.
         screen.height -= 28; // height of bottom taskbar.
      }
      return(screen);
   }

   /** Returns appropriate system file separator.
    *  On failure returns "/".
    */
   public static String GetSystemFileSep()
   {
      // Use safe permissions if default permission attempts fail.
      String def = "/";
      String retSep = def;
      try
      {
      // The property lookup is inside a try so that a SecurityException falls back to "/".
      retSep = System.getProperty("file.separator", retSep);
      } catch (Exception e) {
         retSep = def;
      }
      return(retSep);
   }

   /** Returns the amount of milliseconds from time given to current time.
    */
   public static long GetTimeDiff(long earlierTime)
   {
      long now = GetCurTimeMS();
      long dif = now - earlierTime;
      return(dif);
   }

   /** Looks at the system and determines it's screen size and then returns that
    *  screen size.
    */
   public static Dimension GetTrueScreenSize()
   {
      Dimension screen = new Dimension(-1, -1);
      // If the screen size cannot be determined, the invalid size (-1, -1)
      // is returned to indicate the fact to the caller.
      //
      try
      {
         // Only Errors are caught. A RuntimeException from the toolkit reaches the caller.
         screen = Toolkit.getDefaultToolkit().getScreenSize();
      } catch (Error e) {
      }

      return(screen);
   }

   /** Returns the System Dependent USER_HOME directory.
    */
   public static String GetUserHome()
   {

      String ret = null;

      try
      {
         // Use safe permissions if default permission attempts fail.
         String defaultVal = null;
         // Returns null when the property is missing or cannot be read.
         ret = System.getProperty("user.home", defaultVal);
      } catch (Exception e) {
         ret = null;
      }
      return(ret);
   }

   /** Given a vector, return string describing entries in the vector.
    *
    *  @param vec Vector to be described.
    *  @param desc Optional description to inserted above vector contents.
    */
   public static String GetVectorContents(Vector vec, String desc)
   {
      StringBuffer ret = new StringBuffer();
      // Each element is printed on its own line using its toString(). A null vec throws.
      if (IsStringSet(desc))
         ret.append(desc);
      else
         ret.append("Vector contents:");

      int size = vec.size();
      for (int i = 0; i < size; i++)
      {
         ret.append('\n');
         ret.append(vec.elementAt(i));
      }

      return(ret.toString());
   }

   /** Handles rethrowing of JVM class exceptions.  If thrown parameter represents a
    *  JVM exception, then the exception is rethrown.
    */
   public static void HandleRethrows(Throwable thrown)
   {
      // VirtualMachineError covers errors such as OutOfMemoryError and StackOverflowError. Other
      // throwables return normally, so callers can then handle them.
      if (thrown instanceof VirtualMachineError)
      {
         System.out.println("Rethrowing JVM error");
         throw (VirtualMachineError) thrown;
      }
   }

   /** Given an integer representing a byte, returns a two-digit hex string repr. */
   public static String HexString(int i)
   {
      // Lets a sign-extended byte print correctly: -1 becomes 255 and gives "FF". Values below
      // -256 or above 255 give "--".
      if (i < 0)
         i += 256;
      if (i < 0
      || i > 255) {
           return( "--" );
      }
      // Example: 0x3C gives hexChars[3] and hexChars[12], that is "3C".
      return(""  + hexChars.charAt(i >> 4) + hexChars.charAt(i & 15));
   }

   /** Given a byte returns the value. */
   public static int HexValue(byte b)
   {
      int ret = -1;
      // Returns -1 for any character that is not 0-9, A-F or a-f. Callers test for a negative
      // result.
      if (b >= '0'
      && b <= '9')
         ret = b - '0';
      else if (b >= 'A'
      && b <= 'F')
         ret = b - 'A' + 10;
      else if (b >= 'a'
      && b <= 'f')
         ret = b - 'a' + 10;
      return(ret);
   }

   /** Given a hex value (a character) returns the value. */
   public static int HexValue(char c)
   {
      // The char is narrowed to a byte, so only its low eight bits are examined.
      int ret = HexValue((byte) c);
      return(ret);
   }

   /** Returns true if the current platform has a GUI.
    */
   public static boolean IsGUIPlatform()
   {
      boolean ret = false;

      // Only Windows and Mac count, so Linux returns false here.
      if (IsOSWindows()
      || IsOSMac())
         ret = true;

      return(ret);
   }

   /** Returns true if the system is exceeds or equals the given version. */
   public static boolean IsMinimumJavaVersion(int minMajor, int minMinor)
   {
      // version is of format <major-version>.<min>.....
      // get the java version
      // Use safe permissions if default permission attempts fail.
      String def_version = "?";
      boolean ret = false;
      // Example: "1.8.0_201" gives major 1 and min 8, and "11.0.2" gives 11 and 0. idx must be
      // found, since substring(0, -1) throws.
      String version = System.getProperty("java.version", def_version);

      // Break up version:
      int major = -1;
      int min = -1;
      // A version without a dot, such as "17", is read as major-version.0.
      if (version.indexOf(".") < 0)
         version = version + ".0";
      int idx = version.indexOf(".");

      String major_str = version.substring(0, idx);
      major = StrToInt(major_str, -1);

      String min_str = version.substring(idx + 1);
      idx = min_str.indexOf(".");
      // "1.4" has no second dot, so the whole tail "4" is used as the minor number.
      if (idx > 0)
         min_str = min_str.substring(0, idx);
      else if (min_str.length() > 0)
      {
         // There is no "tail" to this version so it could just be #.#
         // use the whole string.
      } else {
         min_str = null;
      }

      if (min_str != null)
         min = StrToInt(min_str, -1);

      // An unparsable version always gives false.
      if (min == -1
      || major == -1) {
         MCTRACE.DebugTrace(CLASS + ".IsMinimumJavaVersion: nonvalid version:" + min + "/" + major);
      } else {
         if (major > minMajor)
            ret = true;
         else if (major == minMajor
         && min >= minMinor)
            ret = true;
      }
      return(ret);
   }

   /** Returns true if the operating system is the LINUX platform.  False otherwise.
    */
   public static boolean IsOSLinux()
   {
      boolean isLinux = false;
      String name = System.getProperty("os.name", "");
      String searchFor = "Linux";
      if ( name.indexOf(searchFor) >= 0)
      {
         isLinux = true;
      }
      return(isLinux);
   }

   /** Returns true if the operating system is the MAC platform.  False otherwise.
    */
   public static boolean IsOSMac()
   {
      boolean isMac = false;
      String name = System.getProperty("os.name", "");
      String searchFor = "Mac";
      if ( name.indexOf(searchFor) >= 0)
      {
         isMac = true;
      }
      return(isMac);
   }

   /** Returns whether the current operating system name contains "NT".
    */
   public static boolean IsOSNT()
   {
      boolean ret = false;
      // Do system call to find out some more about the host VM.
      String defaultValue = "?";
      String tmp = System.getProperty("os.name", defaultValue);
      ret = (tmp.indexOf("NT") != -1);

      return(ret);
   }

   /** Returns whether the current operating system is Windows NT, 2000 or XP
    */
   public static boolean IsOSNTBase()
   {
      boolean ret = false;
      // Do system call to find out some more about the host VM.
      String defaultValue = "?";
      String tmp = System.getProperty("os.name", defaultValue);
      // Matches any os.name containing "NT", "2000" or "XP".
      ret = (tmp.indexOf("NT") != -1) || (tmp.indexOf("2000") != -1) || (tmp.indexOf("XP") != -1);

      return(ret);
   }

   /** Returns true if the operating system is the WINDOWS platform.  False otherwise.
    */
   public static boolean IsOSWindows()
   {
      boolean isWindows = false;
      String name = System.getProperty("os.name", "");
      String searchFor = "Windows";
      if ( name.indexOf(searchFor) >= 0)
      {
         isWindows = true;
      }
      return(isWindows);
   }

   /** Returns true if the operating system is Windows CE .  False otherwise.
    */
   public static boolean IsOSWindowsCE()
   {
      boolean isWindowsCE = false;
      String name = System.getProperty("os.name", "");
      String searchFor = "Windows CE";
      if ( name.indexOf(searchFor) >= 0)
      {
         isWindowsCE = true;
      }
      return(isWindowsCE);
   }

   /** Returns whether the given string is set.
    *  This means the parameter is not null and is not zero length.
    */
   public static boolean IsStringSet(String value)
   {
      return(IsStringSet(value, false));
   }

   /** Returns whether the given string is set.
    *  This means the parameter is not null and is not zero length.
    */
   public static boolean IsStringSet(String value, boolean trim)
   {
      // With trim set, a value of only spaces counts as unset. The caller's string is not changed.
      boolean ret = (value != null );
      if (ret)
      {
         if (trim)
            value = value.trim();
         ret = (value.length() > 0);
      }
      return(ret);
   }

   /** Returns true if the VM vendor is Microsoft.
    */
   public static boolean IsVMMicrosoft()
   {
      boolean ret = false;

      String vendor =       System.getProperty("java.vendor", "");
      int idx =               vendor.indexOf("Microsoft");
      if (idx >= 0)
      {
         ret = true;
      }
      else
      {
         ret = false;
      }
      return(ret);
   }

   /** Returns true is a Netscape Virtual Machine is running.
    */
   public static boolean IsVMNetscape()
   {
      boolean ret = false;

      String vendor =    System.getProperty("java.vendor", "");
      int idx =               vendor.indexOf("Netscape");
      if (idx >= 0)
      {
         ret = true;
      }
      else
      {
         ret = false;
      }
      return(ret);
   }

   public static final boolean KeyIsAlpha(char c)
   {
      if (c >= 'A'
      && c <= 'Z')
         return(true);
      if (c >= 'a'
      && c <= 'z')
         return(true);
      return(false);
   }

   public static final boolean KeyIsNumber(char c)
   {
      if (c >= '0'
      && c <= '9')
         return(true);
      return(false);
   }

   /** This assumes that the image provided is in some kind of memory form and not
    *  as a complex object.  If the image cannot be made concrete, then null is returned.
    *  This function drops into the direct Java GUI framework, be warned.
    */
   public static Image LoadImage(Image i, Component owner, String label)
   {
      if (i != null)
      {
         MediaTracker track = new MediaTracker(owner);
         track.addImage(i, 0);
         try
         {
            // An interrupt ends the wait early, and the size check below then decides whether the
            // image is usable.
            track.waitForAll();
         } catch (InterruptedException e) {
         }

         int iWidth = i.getWidth(null);
         int iHeight = i.getHeight(null);
         // A negative width or height means the image did not load, so null is returned.
         if (iWidth < 0
         || iHeight < 0) {
            i = null;
         }
      }
      return(i);
   }

   /** Translate all the characters in the string to LOWER case.
    *
    *  @param text The string to convert.
    */
   public static String LowerCase(String text)
   {
      return(text.toLowerCase());
   }

   /** Rules:
    *     If negative sign present, it will always be at start position.
    *     If max length is 2, and value is 14, "14" will be returned.
    */
   public static String Pad(int i, int length, char filler)
   {
      // The sign counts toward the length: Pad(-5, 3, '0') gives "-05", and Pad(123, 2, '0') gives
      // "123" because longer numbers are never cut.
      String num = String.valueOf(i);

      String ret = null;
      if (i >= 0)
      {
         if (num.length() > length)
         {
            ret = num;
         }
         else
         {
            int countRepeat = length - num.length();
            StringBuffer strBuf = new StringBuffer();

            // Pad beginning.
            int j;
            for (j = 0; j < countRepeat; j++)
            {
               strBuf.append(filler);
            }
            strBuf.append(num);

            ret = strBuf.toString();
         }
      }
      else
      {
         if (num.length() > length)
         {
            ret = num;
         }
         else
         {
            // Add Negative sign to definable length.
            int countRepeat = length - num.length();
            StringBuffer strBuf = new StringBuffer();
            // The sign is written before the filler and stripped from num below, so it always
            // leads.
            strBuf.append('-');

            // Pad beginning.
            int j;
            for (j = 0; j < countRepeat; j++)
            {
               strBuf.append(filler);
            }
            strBuf.append(num.substring(1, num.length()));

            ret = strBuf.toString();
         }
      }
      return(ret);
   }

   /** Pad string to length given with the "filler" character.
    *  <P>
    *  Where:
    *  <UL>
    *  <LI> If "length" parameter is less than the current length of the string,
    *       there is no operation.
    *  <LI> If "flags" parameter == BASUTIL.PAD_FRONT then pad the front.
    *  <LI> Otherwise pad the rear.
    *  <LI> String pad() does not change the string parameter given as input.
    *  <LI> Null is a calid string, returned as is.
    *  </UL>
    */
   public static String Pad(String str, int length, char filler, int flags)
   {
      String ret = str;
      if (str != null)
      {
         // A length at or below the current length leaves the string unchanged. Any flag other
         // than PAD_FRONT pads the rear.
         int countRepeat = length - str.length();
         if (countRepeat > 0)
         {
            String padStr = RepeatChar(filler, countRepeat);
            if (flags == PAD_FRONT)
            {
               ret = padStr + str;
            }
            else
            {
               ret = str + padStr;
            }
         }
      }
      return(ret);
   }

   /** If the given string is at least as long as "suffix" and ends with it, then
    *  that suffix and ONLY that suffix is trimmed off the end of the given string.
    *  The comparison is case insensitive.  Otherwise "str" is returned as is.
    */
   public static String RemoveSuffix(String str, String suffix)
   {
      String ret = str;
      // Case-insensitive: ("file.TXT", ".txt") gives "file". A suffix longer than str leaves str
      // unchanged.
      if (str.length() >= suffix.length())
      {
         String check = ret.substring(ret.length() - suffix.length());
         if (check.equalsIgnoreCase(suffix))
         {
            // Clip off the extension:
            ret = ret.substring(0, ret.length() - suffix.length());
         }
      }
      return(ret);
   }

   public static String RepeatChar(char c, int numberTimes)
   {
      StringBuffer buf = new StringBuffer(numberTimes);
      for (int i = 0; i < numberTimes; i++)
      {
         buf.append(c);
      }
      return(buf.toString());
   }

   /** Given a string, replace all occurances of the "patternFor" string with the new
    *  "patternTo" string.
    *  If "string" is null, then null is returned.
    */
   public static String ReplaceAll(String string, String patternFor, String patternTo)
   {
      String ret = string;
      if (string != null)
      {
         int idx = ret.indexOf(patternFor);
         while (idx != -1)
         {
            String pre = ret.substring(0, idx);
            String post = ret.substring(idx + patternFor.length(), ret.length());
            ret = pre + patternTo + post;
            // The search resumes after the inserted text, so a replacement that contains
            // patternFor is not rescanned. Example: ("aa", "a", "ab") gives "abab".
            idx = ret.indexOf(patternFor, idx + patternTo.length());
         }
      }

      return(ret);
   }

   /** Runs a program without the expectation of input/output to the program.
    *  Full URL to program (containing program) must be given.
    *
    *  @return If "waitForTermination" boolean == true, then the return code
    *  is directly from the process started.  Otherwise 0 == OK and -1 is Failure.
    */
   public static int RunProc(String command, boolean waitForTermination, MCTRACE mc)
   {
      String[] runCommand = new String[1];
      runCommand[0] = command;

      int ret = RunProc(runCommand, waitForTermination, mc);
      return(ret);
   }

   /** Runs a program without the expectation of input/output to the program.
    *  Full URL to program (containing program) must be given in the first parameter
    *  of the given array.  Each parameter of the given array is passed to the new
    *  process if the array size is greater than one.
    *
    *  @return If "waitForTermination" boolean == true, then the return code
    *  is directly from the process started.  Otherwise 0 == OK and -1 is Failure.
    */
   public static int RunProc(String[] command, boolean waitForTermination, MCTRACE mc)
   {
      int ret = -1;

      if (mc.TraceElse(command != null && command.length > 0,
            "Given arguments may not be null or 0-length"))
      {
         String errString = null;
         Exception exception = null;
         // Start the program:
         //
         try
         {
            // The array is used directly as the process arguments, so command[0] names the program
            // to run.
            Process proc = Runtime.getRuntime().exec(command);
            if (waitForTermination)
            {
               // The caller's thread blocks until the process ends. Without waiting, 0 only means
               // the process started.
               proc.waitFor();
               ret = proc.exitValue();
            } else {
               ret = 0;
            }
         } catch (SecurityException e) {
            exception = e;
            errString = "Security Execption";
         } catch (IOException e) {
            exception = e;
            errString = "IO Exception";
         } catch (InterruptedException e) {
            exception = e;
            errString = "Interrupted Exception";
         }

         if (errString != null)
         {
            // Reached only after an exception, with ret still -1.
            String program = command[0];
            mc.Trace("Error starting ( " + program + " ): " + errString, exception);
         }
      }

      return(ret);
   }

   /** Attempt to sleep for given period of time.
    *
    *  @param ms Amout of time to sleep, 0 will force immediate thread yeild.
    */
   public static void SleepFor(long ms)
   {
      try
      {
         // Try to yield any time received
         Thread.yield();
         Thread.sleep(ms);
      } catch (Exception e) {
      }
   }

   /** Takes a string and splits it into pieces separated by the given character.
    *  If delimChar does not exist in the string, then the full string is returned
    *  as an array of a single item.
    */
   public static String[] Split(String str, char delimChar)
   {
      return Split(str, String.valueOf(delimChar));
   }

   /** Takes a string and splits it into pieces separated by the given substring.
    *  If "substr" does not exist in the string, then the full string is returned
    *  as an array of a single item.
    *  null is valid and null is returned.
    */
   public static String[] Split(String str, String substr)
   {
      String[] ret = null;
      if (str == null)
         return(ret);
      Vector vec = new Vector();
      int startIdx = 0;
      for (;;)
      {
         // Example with ",": "a,,b" gives ["a", "", "b"]. A trailing delimiter adds no empty last
         // item, so "a," gives ["a"]. An empty str gives [""].
         int endIdx = str.indexOf(substr, startIdx);
         if (endIdx < 0)
         {
            vec.addElement(str.substring(startIdx));
         } else {
            vec.addElement(str.substring(startIdx, endIdx));
            // Move past current delimeter.
            endIdx += substr.length();
         }

         startIdx = endIdx;
         // The loop ends when no delimiter remains (startIdx is -1) or when the delimiter ended
         // the string.
         if (startIdx >= 0
         && startIdx < str.length()) {
         } else {
            break;
         }
      }

      ret = VECTOR.ToStringArray(vec);
      return(ret);
   }

   /** Takes a string and splits it into at most 2 pieces, at the first
    *  occurance of the supplied delimeter character.
    *  <P>
    *  <FONT SIZE="+1" COLOR="red">Note:</FONT> that split() takes care of all delimeter
    *  occurances beyond the first, however splitIn2() does not.
    *
    *  @return A String array of items is always returned with each array position
    *          set to the appropriate string.  If 'delimChar' cannot be found,
    *          then the results will be contained in index 0, and index 1 will
    *          be null.
    */
   public static String[] SplitIn2(String str, char delimChar)
   {
      String[] ret = new String[2];
      // Only the first delimiter splits: "k=v=w" with '=' gives ["k", "v=w"]. A null str throws.
      int idx = str.indexOf(delimChar);
      if ( idx < 0)
      {
         ret[0] = str;
         ret[1] = null;
      } else {
         ret[0] = str.substring(0, idx);
         ret[1] = str.substring(idx + 1);
      }
      return(ret);
   }

   /** Starts the JVM and operating system garbage collection up, usually done when
    *  pausing.
    */
   public static void StartGC()
   {
      Runtime r = Runtime.getRuntime();
      r.gc();
      System.gc();
      Thread.yield();
   }

   public static void StartGC(MCTRACE mctrace)
   {
      mctrace.TraceCall("StartGC()");
      mctrace.Indent();

      long all = GetCurTimeMS();
      // Timed so the trace can report how long the collection request took.
      StartGC();

      mctrace.UnIndent();
      mctrace.Trace("StartGC done. took: " + GetTimeDiff(all) + "ms");
   }

   public static String SysInfo()
   {
      String ret = "";

      try
      {
         // Use safe permissions if default permission attempts fail.
         String defaultVal = "?";
         ret += "\nJava vendor: " + System.getProperty("java.vendor",      defaultVal);
         ret += ", version: " + System.getProperty("java.version",      defaultVal);
         ret += "\nOperating system: " + System.getProperty("os.name",           defaultVal);
         ret += ", version: " + System.getProperty("os.version",        defaultVal);
         ret += "\nHardware architecture: " + System.getProperty("os.arch",             defaultVal);
         ret += "\nCurrent working dir: " + System.getProperty("user.dir",             defaultVal);
         ret += "\nJava location: " + System.getProperty("java.home",            defaultVal);
         ret += "\nUser name: " + System.getProperty("user.name",             defaultVal);
         ret += "\nUser home dir: " + GetUserHome();
         Dimension screen = GetTrueScreenSize();
         // Prints "-1 x -1" when the screen size cannot be determined.
         ret += "\nScreen Size: " + screen.width + " x " + screen.height;
         ret += "\nSSL version: ";
         ret += "Non-SSL";
        } catch (Exception e) {
         ret += ("\nUnable to determine all system properties.");
      }
      return(ret);
   }

   public static void Throw(String reason)
   {
      throw new RuntimeException(reason);
   }

   /** Returns string representation of the current time.
    *  This is: format is mm/dd hh:mm:ss.cc (hundredths of a second)
    */
   public static String TimeStamp()
   {
      // Example: "03/07 14:05:09.42 ", with a trailing space after the hundredths.
      String ret = DisplayTime(TIME | DATE | TIME_MS);
      return(ret);
   }

   /** Converts the given byte to a 32-bit integer and then returns the value
    *  as a non-compressed binary number.
    */
   public static String ToBinary(byte value)
   {
      // AND the byte value with positive 255 (int)
      // else it is 'illegally' sign extended and then negative values are
      // returned in the hex string.
      String ret = ToBinary(value & 0xFF);
      return(ret);
   }

   /** Returns string version of number converted to non-compressed binary form.  The return
    *  is the number of digits necessary to represent the value given, padded with
    *  leading zeros to a multiple of 8.
    */
   public static String ToBinary(long value)
   {
      String out = "";
      int digitsSet = 0;
      do
      {
         char add;
         // The do-while emits at least one digit and keeps going to a multiple of 8. Example: 5
         // gives "00000101" and 0 gives "00000000".
         if ((value & 1) == 1)
            add = '1';
         else
            add = '0';
         out = add + out;
         // The unsigned shift ends the loop for negative values too, which then print all 64 bits.
         value = value >>> 1;
         digitsSet++;
      } while ((value != 0)
      || (digitsSet % 8) != 0);

      return(out);
   }

   /** Converts the given byte to a 32-bit integer and then returns the value
    *  as a non-compressed hex number.
    */
   public static String ToHex(byte value)
   {
      // AND the byte value with positive 255 (int)
      // else it is 'illegally' sign extended and then negative values are
      // returned in the hex string.
      String ret = ToHex(value & 0xFF);
      return(ret);
   }

   /** Returns string version of number converted to non-compressed hex form.  The return
    *  is the number of whole bytes (two hex digits each) necessary to represent the value
    *  given.
    */
   public static String ToHex(long value)
   {
      String out = "";
      do
      {
         // One byte per pass, most significant pair ending up first. Example: 0x1234 gives "1234"
         // and 0 gives "00". Negative values give 16 digits.
         int smallVal = (int) (value & 0x00FF);
         String append = HexString(smallVal);
         out = append + out;
         value = value >>> 8;
      } while (value != 0);
      return(out);
   }

   public static String TrimTrailingWhiteSpace(String str)
   {
      String ret = str;
      if (str != null
      && str.length() > 0)
      {
         int i = str.length() - 1;
         // A string of only whitespace becomes "". Null and empty are returned as given.
         while (i >= 0
         && Character.isWhitespace(str.charAt(i))) {
            i--;
         }
         ret = str.substring(0, i + 1);
      }
      return(ret);
   }

   /** If given string is set, and is longer than given max, then the first 'max'
    *  characters are returned as a substring of the given string and returned.
    */
   public static String TruncString(String s, int max)
   {
      String ret = s;
      if (s != null)
      {
         // max must not be negative when s is longer than it, because substring throws in that
         // case.
         if (s.length() > max)
            ret = s.substring(0, max);
      }
      return(ret);
   }

   /** If given character is lower case alpha, convert to UPPER CASE equivilant,
    *  other characters are returned untouched.
    */
   public static char UpCase(char c)
   {
      // Only ASCII a-z change. Other letters are returned untouched, unlike UpCase(String), which
      // applies the JVM's locale-dependent toUpperCase.
      if (c >= 'a' && c <= 'z')
      {
         c = (char) (c - 'a' + 'A');
      }
      return(c);
   }

   /** If given character is lower case alpha, convert to UPPER CASE equivilant,
    *  other characters are returned untouched.
    */
   public static int UpCase(int c)
   {
      if (c >= 'a' && c <= 'z')
      {
         c = c - 'a' + 'A';
      }
      return(c);
   }

   /** Translate all the characters in the string to UPPER case.
    *
    *  @param text The string to convert.
    *
    *  @return Upper-cased version of the parameter.
    */
   public static String UpCase(String text)
   {
      return(text.toUpperCase());
   }

   /** Given an object to write to disk, and the file to use
    *  to store the object, the object is output to disk.
    *  Be sure that the given object is serializable for writing as the file, if it
    *  is not, an error will occur.
    *
    *  @param fileToUse  The file being created. See {@link File} for constructor details.
    *  @param docToWrite Object to serialize to disk.  Be sure it CAN be serialized.
    *
    *  @return 'true' if successful, 'false' otherwise.
    */
   public static boolean WriteObjectToDisk(File fileToUse, Object docToWrite, MCTRACE mc)
   {
      String location = CLASS + ".WriteObjectToDisk";
      boolean ret = false;
      try
      {
         FileOutputStream fout = null;
         // Open File for writing.
         try
         {
            // A NotSerializableException is an IOException, so an object that cannot be serialized
            // gives false. Any other Throwable is caught by the outer handler.
            fout = new FileOutputStream(fileToUse);
         } catch (IOException e) {
            mc.Trace(location + ": Failed to create file stream:", e);
         }

         if (fout != null)
         {
            ObjectOutputStream outs = null;
            try
            {
               outs = new ObjectOutputStream(fout);
            } catch (IOException e) {
               mc.Trace(location + ": Failed to create object stream:", e);
            }

            if (outs != null)
            {
               try
               {
                  outs.writeObject(docToWrite);
                  // ret is only set after the flush succeeds, so a false result may still leave a
                  // partial file behind.
                  outs.flush();
                  ret = true;
               } catch (IOException e) {
                  mc.Trace(location + ": Failed to write object:", e);
               }

               try
               {
                  outs.close();
               } catch (IOException e) {
                  mc.Trace(location + ": Failure closing outs:", e);
               }
            }

            try
            {
               fout.close();
            } catch (IOException e) {
               mc.Trace(location + ": Failure closing fout:", e);
            }
         }
      } catch (Throwable thrown) {
         mc.Trace(location + ": Throwable:", thrown);
      }

      return(ret);
   }

   /** Given an object to write to disk, and the path to the desired directory, and
    *  the desired filename for a filename, the object is output to disk.
    *  Be sure that the given object is serializable for writing as the file, if it
    *  is not, an error will occur.
    *
    *  @param userHome System dependant 'home' directory. See {@link #GetUserHome()}.
    *  @param fileName  System independant filename. See {@link #GetSystemFileSep()}.
    *  @param docToWrite Object to serialize to disk.  Be sure it CAN be serialized.
    *
    *  @return 'true' if successful, 'false' otherwise.
    */
   public static boolean WriteObjectToDisk(String userHome, String fileName, Object docToWrite, MCTRACE mc)
   {
      return(WriteObjectToDisk(new File(userHome, fileName), docToWrite, mc));
   }

    /** Cached class object for java.lang.String. */
    static Class stringClass;
    /**
     * Resolves a class by name, turning the checked ClassNotFoundException into the unchecked
     * NoClassDefFoundError so callers need no try block.
     */
    static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

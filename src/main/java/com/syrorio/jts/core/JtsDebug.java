/*
 * Keeps the active JTS debug modes as a string of single-character codes, first read from the
 * JTSDebug system property, and switches each code by setting a static flag in another class. The
 * codes map as follows: J to TransactionService._debug; T and t to the manager's debug and trace
 * flags; X, W and a to TransactionImpl's debug, warning and allocation flags; R to
 * RecoveryManager; and L to LogMonitor. setDebug replaces the whole set, clrDebug removes chosen
 * modes, and getDebug reports the known codes present.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.api.TransactionService;

public 
class JtsDebug
{

   /**
    * Every mode code handled by iclrDebug and isetDebug; clrDebugAll walks this list.
    */
   private static String _allModes = "JTtXRLWa";
   /**
    * Null when no mode is set; classes such as LogMonitor read their initial flag from this string
    * through haveDebug when they are initialised.
    */
   private static String _JTSDebug = System.getProperty("JTSDebug");

   /**
    Clear JTS debug modes<br>
    Clear JTS debug modes for all in jtsModes string
    <br><br>                                                            
    **/
    public static void clrDebug(String jtsModes)
    {

       // Only codes currently present are cleared; a code that has no case in iclrDebug stays in
       // the string.
       if (jtsModes != null) {
          char[] p = jtsModes.toCharArray();
          for (int i=0; i<p.length; i++) {
             if (haveDebug(p[i]))
                iclrDebug(p[i]);
          }
       }
    }

   /**
    Clear JTS debug modes<br>
    Clear all JTS debug modes
    <br><br>                                                            
    **/
    public static void clrDebugAll()
    {
       char[] p = _allModes.toCharArray();
       for (int i=0; i<p.length; i++) {
          if (haveDebug(p[i]))
             iclrDebug(p[i]);
       }
    }


   /**
    Get JTS debug modes<br> 
    @return The JTS debug modes.
    <br><br>
    **/
    public static String getDebug() {return validate(_JTSDebug);}


   /**
    Query active debug mode<br> 
    Query whether debug mode is current                     
    @return true if JTS debug mode specified, false if JTS debug mode not specified.
    <br><br>                                                                              
    **/                     
    public static boolean haveDebug(char debugMode)
    {
       // A null string means no mode is on; otherwise the code may appear anywhere in the string.
       return ((_JTSDebug != null) && (_JTSDebug.indexOf(debugMode) > -1));
    }


   /**
    Remove a JTS debug mode from the current mode string<br>
    **/
    private static void iClr(char jtsMode)
    {
       // Drops every copy of the code, so JTJ without J leaves T; an emptied string becomes null,
       // so haveDebug reports nothing.
       if (_JTSDebug != null) {
          char[] a = _JTSDebug.toCharArray();
          char[] b = new char[a.length];
          int cnt = 0; 
          for (int i=0; i<a.length; i++) {
             if (a[i] != jtsMode)
                b[cnt++] = a[i];
          }
          if (cnt == 0)
             _JTSDebug = null;
          else
             _JTSDebug = new String(b, 0, cnt);
       }
    }


   /**
    Add a JTS debug mode to the current mode string<br>
    @param jtsMode Mode character to add.
    **/
    private static void iSet(char jtsMode)
    {
       // Appends the code only if it is absent, so iSet never adds a duplicate.
       if (_JTSDebug == null)
          _JTSDebug = String.valueOf(jtsMode);
       else {
          if (_JTSDebug.indexOf(jtsMode) == -1) {
             char[] b = new char[_JTSDebug.length()+1];
             System.arraycopy(_JTSDebug.toCharArray(), 0, b, 0, _JTSDebug.length());
             b[_JTSDebug.length()] = jtsMode;
             _JTSDebug = new String(b);
          }
       }
    }

   private static void iclrDebug(char jtsMode)
   {
      // The flag and the string change together, so haveDebug stays in step with the flag; unknown
      // codes fall through untouched.
      switch (jtsMode)
      {
         case 'J': TransactionService._debug = false;
                   iClr(jtsMode);
                   break;
         case 'T': TransactionManagerImpl._debug = false;
                   iClr(jtsMode);
                   break;
         case 't': TransactionManagerImpl._trace = false;
                   iClr(jtsMode);
                   break;
         case 'X': TransactionImpl._debug = false;
                   iClr(jtsMode);
                   break;
         case 'W': TransactionImpl._warning = false;
                   iClr(jtsMode);
                   break;
         case 'R': RecoveryManager._debug = false;
                   iClr(jtsMode);
                   break;
         case 'L': LogMonitor._debug = false;
                   iClr(jtsMode);
                   break;
         case 'a': TransactionImpl._dbgalloc = false;
                   iClr(jtsMode);
                   break;
      }
   }


   private static void isetDebug(char jtsMode)
   {
      // Same mapping as iclrDebug, with each flag set to true.
      switch (jtsMode)
      {
         case 'J': TransactionService._debug = true;
                   iSet(jtsMode);
                   break;
         case 'T': TransactionManagerImpl._debug = true;
                   iSet(jtsMode);
                   break;
         case 't': TransactionManagerImpl._trace = true;
                   iSet(jtsMode);
                   break;
         case 'X': TransactionImpl._debug = true;
                   iSet(jtsMode);
                   break;
         case 'W': TransactionImpl._warning = true;
                   iSet(jtsMode);
                   break;
         case 'R': RecoveryManager._debug = true;
                   iSet(jtsMode);
                   break;
         case 'L': LogMonitor._debug = true;
                   iSet(jtsMode);
                   break;
         case 'a': TransactionImpl._dbgalloc = true;
                   iSet(jtsMode);
                   break;
      }
   }


   public static void setDebug(String jtsModes) 
   {
      // Every known mode is switched off first, so the result is exactly the known codes in
      // jtsModes plus any unknown codes already in the string; a null argument leaves all known
      // modes off.
      clrDebugAll();
      if (jtsModes != null) {
         char[] p = jtsModes.toCharArray();
         for (int i=0; i<p.length; i++) {
            if (!haveDebug(p[i]))
               isetDebug(p[i]);
         }
      }
   }


   /**
    * Keeps the eight known codes in their order, duplicates included, and returns null if none
    * remain: JxTT gives JTT and xyz gives null.
    */
   static String validate(String modes) {

      String result = null;

      if (modes != null) {
          StringBuffer sb = new StringBuffer();
          char[] chars = modes.toCharArray();

          char aChar;
          for (int i=0; i < chars.length; i++) {
             aChar = chars[i];
             if ((aChar == 'J') ||
                 (aChar == 'T') ||
                 (aChar == 't') ||
                 (aChar == 'X') ||
                 (aChar == 'R') ||
                 (aChar == 'L') ||
                 (aChar == 'W') || 
                 (aChar == 'a'))
                 sb.append(aChar);
          }

          if (sb.length() > 0)
             result = sb.toString();
      }

      return result;
   }

}

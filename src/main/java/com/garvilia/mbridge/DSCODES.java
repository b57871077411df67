/*
 * Directory Service protocol constants: a file chunk size, listing depth values, logical directory
 * names with their relative paths, the table of required virtual directories, and one-character
 * operation codes. DSCode turns one of those codes into readable text.
 */
package com.garvilia.mbridge;

import com.garvilia.util.BASUTIL;

public class DSCODES
{
// Directory Service protocol codes

   public static final int MAX_FILE_CHUNK                 = 8000;
   /**
    * INCLUDE_FILES is negative, so it stays distinct from the depth values 0, 1 and 2 that follow.
    */
   public static final int INCLUDE_FILES                  = -10;
   public static final int INCLUDE_ONE_LEVEL              = 0;
   public static final int INCLUDE_CHILDREN               = 1;
   public static final int INCLUDE_SUB_TREE               = 2;

   /* Common directories */

   public  static final String DS_AUTH             = "Auth";
   /**
    * These DS_ names are the logical directory names, and the table below pairs each one with a
    * DIR_ path.
    */
   public  static final String DS_APPS             = "Apps";
   public  static final String DS_PRINT            = "Print";
   public  static final String DS_LEIN_CHOICES     = "LEINChoices";
   public  static final String DS_LOGS             = "Logs";
   public  static final String DS_SOUNDS           = "Sounds";

   // Special virtual directory whose "files" are the special resource types
   // below.

   public static final String DS_SPECIAL                  = "&*M<SpecIal";
   /**
    * DS_TEST has no row in REQUIRED_VIRTUAL_DIRECTORIES.
    */
   public static final String DS_TEST                     = "test";

   public static final String DIR_LEIN_CHOICES            = "leinchoices";
   public static final String DIR_LIB                     = "lib";

   /* Application directories */
   public static final String DIR_LOGS                    = "logs";

   /**
    * These paths are built on DIR_LIB, so DIR_AUTH is "lib/auth" and DIR_SOUNDS is "lib/sounds",
    * and changing DIR_LIB moves all four.
    */
   public static final String DIR_AUTH                    = DIR_LIB +"/auth";
   public static final String DIR_APPS                    = DIR_LIB +"/apps";
   public static final String DIR_PRINTING                = DIR_LIB +"/printer";
   public static final String DIR_SOUNDS                  = DIR_LIB +"/sounds";
   
   // Special resource types. These are stored as "files" in the special
   // "directory."
   
   public static final String SPECIAL_TERM_TYPES          = "TermTypes";
   /**
    * The DS_SPECIAL rows of the table use these names where other rows hold a path.
    */
   public static final String SPECIAL_HTML_DIRS           = "HTMLDirs";
   public static final String SPECIAL_MB_DIR              = "MBDir";

   public static final int REQUIRED_VIRTUAL_DIRECTORY_VER = 7;
   /**
    * Every row of REQUIRED_VIRTUAL_DIRECTORIES holds exactly this many strings, so a new row must
    * keep the same width.
    */
   public static final int REQUIRED_VIRTUAL_DIRECTORIES_ARGUMENT_COUNT = 5;

   // Table of virtual directories: name, path and three further arguments.
   public static final String[][] REQUIRED_VIRTUAL_DIRECTORIES =
	   {
		   {DS_AUTH, 				DIR_AUTH, 				"5", "T", "1"},
		   {DS_PRINT, 				DIR_PRINTING, 			"5", "T", "1"},
		   {DS_SPECIAL, 			SPECIAL_TERM_TYPES, 	"3", "F", "1"},
		   {DS_SPECIAL, 			SPECIAL_HTML_DIRS, 		"3", "F", "1"},
		   {DS_SPECIAL, 			SPECIAL_MB_DIR, 		"3", "F", "2"},
		   {DS_LEIN_CHOICES, 		DIR_LEIN_CHOICES, 		"3", "F", "3"},
		   {DS_SOUNDS, 				DIR_SOUNDS,  			"3", "F", "5"},
		   {DS_APPS, 				DIR_APPS, 				"1", "F", "6"},
		   {DS_LOGS, 				DIR_LOGS, 				"1", "F", "7"},
	   };

   /* Operations */
   public static final char READ_FILE              = '\u00d0';
   public static final char FILE_INFO              = '\u00d1';
   public static final char LIST                   = '\u00d2';
   public static final char WRITE_FILE             = '\u00d3';
   public static final char REMOVE_FILE            = '\u00d4';
   public static final char COPY_OR_RENAME_FILE    = '\u00d5'; 

   private static final String[] DSCodes =
      {
      COPY_OR_RENAME_FILE +"Copy/Rename",
      FILE_INFO +"File Info",
      LIST +"List",
      READ_FILE +"Read File",
      WRITE_FILE +"Write File",
      };


    /**
     * Passes the code, the table above and the "Directory Service" label to BASUTIL.GetCodeString.
     */
    public static String DSCode (final char code)
   {
      return(BASUTIL.GetCodeString("Directory Service", code, DSCodes));
   }


}

/*
 * Bit flags for dialog buttons. Each base code is a distinct power of two, so buttons combine with
 * bitwise OR and can be tested with AND.
 */
package com.garvilia.util;

/**
 * Codes to represent various combinations of buttons
 */
public class BTNCODES
{

   // ========= Public Constant Field(s) ==========================

   public static final int    None                 = 0;
   public static final int    OK                   = 1;
   public static final int    Cancel               = 2;
   public static final int    Yes                  = 4;
   public static final int    No                   = 8;
   public static final int    Retry                = 16;
   public static final int    Exit                 = 32;
   public static final int    Wait                 = 64;

   /**
    * Fail is an alias for Cancel, not a separate bit.
    */
   public static final int    Fail                 = Cancel;
   public static final int    OkCancel             = OK | Cancel;
   public static final int    RetryCancel          = Retry | Cancel;
   /**
    * Combines to 16 | 2 | 64 = 82.
    */
   public static final int    RetryWaitCancel      = RetryCancel | Wait;
   public static final int    YesNo                = Yes | No;

}

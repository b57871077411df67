/*
 * Compile-time build flags, all false, so any code guarded by an if on them is left out when
 * compiled.
 */
package com.garvilia.util;

public class BLDOPTS
{
  public final static boolean         SSLincl         = false;

  public final static boolean         SSLintl         = false;

  public final static boolean         DebugCalls      = false;

  public final static boolean         DebugThreads    = false;

  public final static boolean         DebugTrunc      = false;

  public final static boolean         ConvertDCTrace  = false;

} // BLDOPTS

/*
 * Holds a single compile-time switch, fixed at false.
 */
package com.garvilia.util;

public class BLDNS
{
  public final static boolean         NetscapePrivileges         = false;
} // BLDNS

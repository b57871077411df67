/*
 * Process exit codes: zero for a normal exit, and codes from 101 for startup failures.
 */
package com.garvilia.util;

public class EXITVALS
{
  public static final int
    NORMAL = 0,
    INI_NOT_FOUND = 101,
    NOT_LICENSED  = 102,
    LANG_FAILURE  = 103;
}

/*
 * Silent error handler: its dialog methods show nothing and return fixed codes, and its cursor and
 * message methods do nothing; subclasses can override them.
 */
package com.garvilia.util;

public class ERRHAND extends BTNCODES
{
  public int Alert( int category, String errorMsg, int style, String title )
  {
    return 2;
  }

  public int Confirm( int category, String question, int buttons, String title )
  {
    return 8;
  }

  public void DefaultCursor()
  {

  }

  public int Err( int category, String errorMsg, int style, String title )
  {
    return 2;
  }

  public void Info( int category, String title, String infoMsg )
  {

  }

  public void ShowError( int category, String message )
  {

  }

  public void WaitCursor()
  {

  }

  public static final String
    HelpLnk = "ALT01"; // alert dialog help index
}

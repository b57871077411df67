/*
 * Contract for showing help by link name, optionally with a dialog title.
 */
package com.garvilia.util;

public interface HELPHAND
{
  public boolean IsApplicationHelp();

  public void ShowHelp( String linkName );

  public void ShowHelp( String linkName, String dialogTitle );
}

/*
 * Contract for switching error management on or off and handing errors over.
 */
package com.garvilia.util;

public interface ERRORMANAGERI
{
  public boolean IsManagingErrors();

  public void ManageError( String errMsg, Throwable t );

  public void SetManageErrors( boolean manage );
}

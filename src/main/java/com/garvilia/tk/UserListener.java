/*
 * Callback set for UserEvents, one method per kind of user action.
 */
package com.garvilia.tk;

public interface UserListener
{
  public void DoubleClick(UserEvent Event);
  public void KeyEvent   (UserEvent Event);
  public void RightClick (UserEvent Event);

} // UserListener

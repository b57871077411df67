/*
 * Fills a right-click popup menu for a component; returning DONT_SHOW_MENU keeps it hidden.
 */
package com.garvilia.util;

import java.awt.Component;
import java.awt.PopupMenu;

public interface CONTEXTMENUI
{
  public static final int DONT_SHOW_MENU = -1,
                          SHOW_ONLY_THIS_MENU = 1;

  public int CMCreateContextMenuItems(PopupMenu PleaseAddTheseItems, Component TheObjectBeingRightClicked);
}

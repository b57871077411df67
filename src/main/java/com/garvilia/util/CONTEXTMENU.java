/*
 * Shows an AWT popup menu for a right-click. ShowMenu acts only on the platform's popup-trigger
 * event. The constructor picks the nearest ancestor of the clicked component that implements
 * CONTEXTMENUI, else the given listener. That listener fills the menu and may veto showing it.
 */
package com.garvilia.util;

import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

public class CONTEXTMENU
{
  private static final String CLASS = "CONTEXTMENU";

  private MCTRACE MC;

  private CONTEXTMENUI MenuListener;

  private CONTEXTMENU(MouseEvent RightClicked, CONTEXTMENUI PossibleListener, MCTRACE MC)
  {
    this.MC = MC;

    Component Clicked = RightClicked.getComponent();
    PopupMenu CMenu = new PopupMenu();

    FindSpecificListener(Clicked, PossibleListener);

    if (MenuListener != null &&
        MenuListener.CMCreateContextMenuItems(CMenu, Clicked) != CONTEXTMENUI.DONT_SHOW_MENU)
    {
      Clicked.add(CMenu);
      CMenu.show(Clicked, RightClicked.getX(), RightClicked.getY());
    }
  }

  private void FindSpecificListener(Component Clickee, CONTEXTMENUI TryThis)
  {
    CONTEXTMENUI ListenerToUse = TryThis;

    // The clicked component itself is checked first, so a component implementing CONTEXTMENUI
    // overrides the passed listener.
    while (Clickee != null)
    {
      if (Clickee instanceof CONTEXTMENUI)
      {
        ListenerToUse = (CONTEXTMENUI) Clickee;

        break;
      }

      Clickee = Clickee.getParent();
    }

    MenuListener = ListenerToUse;
  }

  public static void ShowMenu(MouseEvent RightClicked, CONTEXTMENUI PossibleListener, MCTRACE MC)
  {
    if (RightClicked.isPopupTrigger())  //Look for hidden event by OS.
      new CONTEXTMENU(RightClicked, PossibleListener, MC);
  }
}

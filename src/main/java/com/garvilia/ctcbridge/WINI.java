/*
 * Window operations: adding user menus, menu items and permanent buttons, layout and relayout,
 * title and environment name updates, shutdown, and access to the display and UNDERI object.
 */
package com.garvilia.ctcbridge;

public interface WINI
{
public void AddPermButtons();
public boolean AddUserMenu(String sp, int y);
public boolean AddUserMenuItem(int jMenuIdx, String btnLbl, String btnCmd, String shortKey, boolean isDfltFont);
public BASDISP GetDisplay();
public UNDERI GetUnder();
public void LangChange();
public void Layout();
public int NumOfMenus();
public void Relayout(int screenCols, boolean changeHighlighting);
public void SetEnvName();
public void SetWindowTitle();
public void ShutDownWindow();
public void UpdateEnvList();
public void UpdateMacroMenu();
}

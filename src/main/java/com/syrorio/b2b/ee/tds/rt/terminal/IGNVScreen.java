/*
 * Declares what a terminal screen offers: setting the AID key and sending, indexed field access,
 * screen size, cursor and text access by position, and building a multi-row map.
 */
package com.syrorio.b2b.ee.tds.rt.terminal;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public interface IGNVScreen
{
  public void send();  
  public void setAID(String pKey);

  public int getFieldCount();
  public IGNVField getField(int pi);

  /**
   * Callers must handle GNVException, which any implementation may throw while building the map.
   */
  public void buildMultiRowMap(int rowNdx, int colNdx, int numRow, int numCol, int deltaR, int deltaC, boolean tabStop) throws GNVException;

  public Element getSavedRootElement();

  public int getColumns();
  public int getRows();

  public void setCursorPosition(int liPos);
  public String getText(int startRow, int startColumn);
  public void setText(int pPos, String text);
  
}

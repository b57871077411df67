/*
 * Stores a screen field's position, length, input flags and optional AWT Choice control, with a
 * second position pair chosen by a direction argument.
 */
package com.garvilia.ctcbridge;

import java.awt.Choice;

public  class SCRFLD
{
// Screen field information.

public int row,col,drow,dcol,len;
public boolean hidden,AlphaOnly,NumericOnly,Uppercase,RightJustify;
public Choice control;
public Object prodInfo;

protected SCRFLD(int nrow, int ncol)
{
  hidden=false;
  AlphaOnly=false;
  NumericOnly=false;
  Uppercase=false;
  prodInfo=null;
  RightJustify=false;
  row=nrow;
  col=ncol;
  drow=nrow;
  dcol=ncol;
}

public SCRFLD(int nrow, int ncol, int nlen)
{
  row=nrow;
  col=ncol;
  len=nlen;
  drow=nrow;
  dcol=ncol;
}

/**
 * Direction 1 returns dcol; any other value returns col.
 */
public int GetCol(int direction)
{
  return direction == 1 ? dcol : col;
}
public  int GetRow(int direction)
{
  return direction == 1 ? drow : row;
}
}

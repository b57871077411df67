/*
 * One-pixel-high black canvas that serves as a horizontal rule, with its preferred width fixed at
 * construction.
 */
package com.garvilia.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;

public class HLINE extends Canvas
{
  public HLINE( int width )
  {
    setBackground( Color.black );
    PreferredWidth = width;
    setName( "HLINE-" + getName() );
  }

  public Dimension getPreferredSize()
  {
    return new Dimension( PreferredWidth, Height );
  }

  private static final int Height = 1;

  private int PreferredWidth;
}

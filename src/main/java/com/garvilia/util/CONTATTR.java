package com.garvilia.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

class CONTATTR
{
  /**
   * Bit 1 means new line, bit 4 means center line, bit 512 means start column.
   */
  public int flags = 0;    //CONTCFG.XXX bitmap flags
  public int indent = 0;    // current indent from left edge in pixels (applicable to adjustable comp)
  public int OrigY = 0;    // original (unscaled) vertical position
  public int OrigHeight = 0;    // original (unscaled) height
  public int Vspace = 0;    // vertical space around component (set during square positioning)

  public final Rectangle Cur;
  public final Dimension Min;
  public boolean Enabled = true;

  private Dimension Pref;
  private boolean MinSet = false;

  public CONTATTR()
  {
    Cur = new Rectangle();
    Min = new Dimension();
  }

  public boolean CenterLine()
  {
    return (FlagSet(4));    // center line flag
  }

  public boolean FlagSet(int flagtochk)
  {
    if ((flags & flagtochk) == 0)
      return (false);
    else
      return (true);
  }

  public Dimension GetPreferredSize(Component c)
  {
    // Cached after the first nonzero answer; a zero by zero result is asked for again on the next
    // call.
    if ((Pref == null) || ((Pref.width == 0) && (Pref.height == 0)))
      Pref = c.getPreferredSize();

    return (new Dimension(Pref));
  }

  public boolean NewLine()
  {
    return (FlagSet(1));    // new line flag
  }

  public void SetMin(Dimension NewComMin, Dimension ComPref)
  {
    // Only the first call has any effect; later calls leave Min as it is.
    if (!MinSet)
    {
      // If either dimension is zero, the preferred size is used in place of the given minimum.
      if (NewComMin.width == 0 || NewComMin.height == 0)
        Min.setSize(ComPref);
      else
        Min.setSize(NewComMin);

      MinSet = true;
    }
  }

  public boolean StartColumn()
  {
    return (FlagSet(512));    // start column flag
  }
}

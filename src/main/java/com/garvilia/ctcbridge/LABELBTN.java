/*
 * Gray buttons with black text whose label is cut to ten characters, unless the constructor's
 * allowLong flag is set; any later setLabel call always truncates.
 */
package com.garvilia.ctcbridge;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;

class LABELBTN extends Button {
  public static final boolean ALLOW_LONG_LABEL = true;
  public static final boolean TRUNC_LONG_LABEL = false;
  public static final int  DEFAULT_FONT = -1;

  private static final int MaxLabelLen = 10;

  public LABELBTN(String label, int fontSize, boolean allowLong) {
    super();

    // DEFAULT_FONT (-1) keeps the platform font; any other size selects a plain Dialog font.
    if (fontSize != DEFAULT_FONT)
      setFont(new Font("Dialog", Font.PLAIN, fontSize));
    setForeground(Color.black);
    setBackground(Color.lightGray);

    // long labels bypass the truncating setLabel
    if (allowLong) {
      super.setLabel(label);
    } else {
      setLabel(label);
    }
  }

  public void setLabel(String label) {
    // attempts to set label > max length get truncated
    if (label.length() > MaxLabelLen)
      label = label.substring(0,MaxLabelLen);

    super.setLabel(label);
  }

}

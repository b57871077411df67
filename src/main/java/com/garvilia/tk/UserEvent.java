/*
 * Carries one user action from a source object: a type code, an optional KEY and the cell
 * position, stored counting from 1. Mouse-type events are built without a key, so GetKey returns
 * null for them, while key events always get the KEY_EVENT type.
 */
package com.garvilia.tk;

import com.garvilia.util.EVENT;
import com.garvilia.util.KEY;

public class UserEvent extends EVENT
{
    public final static int KEY_EVENT   = 1;
    public final static int DOUBLE_CLICK = 2;
    public final static int RIGHT_CLICK  = 3;

//========= Instance Variable Declarations ==============

  private int   Type;
  private KEY   Key;
  private int   Row;
  private int   Col;

//========= Constructor(s) ==============================

  public UserEvent(Object Source, int Type, int Row, int Col)
  {
    this(Source, Type, null, Row, Col);
  }

  private UserEvent(Object Source, int Type, KEY Key, int Row, int Col)
  {
    super(Source);
    this.Type = Type;
    this.Key = Key;
    // A zero-based cell at row 0, column 4 is reported by GetRow and GetColumn as 1 and 5.
    this.Row = Row + 1; // Make all rows & columns count from 1 instead
    this.Col = Col + 1; // of zero
  }

  public UserEvent(Object Source, KEY Key, int Row, int Col)
  {
    this(Source, KEY_EVENT, Key, Row, Col);
  }

//========= Public Method(s) ============================

  public int GetColumn()
  {
    return this.Col;
  }

  public int GetEventType()
  {
    return this.Type;
  }

  public KEY GetKey()
  {
    return this.Key;
  }

  public int GetRow()
  {
    return this.Row;
  }

} // UserEvent

/*
 * Event object with a consumed flag that, once set by Consume, is never cleared.
 */
package com.garvilia.util;

import java.util.EventObject;

public class EVENT extends EventObject
{
  public EVENT( Object source )
  {
    super( source );
  }

  public void Consume()
  {
    Consumed = true;
  }

  public boolean IsConsumed()
  {
    return Consumed;
  }

  private boolean Consumed;
}

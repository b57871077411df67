package com.syrorio.b2b.rt;

import java.util.EventListener;
import java.util.EventObject;

/**
 * The listener interface for receiving project property events.
 */
public interface IGNVProjectListener extends EventListener {
  
  /**
   * Any listener that is interested in getting a notification about a project being
   * changed should implement this interface to do so.
   * @param anEvent - EventObject that will give the information about the project,
   * and the property that was changed.
   */
  public void projectChanged(EventObject anEvent);

}

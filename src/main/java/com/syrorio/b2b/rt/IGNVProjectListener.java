package com.syrorio.b2b.rt;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Interface to be implemented by a class that wants to be notified when a project changes
 *
 */
public interface IGNVProjectListener extends EventListener
{
	/**
	 * Called when a project has changed
	 * @param pEvent the event
	 */
    public void projectChanged(EventObject pEvent);
}

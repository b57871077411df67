/*
 * Records one event for a process: the process, the owning object, an event type, and a state
 * value taken once when the event is built. The constructor takes that state from the owner if it
 * is an activity or control link, otherwise from the process, otherwise it uses -1.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVControlLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessEvent;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessObject;

/**
 * GNVProcessEvent is a simple class that adds a specific event and owner object.
 */
public class GNVProcessEvent implements IGNVProcessEvent
{
    protected IGNVProcess mProcess = null;
    protected IGNVProcessObject mOwner = null;
    protected int miEventType;
    protected int miState;

    public GNVProcessEvent(IGNVProcess process, IGNVProcessObject owner, int iEventType)
    {
        mProcess = process;
        mOwner = owner;
        miEventType = iEventType;

        // The state is copied here rather than read later, so getState keeps reporting the value
        // at creation even if the owner's state changes afterwards.
        if (owner instanceof IGNVActivity)
        {
        	miState = ((IGNVActivity)owner).getState();
        }
        else if (owner instanceof IGNVControlLink)
        {
        	miState = ((IGNVControlLink)owner).getState();
        }
        else if (process != null)
        {
        	miState = process.getState();
        }
        else
        {
        	// -1 results when the owner is neither kind of object and the process is null, for
        	// example when both are null.
        	miState = -1;
        }
    }

    public IGNVProcess getProcess()
    {
        return mProcess;
    }

    public IGNVProcessObject getOwner()
    {
        return mOwner;
    }

    public int getEventType()
    {
        return miEventType;
    }
    
    public int getState()
    {
    	return miState;
    }
}

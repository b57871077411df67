package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessActivityEvent;
import com.syrorio.b2b.rt.GNVActionComponent;

/**
 * This class represents a process activity event.
 *
 */
public class GNVProcessActivityEvent implements IGNVProcessActivityEvent {

    // Type of process activity event
    private int miEventType;

    // The activity interface
    private IGNVActivity mActivity;

    // The process interface
    private IGNVProcess mProcess;

    /**
     * consume and setHandled are separate flags; neither one sets or clears the other.
     */
    boolean mbConsumed = false;
    boolean mbHandled = false;
    GNVActionComponent mComponent = null;

    /**
     * Constructor.
     */
    public GNVProcessActivityEvent() {
    }

    /**
     * Constructor that takes and activity, process and event type.
     *
     * @param activity The activity where the event occurred.
     * @param process The process where the event occurred.
     * @param eventType  The type of event.
     */
    public GNVProcessActivityEvent(IGNVActivity activity, IGNVProcess process,
        int eventType) {
        // The two-argument form leaves the action component null, so getActionComponent may return
        // null.
        this (activity, process, eventType, null);
    }

    /**
     * Constructor that takes an activity, process and event type.
     *
     * @param activity The activity where the event occurred.
     * @param process The process where the event occurred.
     * @param eventType  The type of event.
     * @param comp the action component
     */
    public GNVProcessActivityEvent(IGNVActivity activity, IGNVProcess process,
        int eventType, GNVActionComponent comp) {
        miEventType = eventType;
        mActivity = activity;
        mProcess = process;
        mComponent = comp;
    }

    /**
     * Get the activity object of this event.
     *
     * @return The activity object
     */
    public IGNVActivity getActivity() {
        return mActivity;
    }

    /**
     * Set the activity object of this event.
     *
     * @param activity The activity object
     */
    public void setActivity(IGNVActivity activity) {
        mActivity = activity;
    }

    /**
     * Get the process object of this event.
     *
     * @return The process object
     */
    public IGNVProcess getProcess() {
        return mProcess;
    }

    /**
     * Set the process object of this event.
     *
     * @param process The process object
     */
    public void setProcess(IGNVProcess process) {
        mProcess = process;
    }

    /**
     * Set the event type.
     *
     * @param eventType  The event type
     */
    public void setType(int eventType) {
        miEventType = eventType;
    }

    /**
     * Get the event type.
     *
     * @return  The event type
     */
    public int getType() {
        return miEventType;
    }

    /**
     * Get the event action component.
     *
     * @return  The action component
     */
    public GNVActionComponent getActionComponent() {
        return mComponent;
    }

    /**
     * Indicate the event is consumed.
     */
    public void consume() {
        mbConsumed = true;
    }

    /**
     * Does the event is consumed.
     *
     * @return true if consumed, false if not
     */
    public boolean isConsumed() {
        return mbConsumed;
    }


    /**
     * Set whether the event is handled.
     *
     * @param b If true, the event is handled
     */
    public void setHandled(boolean b) {
        mbHandled = b;
    }

    /**
     * Does the event is handled.
     *
     * @return true if handled, false if not
     */
    public boolean isHandled() {
        return mbHandled;
    }

}

package com.syrorio.jts.util;

/**
 * Supports registering for timer events.
 */
public interface TimerEventHandler {
    /**
     * called when timer event has occurred.
     * @param timerData object passed to registerTimer call.
     */
    public void handleTimerEvent(Object timerData);
}
